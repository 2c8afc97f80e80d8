// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): MediaView of a native ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    private MediaContent mediaContent;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The media this view shows. */
    public void setMediaContent(MediaContent mediaContent) {
        // Only stored: unlike the SDK's MediaView, nothing here draws or plays the content.
        this.mediaContent = mediaContent;
    }
}
