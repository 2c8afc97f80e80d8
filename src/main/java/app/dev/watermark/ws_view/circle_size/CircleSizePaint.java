/*
 * Shows a brush preview: a filled circle of radius size in the chosen color, softened by a blur
 * that grows as hardness drops, drawn over a background color. onDraw rebuilds the paint from the
 * current fields and draws the circle into an off-screen bitmap at full alpha. It then copies that
 * bitmap to the view with the chosen alpha, so the whole soft edge fades together. Setters for
 * size, hardness, alpha and visibility redraw at once, while the color and background setters wait
 * for the next redraw.
 */
package app.dev.watermark.ws_view.circle_size;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class CircleSizePaint extends View {

    int color = Color.WHITE;
    int size = 50;
    int hardness = 100;
    Paint paint;
    boolean visible = true;
    private int alpha = 255;
    private int colorBg = Color.TRANSPARENT;

    public CircleSizePaint(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CircleSizePaint(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // Replaces the transparent default with a resource color for views built through these
        // constructors.
        colorBg = getResources().getColor(R.color.gay_50);
        updatePaint();
    }

    public int getAlphaPaint() {
        return this.alpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!visible) {
            return;
        }
        updatePaint();
        Bitmap createBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(createBitmap);
        Path path = new Path();
        path.addCircle(getWidth() / 2, getHeight() / 2, size, Path.Direction.CW);
        canvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas2.drawPath(path, paint);
        // The background is painted at its own alpha, and only the circle bitmap takes the chosen
        // alpha.
        canvas.drawColor(colorBg);
        Paint paint2 = new Paint();
        paint2.setAlpha(alpha);
        canvas.drawBitmap(createBitmap, 0.0f, 0.0f, paint2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false means this view consumes no touches, so they go on to the views behind
        // it or to its parent.
        return false;
    }

    public void setAlphaPaint(int alpha) {
        this.alpha = alpha;
        invalidate();
    }

    public void setColorBg(int colorBg) {
        // The value is stored only, and it shows once something else redraws the view.
        this.colorBg = colorBg;
    }

    public void setColorCircle(int color) {
        // The value is stored only; updatePaint picks it up on the next draw.
        this.color = color;
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
        invalidate();
    }

    public void setShow(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    private void updatePaint() {
        paint = new Paint();
        paint.setColor(this.color);
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth((float) size);
        // Blur radius is size × (100 − hardness) × 1.8 / 200, so size 40 at hardness 50 gives 18.
        // Hardness 0 or below uses size × 0.9, which gives 36 for size 40, the same as the first
        // formula at 0, so the blur changes smoothly. Hardness of 100 or more, or a size of 0 or
        // less, falls through to no mask.
        if (hardness < 100 && size > 0) {
            if (hardness > 0) {
                paint.setMaskFilter(
                        new BlurMaskFilter(size * (100 - this.hardness) * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL));
                return;
            } else {
                paint.setMaskFilter(new BlurMaskFilter(size * 1.8f / 2.0f, BlurMaskFilter.Blur.NORMAL));
                return;
            }
        }
        this.paint.setMaskFilter(null);
    }
}
