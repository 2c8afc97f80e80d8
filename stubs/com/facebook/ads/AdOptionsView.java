// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk): AdOptionsView (the AdChoices badge of a native ad).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    /**
     * Shows nothing and ignores its ad arguments; the SDK view shows the AdChoices icon.
     */
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
