// Stand-in for video.overlay.encoder.VideoEncoder, an outside video watermark encoder that no
// registry serves. Written from the app's caller; it hands the work on to media.video.encoder's
// stand-in, the same encoder with times in microseconds.
package video.overlay.encoder;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

/**
 * Writes a copy of a video with an overlay drawn over every frame, as an H.264 MP4 without sound,
 * at the input's size, with the input's frames and their times (see media.video.encoder.VideoEncoder).
 */
public final class VideoEncoder {

    /** Set by encode when it starts; clearing it stops the encoding, keeping what was written. */
    public static volatile boolean running;

    private VideoEncoder() {
    }

    /** Encodes the frames from startMs to endMs of input, each with the source's overlay for its time. */
    public static void encode(Context context, Uri input, String outputPath, long startMs, long endMs,
                              FrameSource source) throws IOException {
        running = true;
        media.video.encoder.VideoEncoder.write(context, input, outputPath, startMs, endMs,
                timeUs -> running ? source.getFrame(timeUs / 1000) : null);
    }
}
