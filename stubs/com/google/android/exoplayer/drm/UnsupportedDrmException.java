// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.drm.UnsupportedDrmException (ExoPlayer
// 1.x is not served by Maven Central). Written from the app's caller.
package com.google.android.exoplayer.drm;

/** The content needs a DRM scheme the device cannot provide; reason 1: the scheme is unsupported. */
public final class UnsupportedDrmException extends Exception {

    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
