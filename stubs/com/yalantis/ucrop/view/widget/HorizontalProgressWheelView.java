// Stand-in for uCrop's com.yalantis.ucrop.view.widget.HorizontalProgressWheelView (uCrop's widget is
// not served by Maven Central). Only what the app calls; written from its callers.
package com.yalantis.ucrop.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal wheel of ticks that the user drags sideways. It reports each move to its listener
 * (positive when dragged to the right) with the distance dragged so far.
 */
public class HorizontalProgressWheelView extends View {

    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(float delta, float totalDistance);

        void onScrollEnd();
    }

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float tickSpacing;
    private ScrollingListener listener;
    private float lastX;
    private boolean scrolling;
    private float totalDistance;

    public HorizontalProgressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        tickSpacing = 10 * density;
        tickPaint.setStrokeWidth(2 * density);
        tickPaint.setColor(Color.GRAY);
    }

    public void setScrollingListener(ScrollingListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = event.getX() - lastX;
                if (delta != 0) {
                    if (!scrolling) {
                        scrolling = true;
                        if (listener != null) listener.onScrollStart();
                    }
                    lastX = event.getX();
                    totalDistance += delta;
                    invalidate();
                    if (listener != null) listener.onScroll(delta, totalDistance);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    if (listener != null) listener.onScrollEnd();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ticks move with the finger; the middle one is drawn taller as the marker.
        float shift = totalDistance % tickSpacing;
        float top = getHeight() / 4f;
        float bottom = getHeight() * 3 / 4f;
        for (float x = shift - tickSpacing; x < getWidth() + tickSpacing; x += tickSpacing) {
            // Ticks fade out towards both ends.
            float edge = Math.min(x, getWidth() - x) / (getWidth() / 2f);
            tickPaint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, edge))));
            canvas.drawLine(x, top, x, bottom, tickPaint);
        }
        tickPaint.setAlpha(255);
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), tickPaint);
    }
}
