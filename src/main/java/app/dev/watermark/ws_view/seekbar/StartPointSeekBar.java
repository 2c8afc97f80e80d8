/*
 * Keeps a double value clamped to [min, max], maps it linearly to an x position inset by the thumb
 * radius, and draws the track, a fill from zero to the value, and the thumb. Touches map x back to
 * a value in trackTo, which redraws and reports the rounded value. The listener also hears when a
 * drag starts and when it stops.
 */
package app.dev.watermark.ws_view.seekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

/**
 * Seek bar from min to max whose filled part starts at the start point, 0, and runs to the thumb
 * in either direction. Only drags are reported to the listener; setProgress is silent.
 */
public class StartPointSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The default range is -100 to 100; min must be below max, because toX and trackTo divide by
     * max - min.
     */
    private double min = -100, max = 100;
    private double value = 0;
    private PointListener listener;

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(2 * density);
        fillPaint.setColor(getResources().getColor(R.color.color_app_2));
        fillPaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setRange(double min, double max) {
        this.min = min;
        this.max = max;
        // Re-clamps the current value so it stays inside a narrowed range.
        value = clamp(value);
        invalidate();
    }

    public void setProgress(int progress) {
        value = clamp(progress);
        invalidate();
    }

    public int getProgress() {
        // Rounds half up: 2.5 gives 3 and -2.5 gives -2.
        return (int) Math.round(value);
    }

    public void setOnSeekBarChangeListener(PointListener listener) {
        this.listener = listener;
    }

    private double clamp(double v) {
        return Math.max(min, Math.min(max, v));
    }

    private float thumbRadius() {
        return getHeight() / 3f;
    }

    private float toX(double v) {
        float r = thumbRadius();
        // Inset by the thumb radius at both ends so the thumb never leaves the view. Example:
        // width 300 and height 30 give r = 10; with range -100..100, value 0 maps to 10 + 0.5 x
        // 280 = 150.
        return (float) (r + (v - min) / (max - min) * (getWidth() - 2 * r));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        canvas.drawLine(toX(min), cy, toX(max), cy, trackPaint);
        // clamp(0) pins the fill's start to the nearer end when zero lies outside the range, so a
        // range of 10..50 fills from 10.
        canvas.drawLine(toX(clamp(0)), cy, toX(value), cy, fillPaint);
        canvas.drawCircle(toX(value), cy, thumbRadius(), thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false and does not take the gesture.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // On touch-down the listener hears the start of tracking before the first value.
                if (listener != null) listener.onStartTracking(this);
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onStopTracking(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void trackTo(float x) {
        float r = thumbRadius();
        // The inverse of toX: with the example above, x = 150 gives -100 + (140 / 280) x 200 = 0;
        // touches past either inset end clamp to min or max.
        value = clamp(min + (x - r) / (getWidth() - 2 * r) * (max - min));
        invalidate();
        // Reports on every down and move event, even when the rounded value has not changed.
        if (listener != null) listener.onValueChanged(this, Math.round(value));
    }

    public interface PointListener {
        void onValueChanged(StartPointSeekBar bar, long value);

        void onStartTracking(StartPointSeekBar bar);

        void onStopTracking(StartPointSeekBar bar);
    }
}
