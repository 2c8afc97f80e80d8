/*
 * Makes a text view draggable on screen. A single-finger drag moves, scales or rotates the content
 * depending on where the touch lands, and a two-finger gesture pinches and pans it. Every change
 * goes into the inherited matrix, which maps content coordinates (contentBounds) to view
 * coordinates. onDraw keeps its inverse current so the next ACTION_DOWN can hit-test in content
 * space. Moves snap the content center onto centerPoint and rotations snap to multiples of 90
 * degrees, each showing guide lines while held. Selection, edit, auto-close and delete events go
 * out through TextListener, and methods such as zoomIn, rotateLeft, setRotate and setSize make the
 * same matrix edits around the content's mapped center.
 */
package app.dev.watermark.ws_view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.ws_view.TransformHandleView;
import app.media.matrix.MatrixUtils;

import java.util.ArrayList;
import java.util.List;

public class TextEditView extends CurvedTextView {
    private boolean scaling;
    private boolean rotating;
    private boolean moving;
    /**
     * Pointer id of the finger that began the gesture; set to -1 on ACTION_UP, and a one-finger
     * move is skipped when that pointer is not found in the event.
     */
    private int activePointerId;
    /**
     * Refreshed only in onDraw, so ACTION_DOWN maps touches through the matrix as it was at the
     * last draw.
     */
    private Matrix inverseMatrix = new Matrix();
    /**
     * Holds the touch in content coordinates for the ACTION_DOWN hit tests, then is overwritten
     * with the content center in view coordinates, which is the scale and rotation pivot for the
     * rest of the gesture.
     */
    private float[] downPoint = new float[2];
    /**
     * Last finger position of a corner-scale drag; each move scales by the ratio of distances to
     * the pivot and then resets this.
     */
    PointF scaleStartPoint = new PointF();

    /**
     * Pivot for pinch scaling, copied from the mapped content center on each ACTION_DOWN.
     */
    private float pivotX = 0f;
    private float pivotY = 0f;

    private PointF moveStartPoint = new PointF();
    /**
     * Negated angleOf of the finger at the last applied rotation step; each move rotates by the
     * difference between this and the new negated angle.
     */
    private float rotateBaseAngle = 0f;
    /**
     * Latches true once two pointers are seen and stays true until ACTION_UP, sending every event
     * of that gesture to the detectors and turning off one-finger move handling.
     */
    private boolean multiTouch = false;
    /**
     * True while a rotation rests on a snapped multiple of 90 degrees; drawGuideLines runs only
     * then.
     */
    private boolean angleSnapped = false;
    private Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path horizontalGuide = new Path();
    private Path verticalGuide = new Path();
    public interface TextListener {
        void onEditMode();

        void onAutoClose(boolean scrolling);

        void onDeselected(TextEditView stickerTextView);

        void onSelected(TextEditView stickerTextView);

        void onDeleted(TextEditView stickerTextView);
    }

    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;

