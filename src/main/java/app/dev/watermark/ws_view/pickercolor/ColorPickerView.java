/*
 * Lets the user choose a color in HSV terms. onDraw paints the wheel, the darkening overlay, the
 * value bar and the markers from the shared hsv array, and touches go through pick, which updates
 * hsv and color and then notifies the listener. In bitmap mode the matrix that fits the bitmap
 * into the view is inverted to turn a touch into a pixel. Whether a gesture edits the bar or the
 * wheel is decided once, on touch-down.
 */
package app.dev.watermark.ws_view.pickercolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Color picker: a hue/saturation wheel with a brightness bar below it, or, while a bitmap is set,
 * that bitmap to pick a pixel color from. Colors picked by touch go to the listener; setColor
 * only moves the picker.
 */
public class ColorPickerView extends View {
    /**
     * Hue stops run from red back to red so the wheel closes; the sweep starts at 3 o'clock and
     * turns clockwise on screen, which matches the atan2 angle in pick and the marker angle in
     * onDraw.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hue 0 to 360, saturation and value 0 to 1; color is kept in step with it by setColor and
     * pick.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private int color = Color.WHITE;
    private Bitmap bitmapPicker;
    private final Matrix bitmapMatrix = new Matrix();
    /**
     * Last picked point in bitmap pixels; -1 means nothing has been picked yet, so no marker is
     * drawn.
     */
    private final float[] bitmapPoint = new float[2];
    /**
     * Set on ACTION_DOWN and kept for the whole gesture, so a drag that starts on the bar keeps
     * changing brightness even after it moves over the wheel.
     */
    private boolean touchOnBar;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        this.color = color;
        // hsv is rebuilt from the color so the wheel and bar markers move to it; in bitmap mode
        // only the color field changes.
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    /**
     * A bitmap switches to picking from it; null goes back to the wheel.
     */
    public void setBitmapPicker(Bitmap bitmap) {
        bitmapPicker = bitmap;
        // Clears the marker, since a point picked in an old bitmap means nothing in a new one.
        bitmapPoint[0] = bitmapPoint[1] = -1;
        invalidate();
    }

    private float barHeight() {
        return getHeight() / 10f;
    }

    private float wheelRadius() {
        // The wheel sits at the top, centred horizontally, and leaves two bar heights free below
        // it. Example: in a 400 x 500 view the bar is 50 high, so the radius is min(400, 400) / 2
        // = 200.
        return Math.min(getWidth(), getHeight() - 2 * barHeight()) / 2f;
    }

    private RectF barRect() {
        return new RectF(0, getHeight() - barHeight(), getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) return;
        markerPaint.setColor(Color.WHITE);
        if (bitmapPicker != null) {
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // Fits the bitmap, keeping its aspect ratio, centred in the view; pick inverts the
            // matrix set here by the last draw.
            bitmapMatrix.setRectToRect(new RectF(0, 0, bitmapPicker.getWidth(), bitmapPicker.getHeight()), dst, Matrix.ScaleToFit.CENTER);
            paint.setShader(null);
            canvas.drawBitmap(bitmapPicker, bitmapMatrix, paint);
            if (bitmapPoint[0] >= 0) {
                // Maps a copy so bitmapPoint stays in bitmap pixels.
                float[] p = bitmapPoint.clone();
                bitmapMatrix.mapPoints(p);
                canvas.drawCircle(p[0], p[1], barHeight() / 2, markerPaint);
            }
            return;
        }
        float cx = getWidth() / 2f, r = wheelRadius(), cy = r;
        paint.setShader(new SweepGradient(cx, cy, HUES, null));
        canvas.drawCircle(cx, cy, r, paint);
        // White at the centre fading to transparent at the rim lowers saturation toward the
        // middle, matching saturation = distance / radius in pick.
        paint.setShader(new RadialGradient(cx, cy, r, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r, paint);
        // Darkens the wheel to the chosen brightness.
        paint.setShader(null);
        paint.setColor(Color.BLACK);
        // Value 0.25 gives alpha 191, a mostly black overlay; value 1 gives alpha 0.
        paint.setAlpha((int) ((1 - hsv[2]) * 255));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setAlpha(255);

        double a = Math.toRadians(hsv[0]);
        // Hue sets the marker's angle and saturation its share of the radius; hue 90 with
        // saturation 1 puts it straight below the centre at distance r.
        canvas.drawCircle(cx + (float) (Math.cos(a) * hsv[1] * r), cy + (float) (Math.sin(a) * hsv[1] * r), barHeight() / 3, markerPaint);

        RectF bar = barRect();
        // The bar runs from black to the current hue and saturation at full value, so an x
        // position on it reads as value.
        paint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, Color.BLACK, Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f}), Shader.TileMode.CLAMP));
        canvas.drawRect(bar, paint);
        paint.setShader(null);
        // The bar marker is black over the bright half and white over the dark half, so it stays
        // visible.
        markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        float x = bar.left + hsv[2] * bar.width();
        canvas.drawLine(x, bar.top, x, bar.bottom, markerPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking over the drag; UP or CANCEL hands control
                // back.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Touches from half a bar height above the bar downward count as bar touches,
                // which gives the thin bar a larger target.
                touchOnBar = y >= barRect().top - barHeight() / 2;
            // No break: ACTION_DOWN falls through so the first touch picks a color at once.
            case MotionEvent.ACTION_MOVE:
                pick(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void pick(float x, float y) {
        if (bitmapPicker != null) {
            Matrix inverse = new Matrix();
            bitmapMatrix.invert(inverse);
            float[] p = {x, y};
            inverse.mapPoints(p);
            // Touches on the margins outside the fitted bitmap are ignored; color stays as it was
            // and the listener is not called.
            if (p[0] < 0 || p[1] < 0 || p[0] >= bitmapPicker.getWidth() || p[1] >= bitmapPicker.getHeight()) return;
            bitmapPoint[0] = p[0];
            bitmapPoint[1] = p[1];
            // color keeps the pixel's alpha, which hsv does not hold.
            color = bitmapPicker.getPixel((int) p[0], (int) p[1]);
            Color.colorToHSV(color, hsv);
        } else if (touchOnBar) {
            RectF bar = barRect();
            // Value is the touch's share of the bar width, clamped to 0..1; x = 100 on a 400 px
            // bar starting at 0 gives 0.25.
            hsv[2] = Math.max(0f, Math.min(1f, (x - bar.left) / bar.width()));
            color = Color.HSVToColor(hsv);
        } else {
            // Offsets are measured from the wheel centre, which is width / 2 across and one radius
            // down.
            float dx = x - getWidth() / 2f, dy = y - wheelRadius();
            float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
            // atan2 gives -180 to 180 degrees; negative angles are shifted into 0 to 360, so -90
            // (straight up) becomes 270.
            hsv[0] = hue < 0 ? hue + 360 : hue;
            // Touches beyond the rim are clamped to full saturation, so dragging outside still
            // picks along the edge.
            hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / wheelRadius());
            color = Color.HSVToColor(hsv);
        }
        invalidate();
        if (listener != null) listener.onColorChanged(color);
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
