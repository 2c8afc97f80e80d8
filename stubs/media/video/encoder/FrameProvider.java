// Stand-in for media.video.encoder.FrameProvider, part of an outside video watermark encoder that
// no registry serves. Written from the app's caller (screen/watermaker/preview/WatermarkActivity).
package media.video.encoder;

import android.graphics.Bitmap;

/** Gives the overlay to draw over the video frame shown at timeUs (microseconds). */
public interface FrameProvider {
    Bitmap getFrame(long timeUs);
}
