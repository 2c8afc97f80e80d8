/*
 * Holds one photo's watermark settings and turns them into the matrices the view draws with.
 * getRect maps bounds through baseMatrix into view pixels, and buildMatrix centres the shared
 * bitmap on a point, scaled relative to how it fits that rect and rotated by angle. updateFree
 * keeps a placed FREE watermark's centre, updateCross always recentres, and copyFrom moves the
 * FREE centre in proportion between photos. Every matrix method returns early while no bitmap is
 * set, so setBitmap must come first.
 */
package app.dev.watermark.ws_view.watermark;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.Arrays;
import java.util.List;

/**
 * The watermark placed on one photo or video: its style, look and placement. The watermark image
 * itself is shared by all of them (getBitmap).
 *
 * Spaces: bounds is the photo (or video frame) in its own pixels; baseMatrix maps it into the
 * view of width x height; matrix (FREE) and crossMatrix (CROSS) map the watermark bitmap into
 * view pixels.
 */
public class WatermarkData {

    public enum WatermarkType {FREE, TILE, CROSS}

    /**
     * Animation names as WatermarkView and AnimationRenderer match them; the first means none.
     */
    private static final List<String> LABELS = Arrays.asList("No animation",
            "Rotation 1", "Rotation 2", "Horizontal 1", "Horizontal 2", "Vertical 1", "Vertical 2",
            "Right to left", "Left to right", "Top to bottom", "Bottom to top",
            "Diagonal 1", "Diagonal 2", "Diagonal 3", "Diagonal 4");

    /**
     * Static, so one watermark image serves every WatermarkData; matrices built for an old
     * bitmap's size stay out of date until updateMatrix runs again.
     */
    private static Bitmap bitmap;

    public int width, height;
    public RectF bounds;
    public Matrix baseMatrix;
    public Matrix matrix = new Matrix();
    public Matrix crossMatrix = new Matrix();

    public WatermarkType type = WatermarkType.FREE;
    /** 0 to 255. */
    public int opacity = 255;
    /** 0 means no tint. */
    public int tintColor = 0;
    /** FREE: 2 makes the watermark as large as the photo allows. */
    public float scaleFree = 1f;
    /** CROSS: 1 makes the watermark as large as the photo allows. */
    public float scaleCross = 0.5f;
    /** TILE: share of its cell each tile fills, 0.1 to 1 (the rest is the gap). */
    public float scaleTile = 0.6f;
    /** TILE: tiles per row. */
    public int count = 4;
    /** FREE and CROSS rotation in degrees. */
    public float angle = 0f;
    /** TILE rotation in degrees. */
    public float rotateTile = 0f;

    /** The photo: file path, content uri and its EXIF rotation in degrees. */
    public String path;
    public Uri uri;
    public int rotation;
    /** Length of the video in ms. */
    public int durationMs;

    public String animation = LABELS.get(0);
    /** Animation start and the length of one animation step, in ms. */
    public int startTime = 0;
    public int stepDuration = 3000;

    /** The FREE watermark is selected (touched) in the view. */
    public boolean showFrame;
    /** The FREE watermark has been placed once; later updates keep its position. */
    public boolean configured;

    public WatermarkData(int width, int height, RectF bounds, Matrix baseMatrix) {
        this.width = width;
        this.height = height;
        this.bounds = bounds;
        this.baseMatrix = baseMatrix;
        // With no bitmap set yet, both matrices stay identity and configured stays false.
        updateMatrix();
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        WatermarkData.bitmap = bitmap;
    }

    public static List<String> getLabels() {
        return LABELS;
    }

    public static List<Integer> getIcons() {
        // Icons follow the LABELS order, so index i here matches index i of getLabels.
        Integer[] icons = new Integer[LABELS.size()];
        for (int i = 0; i < icons.length; i++) {
            String label = LABELS.get(i);
            // Index 0 gets ic_none, labels starting with Rotation, Horizontal or Vertical get
            // ic_rotate, and all others get ic_watermark.
            icons[i] = i == 0 ? R.drawable.ic_none
                    : label.startsWith("Rotation") || label.startsWith("Horizontal") || label.startsWith("Vertical")
                    ? R.drawable.ic_rotate : R.drawable.ic_watermark;
        }
        return Arrays.asList(icons);
    }

