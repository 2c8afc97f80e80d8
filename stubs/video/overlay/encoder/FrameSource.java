// Stand-in for video.overlay.encoder.FrameSource, part of an outside video watermark encoder that
// no registry serves. Written from the app's caller (screen/watermaker/save/SaveWatermarkVideoFragment).
package video.overlay.encoder;

import android.graphics.Bitmap;

/** Gives the overlay to draw over the video frame shown at timeMillis. */
public interface FrameSource {
    Bitmap getFrame(long timeMillis);
}
