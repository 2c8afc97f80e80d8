// Stand-in for the appunite video player's DashRendererBuilder (no registry serves that library).
package com.appunite.appunitevideoplayer.player;

import android.content.Context;
import android.net.Uri;

/**
 * A DASH manifest (.mpd) is handed to the platform player, which has no DASH support of its own on
 * most devices: it then reports an error through VideoPlayer.Listener.onError.
 */
public class DashRendererBuilder extends ExtractorRendererBuilder {

    public DashRendererBuilder(Context context, String userAgent, String url, DashDrmCallback drmCallback) {
        super(context, userAgent, Uri.parse(url));
    }
}