    /**
     * The photo's rectangle in view pixels.
     */
    public RectF getRect() {
        RectF rect = new RectF(bounds);
        baseMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Rebuilds the FREE matrix from scaleFree and angle, keeping the watermark's centre (the photo
     * centre the first time).
     */
    public void updateFree() {
        if (bitmap == null) return;
        RectF rect = getRect();
        float[] center = {rect.centerX(), rect.centerY()};
        if (configured) {
            // The current centre is found by mapping the bitmap's own centre through the existing
            // matrix, so a watermark the user has moved stays put while its scale or angle
            // changes.
            center[0] = bitmap.getWidth() / 2f;
            center[1] = bitmap.getHeight() / 2f;
            matrix.mapPoints(center);
        }
        placeFree(center[0], center[1]);
    }

    /**
     * Rebuilds the CROSS matrix: the watermark centred on the photo, scaled by scaleCross and
     * turned by angle.
     */
    public void updateCross() {
        if (bitmap == null) return;
        RectF rect = getRect();
        // Example: a 1000 x 600 rect and a 500 x 500 bitmap give fitScale min(2, 1.2) = 1.2; at
        // scaleCross 0.5 the watermark is drawn 300 px square.
        buildMatrix(crossMatrix, fitScale(rect) * scaleCross, rect.centerX(), rect.centerY());
    }

    public void updateMatrix() {
        updateFree();
        updateCross();
    }

    /**
     * Moves the FREE watermark to the centre of the photo.
     */
    public void centerWatermark() {
        if (bitmap == null) return;
        RectF rect = getRect();
        placeFree(rect.centerX(), rect.centerY());
    }

    /**
     * Brings the settings back into the ranges of their sliders.
     */
    public void clampValues() {
        opacity = (int) clamp(opacity, 0, 255);
        scaleFree = clamp(scaleFree, 0.1f, 2f);
        scaleCross = clamp(scaleCross, 0.1f, 1f);
        scaleTile = clamp(scaleTile, 0.1f, 1f);
        // At least two and at most twenty tiles per row.
        count = (int) clamp(count, 2, 20);
        // Angles are clamped, not wrapped: 370 becomes 360.
        angle = clamp(angle, 0, 360);
        rotateTile = clamp(rotateTile, 0, 360);
    }

    /**
     * Takes over the other watermark's settings. Its FREE position is carried over relative to
     * the photo, so it lands on the same spot of a photo of another size; the photo fields (path,
     * uri, rotation, bounds) stay.
     */
    public void copyFrom(WatermarkData other) {
        type = other.type;
        opacity = other.opacity;
        tintColor = other.tintColor;
        scaleFree = other.scaleFree;
        scaleCross = other.scaleCross;
        scaleTile = other.scaleTile;
        count = other.count;
        angle = other.angle;
        rotateTile = other.rotateTile;
        animation = other.animation;
        startTime = other.startTime;
        stepDuration = other.stepDuration;
        // Without a bitmap only the settings are copied, and neither matrix is rebuilt.
        if (bitmap == null) return;
        if (other.configured) {
            RectF from = other.getRect();
            float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
            other.matrix.mapPoints(center);
            RectF to = getRect();
            // The centre keeps its share of the photo: 200 px into an 800 px wide source rect is
            // 25%, so it lands 100 px into a 400 px wide target.
            placeFree(to.left + (center[0] - from.left) / from.width() * to.width(),
                    to.top + (center[1] - from.top) / from.height() * to.height());
        } else {
            // A source never placed gives a centred watermark here.
            centerWatermark();
        }
        updateCross();
    }

    /** Animation start in seconds. */
    public int getStart() {
        // Integer division drops the remainder: 2500 ms reads as 2 s.
        return startTime / 1000;
    }

    public void setStart(int seconds) {
        startTime = seconds * 1000;
    }

    /** Length of one animation step in seconds. */
    public int getDuration() {
        return stepDuration / 1000;
    }

    public void setDuration(int seconds) {
        stepDuration = seconds * 1000;
    }

    private void placeFree(float centerX, float centerY) {
        // At scaleFree 2 the watermark fits the photo.
        buildMatrix(matrix, fitScale(getRect()) * scaleFree / 2f, centerX, centerY);
        // Marks the watermark as placed, so later updateFree calls keep this centre instead of
        // going back to the photo centre.
        configured = true;
    }

    private void buildMatrix(Matrix m, float scale, float centerX, float centerY) {
        // Order matters: the bitmap is centred on the origin, scaled and rotated about it, then
        // moved to the target, so it turns about its own centre.
        m.reset();
        m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postScale(scale, scale);
        // Both FREE and CROSS rotate by angle; rotateTile is not used here.
        m.postRotate(angle);
        m.postTranslate(centerX, centerY);
    }

    /** The scale at which the bitmap just fits into rect. */
    private static float fitScale(RectF rect) {
        // Takes the smaller ratio so both sides fit; it divides by the bitmap size, so a bitmap
        // must be set.
        return Math.min(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
