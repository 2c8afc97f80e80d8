// Stand-in for the appunite video player's HlsRendererBuilder (no registry serves that library).
package com.appunite.appunitevideoplayer.player;

import android.content.Context;
import android.net.Uri;

/** Plays an HLS playlist (.m3u8), which the platform player reads itself. */
public class HlsRendererBuilder extends ExtractorRendererBuilder {

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        super(context, userAgent, Uri.parse(url));
    }
}
