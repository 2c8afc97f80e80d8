// Stand-in for media.video.encoder.VideoEncoder, an outside video watermark encoder that no registry
// serves. Written from the app's callers; the H.264 encoding and MP4 writing are jcodec's.
package media.video.encoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.jcodec.api.android.AndroidSequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes a copy of a video with an overlay drawn over every frame, as an H.264 MP4 without sound.
 * The copy has the frames of the input between two times, at the input's size (as the platform
 * shows the frames, so rotated as recorded), at the input's average frame rate.
 */
public final class VideoEncoder {

    /** Must be true for encode to go on: clearing it stops an encoding that runs. */
    public static volatile boolean isRunning;

    private VideoEncoder() {
    }

    /**
     * Encodes the frames from startMs to endMs of input to outputPath, each with the provider's
     * overlay for its time, stretched over the frame. Stops (keeping what was written) as soon as
     * {@link #isRunning} is false.
     */
    public static void encode(Context context, Uri input, String outputPath, long startMs, long endMs,
                              FrameProvider provider) throws IOException {
        write(context, input, outputPath, startMs, endMs, timeUs -> isRunning ? provider.getFrame(timeUs) : null);
    }

    /**
     * The work of {@link #encode}, for any stop condition: stops (keeping what was written) at the
     * first null overlay.
     */
    public static void write(Context context, Uri input, String outputPath, long startMs, long endMs,
                             FrameProvider overlays) throws IOException {
        List<Long> times = frameTimesUs(context, input, startMs * 1000, endMs * 1000);
        if (times.isEmpty()) throw new IOException("No video frames in " + input);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        SeekableByteChannel out = null;
        try {
            retriever.setDataSource(context, input);
            out = NIOUtils.writableChannel(new File(outputPath));
            AndroidSequenceEncoder encoder = new AndroidSequenceEncoder(out, frameRate(times, endMs * 1000));
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            for (long timeUs : times) {
                Bitmap overlay = overlays.getFrame(timeUs);
                if (overlay == null) break;
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) throw new IOException("No frame at " + timeUs + " us in " + input);
                Bitmap canvasFrame = frame.copy(Bitmap.Config.ARGB_8888, true);
                frame.recycle();
                new Canvas(canvasFrame).drawBitmap(overlay, null,
                        new Rect(0, 0, canvasFrame.getWidth(), canvasFrame.getHeight()), paint);
                encoder.encodeImage(canvasFrame);
                canvasFrame.recycle();
            }
            encoder.finish();
        } finally {
            NIOUtils.closeQuietly(out);
            retriever.release();
        }
    }

    /** Presentation times of the video samples from startUs to endUs, in order. */
    private static List<Long> frameTimesUs(Context context, Uri input, long startUs, long endUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(context, input, null);
            int track = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    track = i;
                    break;
                }
            }
            if (track < 0) throw new IOException("No video track in " + input);
            extractor.selectTrack(track);
            List<Long> times = new ArrayList<>();
            for (long t = extractor.getSampleTime(); t >= 0; t = extractor.getSampleTime()) {
                if (t >= startUs && t <= endUs) times.add(t);
                if (!extractor.advance()) break;
            }
            // Samples come in decoding order, which B-frames make differ from showing order.
            Collections.sort(times);
            return times;
        } finally {
            extractor.release();
        }
    }

    /** Frames per second as a fraction: one over the average time between frames. */
    private static Rational frameRate(List<Long> times, long endUs) {
        long first = times.get(0);
        long span = times.size() > 1 ? times.get(times.size() - 1) - first : endUs - first;
        int frameUs = (int) Math.max(1, span / Math.max(1, times.size() - 1));
        int gcd = gcd(1_000_000, frameUs);
        return new Rational(1_000_000 / gcd, frameUs / gcd);
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }
}