    public TextEditView(Context context, TextStyle textStyle) {
        super(context, textStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
        // 2dp in pixels: how close the content center must come to centerPoint, in view pixels,
        // before a move snaps onto it.
        snapThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        initPaints();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            translateBy(-distanceX, -distanceY);
            return true;
        }
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, so posting each one builds up
            // the pinch; the pivot stays the content center from ACTION_DOWN, not the pinch focus.
            float factor = detector.getScaleFactor();
            matrix.postScale(factor, factor, pivotX, pivotY);
            invalidate();
            return true;
        }
    }

    // Angle in degrees of the point (x, y) around (centerX, centerY)
    public static int angleOf(float x, float y, float centerX, float centerY) {
        // Each branch covers one quadrant with y growing downward, so results run clockwise from
        // the +x axis: below-right 0 to 90, below-left 90 to 180, above-left 180 to 270,
        // above-right 270 to 360. A point 10 right and 10 below gives 45, one straight above gives
        // 270, and the exact center falls through to 0.
        if (x >= centerX && y < centerY) {
            return ((int) Math.toDegrees(Math.atan((double) (x - centerX) / (centerY - y)))) + 270;
        }
        if (x > centerX && y >= centerY) {
            return (int) Math.toDegrees(Math.atan((double) (y - centerY) / (x - centerX)));
        }
        if (x <= centerX && y > centerY) {
            return ((int) Math.toDegrees(Math.atan((double) (centerX - x) / (y - centerY)))) + 90;
        }
        if (!(x >= centerX) && !(y > centerY)) {
            return ((int) Math.toDegrees(Math.atan((double) (centerY - y) / (centerX - x)))) + 180;
        }
        return 0;
    }

    private void translateBy(float x, float y) {
        matrix.postTranslate(x, y);
        invalidate();
    }

    /**
     * postRotate takes its pivot in view coordinates, so the content center is mapped through the
     * matrix first; the text turns one degree counterclockwise in place.
     */
    public void rotateLeft() {
        float[] points = new float[2];
        points[0] = contentBounds.centerX();
        points[1] = contentBounds.centerY();
        matrix.mapPoints(points);
        matrix.postRotate(-1f, points[0], points[1]);
        invalidate();
    }

    public void rotateRight() {
        float[] points = new float[2];
        points[0] = contentBounds.centerX();
        points[1] = contentBounds.centerY();
        matrix.mapPoints(points);
        matrix.postRotate(1f, points[0], points[1]);
        invalidate();
    }

    /**
     * Applied after all existing transforms, so the offset is in view pixels and is neither
     * rotated nor scaled.
     */
    public void translateY(int dy) {
        matrix.postTranslate(0f, dy);
        invalidate();
    }

    public void translateX(int dx) {
        matrix.postTranslate(dx, 0);
        invalidate();
    }

    /**
     * With s the scale from MatrixUtils, the factor 1 + 0.01/s turns a uniform scale s into s +
     * 0.01; for s = 2 the factor is 1.005 and the scale becomes 2.01.
     */
    public void zoomIn() {
        float baseScaleY = MatrixUtils.getScale(matrix);
        float[] points = new float[2];
        points[0] = contentBounds.centerX();
        points[1] = contentBounds.centerY();
        matrix.mapPoints(points);
        matrix.postScale((0.01f / baseScaleY) + 1f, (0.01f / baseScaleY) + 1f, points[0], points[1]);
        invalidate();
    }

    /**
     * Mirror of zoomIn, taking s to s - 0.01; skipped once s is 0.01 or less, which keeps the
     * factor 1 - 0.01/s above zero.
     */
    public void zoomOut() {
        float baseScaleY = MatrixUtils.getScale(matrix);
        if (baseScaleY > 0.01f) {
            float[] points = new float[2];
            points[0] = contentBounds.centerX();
            points[1] = contentBounds.centerY();
            matrix.mapPoints(points);
            matrix.postScale(1f - (0.01f / baseScaleY), 1f - (0.01f / baseScaleY), points[0], points[1]);
            invalidate();
        }
    }

    /**
     * Writes into the shared matrixValues array. atan2 of MSKEW_X over MSCALE_X is minus the
     * rotation for a rotate-and-scale matrix, converted to degrees and rounded, so a 30 degree
     * clockwise turn reads -30.
     */
    float computeRotation(Matrix matrix) {
        matrix.getValues(matrixValues);
        return (float) Math.round(Math.atan2((double) matrixValues[1], (double) matrixValues[0]) * 57.29577951308232d);
    }

    /**
     * True when the point, in content coordinates, lies within handleSize / getScale() of the
     * top-left corner; squared distances avoid a square root.
     */
    boolean isNearTopLeft(float x, float y) {
        float imgx = contentBounds.left;
        float imgy = contentBounds.top;
        return !(((x - imgx) * (x - imgx)) + ((y - imgy) * (y - imgy)) >= ((float) (handleSize * handleSize)) / ((getScale() * getScale())));
    }

    boolean isNearBottomRight(float x, float y) {
        float imgx = contentBounds.right;
        float imgy = contentBounds.bottom;
        return !(((x - imgx) * (x - imgx)) + ((y - imgy) * (y - imgy)) >= ((float) (handleSize * handleSize)) / ((getScale() * getScale())));
    }

    /**
     * Insets the box by a tenth of its width and height on each side, leaving the outer band to
     * the corner handles; for a width of 200, x must fall strictly between left + 20 and right -
     * 20.
     */
    public boolean isInsideBody(float x, float y) {
        float paddingx = contentBounds.width() / 10;
        float paddingy = contentBounds.height() / 10;
        if (x <= contentBounds.left + paddingx) return false;
        if (x >= contentBounds.right - paddingx) return false;
        if (y <= contentBounds.top + paddingy) return false;
        if (y >= contentBounds.bottom - paddingy) return false;
        return true;
    }

    /**
     * Multiplies the current scale by factor around the mapped content center; postInvalidate,
     * unlike invalidate, may be called off the UI thread.
     */
    public void scaleBy(float factor) {
        MatrixUtils.getScale(matrix);
        float[] points = new float[2];
        points[0] = contentBounds.centerX();
        points[1] = contentBounds.centerY();
        matrix.mapPoints(points);
        matrix.postScale(factor, factor, points[0], points[1]);
        postInvalidate();
    }

    // API METHODS
    public RectF getRectTouch() {
        // Returns the field itself, so a caller's changes to it affect hit testing and drawing.
        return contentBounds;
    }

    public Matrix getCanvasMatrix() {
        return matrix;
    }

    public void setCanvasMatrix(Matrix matrix) {
        // baseScale is recorded from the old matrix only while it still equals 1; the passed
        // Matrix is kept by reference, so later gestures modify the caller's object.
        if (baseScale == 1f) baseScale = getScale();
        this.matrix = matrix;
        invalidate();
    }

    public RectF getRectBoundText() {
        return textBox;
    }

    public int getRotate() {
        return Math.round(MatrixUtils.getRotation(matrix));
    }

    public void setRotate(int degrees) {
        // Undoes the current rotation and then applies degrees, both around the mapped center, so
        // the result is an absolute angle with position and scale unchanged.
        float cx = contentBounds.centerX();
        float cy = contentBounds.centerY();
        float[] points = new float[]{cx, cy};
        matrix.mapPoints(points);
        float oldRotationDegree = MatrixUtils.getRotation(matrix);
        matrix.postRotate(-oldRotationDegree, points[0], points[1]);
        matrix.postRotate(degrees, points[0], points[1]);
        invalidate();
    }

    public float getTextSize() {
        // Scale times 10, rounded to two decimals: a scale of 1.2345 gives 12.345, then 1234.5,
        // rounded to 1235, so 12.35.
        return ((float) Math.round((MatrixUtils.getScale(matrix) * 10f) * 100f)) / 100f;
    }

    public void setSize(float size) {
        // Inverse of getTextSize: dividing by the current scale brings it to 1, then size / 10 is
        // applied, so setSize(24) leaves a scale of 2.4 and getTextSize reads 24.
        float baseScaleY = MatrixUtils.getScale(matrix);
        float[] points = new float[2];
        points[0] = contentBounds.centerX();
        points[1] = contentBounds.centerY();
        matrix.mapPoints(points);
        matrix.postScale((1.0f / baseScaleY), (1.0f / baseScaleY), points[0], points[1]);
        matrix.postScale(size / 10f, size / 10f, points[0], points[1]);
        invalidate();
    }

    // END API METHODS

    private void drawFrame(Canvas canvas) {
        // The canvas carries the matrix here, so the 1dp width is divided by getScale() to offset
        // its scaling.
        if (strokePaint == null) initStrokePaint();
        float strokWidth = (float) DensityUtil.dpToPx(context, 1f) / getScale();
        strokePaint.setStrokeWidth(strokWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAlpha(255);
        strokePaint.setColor(Color.WHITE);
        canvas.drawRect(contentBounds, strokePaint);
        strokePaint.setColor(Color.BLACK);
        canvas.drawRect(paddedBounds, strokePaint);
    }

    protected void drawHandles(Canvas canvas, RectF rectF, Matrix matrix) {
        // Corners in content coordinates: bottom-right (scale handle) and top-left (rotate handle)
        // are the two drawn; mapPoints converts each in place to view coordinates.
        List<float[]> list = new ArrayList();
        list.add(new float[]{rectF.right, rectF.bottom});
        list.add(new float[]{rectF.left, rectF.top});
        list.add(new float[]{rectF.right, rectF.top});
        list.add(new float[]{rectF.left, rectF.bottom});
        for (float[] points : list) {
            matrix.mapPoints(points);
        }
        // The canvas transform is dropped so the handles draw at a fixed pixel size regardless of
        // the text's scale and rotation.
        canvas.setMatrix(null);
        float radius = ((float) handleSize) * iconScale;
        // A black circle at full radius under a white one at radius / 1.1 leaves a black ring
        // around each handle.
        fillPaint.setColor(Color.BLACK);
        float[] xPoint = list.get(1);
        float[] yPoint = list.get(1);
        canvas.drawCircle(xPoint[0], yPoint[1], radius, fillPaint);
        xPoint = list.get(0);
        yPoint = list.get(0);
        canvas.drawCircle(xPoint[0], yPoint[1], radius, fillPaint);

        // rotate
        fillPaint.setColor(Color.WHITE);
        xPoint = list.get(1);
        yPoint = list.get(1);
        canvas.drawCircle(xPoint[0], yPoint[1], radius / 1.1f, fillPaint);
        canvas.drawBitmap(TransformHandleView.rotateIcon, list.get(1)[0] - (radius / 2),
                list.get(1)[1] - (radius / 2), null);

        // scale
        xPoint = list.get(0);
        yPoint = list.get(0);
        canvas.drawCircle(xPoint[0], yPoint[1], radius / 1.1f, fillPaint);
        canvas.drawBitmap(TransformHandleView.scaleIcon, list.get(0)[0] - (radius / 2),
                list.get(0)[1] - (radius / 2), null);
    }

    /**
     * Snap guides come first, in view coordinates across the whole view, each drawn as a black and
     * a red line on either side of centerPoint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // draw snap lines
        if (showVerticalGuide) {
            snapLinePaint.setColor(Color.BLACK);
            canvas.drawLine(centerPoint[0] - (snapLinePaint.getStrokeWidth() / 2), 0,
                    centerPoint[0] - (snapLinePaint.getStrokeWidth() / 2), getHeight(), snapLinePaint);
            snapLinePaint.setColor(Color.RED);
	        canvas.drawLine(centerPoint[0] + (snapLinePaint.getStrokeWidth() / 2), 0,
			        centerPoint[0] + (snapLinePaint.getStrokeWidth() / 2), getHeight(), snapLinePaint);
        }
        if (showHorizontalGuide) {
	        snapLinePaint.setColor(Color.BLACK);
            canvas.drawLine(0, centerPoint[1] - (snapLinePaint.getStrokeWidth() / 2),
                    getWidth(), centerPoint[1] - (snapLinePaint.getStrokeWidth() / 2), snapLinePaint);
	        snapLinePaint.setColor(Color.RED);
	        canvas.drawLine(0, centerPoint[1] + (snapLinePaint.getStrokeWidth() / 2),
			        getWidth(), centerPoint[1] + (snapLinePaint.getStrokeWidth() / 2), snapLinePaint);
        }

        try {
            // super.onDraw runs with an identity canvas matrix; the inverse is refreshed right
            // after, so the next ACTION_DOWN uses the matrix just drawn.
            canvas.setMatrix(null);
            super.onDraw(canvas);
            matrix.invert(inverseMatrix);
            canvas.setMatrix(matrix);

            if (selected) {
                drawFrame(canvas);
                drawHandles(canvas, contentBounds, matrix);
            }
            // drawHandles cleared the canvas matrix, so it is set again before the guide lines,
            // which are drawn in content coordinates.
            canvas.setMatrix(matrix);

            if (angleSnapped && selected) {
                drawGuideLines(canvas);
            }
        } catch (Exception e) {
            // Any drawing failure is caught and logged, so that frame skips the remaining layers
            // instead of throwing.
            Log.i("lala", "onDraw: ");
        }
    }

    private void drawGuideLines(Canvas canvas) {
        // Midpoints of the top, right, bottom and left edges of contentBounds; with the matrix on
        // the canvas, the cross turns and scales with the text.
        Float[][] points = new Float[4][2];
        points[0][0] = contentBounds.centerX();
        points[0][1] = contentBounds.top;
        points[1][0] = contentBounds.right;
        points[1][1] = contentBounds.centerY();
        points[2][0] = contentBounds.centerX();
        points[2][1] = contentBounds.bottom;
        points[3][0] = contentBounds.left;
        points[3][1] = contentBounds.centerY();

        // 0dp, so the lines run the full width and height of the box.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        float lineWidth = DensityUtil.dpToPx(context, 1.5f) / getScale();
        guidePaint.setColor(Color.RED);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(lineWidth);

        horizontalGuide.reset();
        verticalGuide.reset();

        horizontalGuide.moveTo(points[3][0] + padding, points[3][1]);
        horizontalGuide.lineTo(points[1][0] - padding, points[1][1]);

        verticalGuide.moveTo(points[0][0], points[0][1] + padding);
        verticalGuide.lineTo(points[2][0], points[2][1] - padding);

        canvas.drawPath(horizontalGuide, guidePaint);
        canvas.drawPath(verticalGuide, guidePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked by toggleLock, every event is refused.
        if (dirty) return false;

        // Once two pointers appear, the rest of the gesture, including single-pointer events, goes
        // to the detectors until ACTION_UP.
        if (event.getPointerCount() == 2 || multiTouch) {
            multiTouch = true;
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // ACTION_DOWN picks the drag mode from where the touch lands. Several flags can be
            // true at once; ACTION_MOVE checks scaling, then rotating, then moving.
            case 0:
                moving = false;
                scaling = false;
                downPoint[0] = x;
                downPoint[1] = y;
                // Maps the touch into content coordinates, the space contentBounds and the hit
                // tests use.
                inverseMatrix.mapPoints(downPoint, downPoint);
                moving = isInsideBody(downPoint[0], downPoint[1]);
                scaling = isNearBottomRight(downPoint[0], downPoint[1]);
                rotating = isNearTopLeft(downPoint[0], downPoint[1]);

                moveStartPoint.set(x, y);
                scaleStartPoint.set(x, y);

                // From here downPoint is the content center in view coordinates, the pivot for
                // scale and rotate moves.
                downPoint[0] = contentBounds.centerX();
                downPoint[1] = contentBounds.centerY();
                matrix.mapPoints(downPoint, downPoint);
                pivotX = downPoint[0];
                pivotY = downPoint[1];

                // angleOf is measured in view coordinates around that pivot, from the raw touch.
                rotateBaseAngle = -angleOf(x, y, downPoint[0], downPoint[1]);
                activePointerId = event.getPointerId(0);

                // Returning false for an ACTION_DOWN outside the body and both handles tells
                // Android this view wants none of the gesture, so later events can reach views
                // below; the view is deselected first.
                if (moving || scaling || rotating) {
                    if (textListener != null) textListener.onSelected(this);
                    selected = true;
                } else {
                    selected = false;
                    if (textListener != null) textListener.onDeselected(this);
                    return false;
                }
                break;

            // ACTION_UP clears the two-finger latch, snap state and guides; scaling and rotating
            // stay set until the next ACTION_DOWN resets them.
            case 1:
                multiTouch = false;
                if (textListener != null) {
                    textListener.onEditMode();
                }
                moving = false;
                activePointerId = -1;
                angleSnapped = false;
                showVerticalGuide = false;
                showHorizontalGuide = false;
                // animatePadding runs only after a corner-scale drag.
                if (scaling) animatePadding();
                break;

            // One-finger ACTION_MOVE; two-finger moves are handled only by the detectors above.
            case 2:
                if (multiTouch) break;
                if (textListener != null) {
                    textListener.onAutoClose(false);
                }
                if (scaling) {
                    needsUpdate = true;
                    needsPathUpdate = true;

                    // Ratio of the finger's distance from the pivot now to its distance at the
                    // last move: 100 px before and 120 px now scales by 1.2.
                    float dist = (float) Math.sqrt((x - downPoint[0]) * (x - downPoint[0]) +
                            (y - downPoint[1]) * (y - downPoint[1]));
                    float min_dist = (float) Math.sqrt((scaleStartPoint.x - downPoint[0]) *
                            (scaleStartPoint.x - downPoint[0]) +
                            (scaleStartPoint.y - downPoint[1]) * (scaleStartPoint.y - downPoint[1]));
                    float scale = dist / min_dist;

                    matrix.postScale(scale, scale, downPoint[0], downPoint[1]);
                    scaleStartPoint.set(x, y);
                } else if (rotating) {
                    float angle = -angleOf(x, y, downPoint[0], downPoint[1]);
                    // currentAngle - rotateBaseAngle + angle is exactly what computeRotation would
                    // read after applying this step unsnapped; each branch below tests that value
                    // against 0, 90, 180, -180 and -90.
                    float currentAngle = computeRotation(matrix);

                    // rotate, snapping to multiples of 90 degrees
                    if ((currentAngle == 0f || currentAngle == 90f || currentAngle == 180f || currentAngle == -180f || currentAngle == -90f) &&
                            Math.abs(rotateBaseAngle - angle) < 4f) {
                        // Already on a multiple of 90 with the finger within 4 degrees of the
                        // base: no rotation, and the base is kept, so the finger must travel 4
                        // degrees to break free.
                        angleSnapped = true;
                    } else {
                        // Example: currentAngle 10, base -40, angle -48 predicts 2, within 4 of 0,
                        // so angle becomes -50 and the step of 10 degrees brings computeRotation
                        // to exactly 0.
                        if (Math.abs(currentAngle - rotateBaseAngle + angle) < 4f) {
                            angle = rotateBaseAngle;
                            angle = angle - currentAngle;
                            angleSnapped = true;
                        } else if (Math.abs(90f - (currentAngle - rotateBaseAngle + angle)) < 4f) {
                            angle = (rotateBaseAngle + 90f) - currentAngle;
                            angleSnapped = true;
                        } else if (Math.abs(180f - (currentAngle - rotateBaseAngle + angle)) < 4f) {
                            angle = (rotateBaseAngle + 180f) - currentAngle;
                            angleSnapped = true;
                        } else if (Math.abs(-180f - (currentAngle - rotateBaseAngle + angle)) < 4f) {
                            angle = (rotateBaseAngle - 180f) - currentAngle;
                            angleSnapped = true;
                        } else if (Math.abs(-90f - (currentAngle - rotateBaseAngle + angle)) < 4f) {
                            angle = (rotateBaseAngle - 90f) - currentAngle;
                            angleSnapped = true;
                        } else {
                            angleSnapped = false;
                        }
                        // Applies the step and makes the possibly adjusted angle the new base, so
                        // a snap carries into the next move.
                        matrix.postRotate(rotateBaseAngle - angle, downPoint[0], downPoint[1]);
                        rotateBaseAngle = angle;
                    }

                } else if (moving) {
                    // findPointerIndex returns -1 when the starting finger is not in this event.
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex < 0 || pointerIndex >= event.getPointerCount()) {
                        break;
                    }


                    // Finger movement since the last move, in view pixels.
                    float moveX = x - moveStartPoint.x;
                    float moveY = y - moveStartPoint.y;

                    float[] center = new float[2];
                    center[0] = contentBounds.centerX();
                    center[1] = contentBounds.centerY();
                    matrix.mapPoints(center);

                    center[0] += moveX;
                    center[1] += moveY;

                    // Distance from the moved center to the snap target; if it is under
                    // snapThreshold on an axis, the move is stretched to land exactly on it. With
                    // a threshold of 6 px, a center at 497 and centerPoint 500, moveX grows by 3.
                    float difx = centerPoint[0] - center[0];
                    float dify = centerPoint[1] - center[1];
                    if (Math.abs(difx) < snapThreshold) {
                        moveX = difx + moveX;
                        showVerticalGuide = true;
                    }else {
                        showVerticalGuide = false;
                    }
                    if (Math.abs(dify) < snapThreshold) {
                        moveY = dify+ moveY;
                        showHorizontalGuide = true;
                    }else {
                        showHorizontalGuide = false;
                    }
                    matrix.postTranslate(moveX, moveY);
                    // Resetting the start point makes each move an increment from the previous
                    // event.
                    moveStartPoint.set(x, y);
                }
                break;
        }

        // Each handled event redraws, so guides and selection show at once.
        invalidate();
        return true;
    }

    public TextListener getTextListener() {
        return textListener;
    }

    public void setTextListener(TextListener textListener) {
        this.textListener = textListener;
    }

    /**
     * Target in view coordinates for move snapping and the drawn guides; stored by reference from
     * setCenterPoint and defaults to the origin.
     */
    float[] centerPoint = {0f, 0f};
    float snapThreshold;
    private boolean showVerticalGuide = false;
    private boolean showHorizontalGuide = false;
    TextListener textListener;
    private Paint snapLinePaint = new Paint();

    /**
     * Stroke is 1dp; onDraw offsets the black and red lines by half that width, so they meet edge
     * to edge.
     */
    private void initPaints() {
        snapLinePaint.setAntiAlias(true);
        snapLinePaint.setDither(true);
        snapLinePaint.setStyle(Paint.Style.STROKE);
        snapLinePaint.setColor(Color.BLACK);
        snapLinePaint.setStrokeJoin(Paint.Join.ROUND);
        snapLinePaint.setStrokeCap(Paint.Cap.ROUND);
        snapLinePaint.setStrokeWidth(DensityUtil.dpToPx(context, 1));
    }

    /**
     * Only notifies the listener; this method itself does not remove the view.
     */
    public void onDelete() {
        textListener.onDeleted(this);
    }

    public void notifyTextClick() {
        if (textListener != null) textListener.onEditMode();
    }

    /**
     * Keeps the array itself, so later writes by the caller move the snap target without another
     * call.
     */
    public void setCenterPoint(float[] centerPoint) {
        this.centerPoint = centerPoint;
    }

    /**
     * Flips the lock; while dirty, onTouchEvent refuses every event. Locking also deselects and
     * reports onDeselected; unlocking only clears the selection.
     */
    public void toggleLock() {
        dirty ^= true;
        selected = false;
        if (dirty) textListener.onDeselected(this);
        invalidate();
    }
}
