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

import org.jcodec.api.transcode.PixelStore;
import org.jcodec.api.transcode.SinkImpl;
import org.jcodec.api.transcode.VideoFrameWithPacket;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes a copy of a video with an overlay drawn over every frame, as an H.264 MP4 without sound.
 * The copy has the frames of the input between two times, with their times, at the input's size
 * (as the platform shows the frames, so turned as recorded; width and height must be even).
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
        long first = times.get(0);
        long averageUs = times.size() > 1 ? (times.get(times.size() - 1) - first) / (times.size() - 1) : 33_333;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        SeekableByteChannel out = null;
        try {
            retriever.setDataSource(context, input);
            out = NIOUtils.writableChannel(new File(outputPath));
            SinkImpl sink = SinkImpl.createWithStream(out, Format.MOV, Codec.H264, null);
            sink.init();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Picture picture = null;
            int[] pixels = null;
            for (int i = 0; i < times.size(); i++) {
                long timeUs = times.get(i);
                Bitmap overlay = overlays.getFrame(timeUs);
                if (overlay == null) break;
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) throw new IOException("No frame at " + timeUs + " us in " + input);
                int w = frame.getWidth();
                int h = frame.getHeight();
                Bitmap composed = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(composed);
                canvas.drawBitmap(frame, 0, 0, paint);
                canvas.drawBitmap(overlay, null, new Rect(0, 0, w, h), paint);
                frame.recycle();
                if (picture == null) {
                    picture = Picture.create(w, h, ColorSpace.YUV420J);
                    pixels = new int[w * h];
                }
                composed.getPixels(pixels, 0, w, 0, 0, w, h);
                composed.recycle();
                toYuv(pixels, w, h, picture);
                long durationUs = i + 1 < times.size() ? times.get(i + 1) - timeUs : averageUs;
                Packet packet = Packet.createPacket(null, timeUs - first, 1_000_000, durationUs, i, Packet.FrameType.KEY, null);
                sink.outputVideoFrame(new VideoFrameWithPacket(packet, new PixelStore.LoanerPicture(picture, 0)));
            }
            sink.finish();
        } finally {
            NIOUtils.closeQuietly(out);
            retriever.release();
        }
    }

    /**
     * ARGB to 4:2:0 YUV in video range (BT.601, 16..235), which players take an H.264 stream without
     * colour information to be. jcodec keeps its samples less 128.
     */
    private static void toYuv(int[] argb, int w, int h, Picture picture) {
        byte[] y = picture.getPlaneData(0);
        byte[] u = picture.getPlaneData(1);
        byte[] v = picture.getPlaneData(2);
        int yStride = picture.getPlaneWidth(0);
        int cStride = picture.getPlaneWidth(1);
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int p = argb[row * w + col];
                int r = p >> 16 & 0xFF, g = p >> 8 & 0xFF, b = p & 0xFF;
                y[row * yStride + col] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16 - 128);
            }
        }
        for (int row = 0; row < h / 2; row++) {
            for (int col = 0; col < w / 2; col++) {
                int r = 0, g = 0, b = 0;
                for (int i = 0; i < 4; i++) {
                    int p = argb[(row * 2 + i / 2) * w + col * 2 + i % 2];
                    r += p >> 16 & 0xFF;
                    g += p >> 8 & 0xFF;
                    b += p & 0xFF;
                }
                r /= 4;
                g /= 4;
                b /= 4;
                u[row * cStride + col] = (byte) ((-38 * r - 74 * g + 112 * b + 128) >> 8);
                v[row * cStride + col] = (byte) ((112 * r - 94 * g - 18 * b + 128) >> 8);
            }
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
}
