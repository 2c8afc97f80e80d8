// Stand-in for the appunite video player's SmoothStreamingRendererBuilder (no registry serves that
// library).
package com.appunite.appunitevideoplayer.player;

import android.content.Context;
import android.net.Uri;

/**
 * A SmoothStreaming manifest (.ism) is handed to the platform player, which cannot play it: it then
 * reports an error through VideoPlayer.Listener.onError.
 */
public class SmoothStreamingRendererBuilder extends ExtractorRendererBuilder {

    /**
     * Ignores drmCallback, which the library's builder uses for protected streams.
     */
    public SmoothStreamingRendererBuilder(Context context, String userAgent, String url, SmoothStreamingDrmCallback drmCallback) {
        super(context, userAgent, Uri.parse(url));
    }
}
