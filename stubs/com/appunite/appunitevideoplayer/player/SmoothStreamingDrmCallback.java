// Stand-in for the appunite video player's SmoothStreamingDrmCallback (no registry serves that
// library). The platform player used here does no DRM key requests.
package com.appunite.appunitevideoplayer.player;

public class SmoothStreamingDrmCallback {
}
