// Stand-in for the appunite video player's DashDrmCallback (no registry serves that library). The
// platform player used here makes no DRM key requests, so nothing is kept from the user agent.
package com.appunite.appunitevideoplayer.player;

public class DashDrmCallback {

    public DashDrmCallback(String userAgent) {
    }
}
