// Stand-in for com.msc.privated.utils.external.gesture.GestureEx, a move/scale/rotate gesture
// layout from an outside library that no registry serves. Written from the app's callers.
package com.msc.privated.utils.external.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A layout that shows its children through one matrix, which the user changes by dragging,
 * flinging, pinching, rotating with two fingers and double tapping. Children get their touches in
 * their own (untransformed) coordinates and have the first say; two-finger gestures are taken
 * from them. The listener hears every touch.
 */
public class GestureEx extends FrameLayout {

    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final float[] values = new float[9];
    /** Scale of the matrix last given to setMatrix; min scale and double-tap zoom are relative to it. */
    private float baseScale = 1f;
    private float minScale = 0f;
    private float doubleTapZoom = 2f;
    private boolean scaleEnabled = true;
    private boolean scrollEnabled = true;
    private boolean rotationEnabled = true;
    private boolean flingEnabled = true;
    private GestureListener listener;

    private final GestureDetector tapDetector;
    private final GestureDetector panDetector;
    private final ScaleGestureDetector scaleDetector;
    private final OverScroller scroller;
    private int flingX, flingY;
    private float lastAngle = Float.NaN;
    private boolean ownsTouch;

    public GestureEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (listener != null) listener.onDown(e);
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                if (listener != null) listener.onShowPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener != null && listener.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) listener.onLongPress(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener != null && listener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener == null || !listener.onDoubleTap(e)) {
                    zoomOnDoubleTap(e.getX(), e.getY());
                }
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!ownsTouch || !scrollEnabled) return false;
                matrix.postTranslate(-distanceX, -distanceY);
                matrixChanged();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!ownsTouch || !scrollEnabled || !flingEnabled) return false;
                flingX = 0;
                flingY = 0;
                scroller.fling(0, 0, (int) velocityX, (int) velocityY,
                        Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                postInvalidateOnAnimation();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (ownsTouch && scaleEnabled) {
                    scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public void setOnGesturesListener(GestureListener listener) {
        this.listener = listener;
    }

    /** Replaces the transform of the content; for example a fit-center matrix. */
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        baseScale = currentScale();
        scroller.forceFinished(true);
        matrixChanged();
    }

    /** The smallest scale pinching may reach, relative to the matrix last set. */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /** Same as {@link #setMinScale}. */
    public void setMinZoom(float minZoom) {
        setMinScale(minZoom);
    }

    /** The scale a double tap zooms to (around the tap), and back from on the next double tap. */
    public void setDoubleTapZoom(float zoom) {
        this.doubleTapZoom = zoom;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /** Dragging the content with one finger (and with two, while pinching). */
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /** Same as {@link #setScrollEnabled}. */
    public void setTranslationEnabled(boolean enabled) {
        setScrollEnabled(enabled);
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    /** Whether a drag that ends with speed keeps the content moving. */
    public void setFlingEnabled(boolean enabled) {
        this.flingEnabled = enabled;
    }

    private float currentScale() {
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    private void scaleBy(float factor, float x, float y) {
        float scale = currentScale();
        float min = minScale * baseScale;
        if (scale * factor < min) {
            factor = min / scale;
        }
        matrix.postScale(factor, factor, x, y);
        matrixChanged();
    }

    private void zoomOnDoubleTap(float x, float y) {
        if (!scaleEnabled) return;
        float target = doubleTapZoom * baseScale;
        float scale = currentScale();
        float to = Math.abs(scale - target) > 0.01f * target ? target : baseScale;
        scaleBy(to / scale, x, y);
    }

    private void matrixChanged() {
        matrix.invert(inverse);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            matrix.postTranslate(x - flingX, y - flingY);
            flingX = x;
            flingY = y;
            matrixChanged();
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = canvas.save();
        canvas.concat(matrix);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (listener != null) listener.onTouch(event);
        tapDetector.onTouchEvent(event);
        if (listener != null && event.getActionMasked() == MotionEvent.ACTION_UP) listener.onUp(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ownsTouch = false;
            scroller.forceFinished(true);
        }
        // Children see the content in its own coordinates; onTouchEvent below tells whether this
        // view has the touch (no child took it, or two fingers took it from the child).
        MotionEvent local = MotionEvent.obtain(event);
        local.transform(inverse);
        boolean handled = super.dispatchTouchEvent(local);
        local.recycle();
        // The detectors follow every touch, so they are ready when the view takes one over.
        scaleDetector.onTouchEvent(event);
        rotate(event);
        panDetector.onTouchEvent(event);
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getPointerCount() > 1 && (scaleEnabled || rotationEnabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ownsTouch = true;
        super.onTouchEvent(event);
        return true;
    }

    private void rotate(MotionEvent event) {
        int action = event.getActionMasked();
        if (!rotationEnabled || event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_POINTER_DOWN) {
            lastAngle = Float.NaN;
            return;
        }
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (ownsTouch && !Float.isNaN(lastAngle)) {
            matrix.postRotate(angle - lastAngle, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            matrixChanged();
        }
        lastAngle = angle;
    }
}
