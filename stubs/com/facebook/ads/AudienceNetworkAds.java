// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk): AudienceNetworkAds.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /** No ad network to reach here; loads report no fill whether or not this ran. */
    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "initialized (no ad network: every load reports no fill)");
    }
}
