// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk): NativeBannerAd.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Clicks are wired only for a loaded ad, which never exists here. */
    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
    }
}
