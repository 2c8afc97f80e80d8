/*
 * Renders and edits a single vector shape or freehand brush stroke over a view, then bakes the
 * result into a bitmap that it hands to a listener. In DRAWING mode a drag defines a rectangle
 * that drawShape previews. Lifting the finger switches to EDITING, where bounds stay fixed in
 * shape coordinates and every move, rotate and scale changes only the inherited matrix. onDraw
 * refreshes inverseMatrix, and onTouchEvent uses it to map touches back into shape coordinates for
 * the handle hit tests. commitBitmap draws the view into the bitmap, notifies the listener and
 * resets the matrix so the next shape starts fresh; BRUSH mode instead builds a smoothed path and
 * commits it on each finger lift.
 */
package app.dev.watermark.ws_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

/**
 * Shape and brush layer that uses the matrix, handle size, paints and icons it inherits from
 * TransformHandleView directly.
 */
public class DrawView extends TransformHandleView {
    /**
     * Inverse of matrix, recomputed on each EDITING draw; hit tests map raw touches through it, so
     * they see the transform as of the last draw.
     */
    private Matrix inverseMatrix = new Matrix();
    /**
     * Hit flags are set on each EDITING ACTION_DOWN; in ACTION_MOVE the first true flag, in the
     * order scale, rotate, side handles, then move, picks the transform a drag applies.
     */
    private boolean moving = false;
    private boolean nearBottomRight;
    private boolean nearTopRight;
    private boolean rotating;
    private boolean nearBottomLeft;
    /**
     * True right after a rotation snaps to a multiple of 90 degrees; onDraw then draws the red
     * guides, and ACTION_UP clears it.
     */
    private boolean snapped = false;
    /**
     * When set, shapes are stretched to fixed positions across the whole view and touch input is
     * ignored.
     */
    private boolean fullCanvas = false;

    private int shapeColor = Color.BLACK;
    private int brushColor = Color.BLACK;

    /**
     * Negated finger angle around the shape center at the last unsnapped rotation step, on
     * angleBetween's 0 to 359 degree scale.
     */
    private float startAngle = 0;

    /**
     * Raw shape edges taken from the drag; rebuildBounds turns them into bounds.
     */
    private float boundLeft = 0;
    private float boundTop = 0;
    private float boundRight = 0;
    private float boundBottom = 0;

    /**
     * Scratch buffer for matrix.getValues in getScale, reused on every hit test instead of
     * allocating.
     */
    private float[] matrixValues = new float[9];

    /**
     * Midpoints of the top, right, bottom and left edges of bounds, in that order and in shape
     * coordinates; updateHandlePoints fills them.
     */
    private float[][] handlePoints = new float[4][2];

    private OnDrawListener drawListener;

    /**
     * Running total of the rotation applied through the rotate handle, in degrees; the
     * edge-scaling methods undo and redo it so they scale along the shape's own axes.
     */
    private double rotationDegrees = 0;

    /**
     * Previous finger position during corner scaling, so each move scales only by the change since
     * the last event.
     */
    private PointF lastPoint = new PointF();

    private Path horizontalGuide = new Path();
    private Path verticalGuide = new Path();
    /**
     * Outline stroke width in pixels; also used to inset shapes inside their bounds and to detect
     * shapes too small for side handles.
     */
    private float strokeSize;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    /**
     * Path shared by the brush stroke and by the line and triangle shapes, which reset it before
     * each use.
     */
    private Path brushPath = new Path();
    private Paint guidePaint = new Paint();
    private Paint outlinePaint = new Paint();
    private Paint fillPaint2 = new Paint();
    private Paint brushPaint = new Paint();
    private float brushSize;
    /**
     * Shape rectangle in shape coordinates; the matrix maps it to the screen, so editing never
     * changes it.
     */
    private RectF bounds;

    private boolean nearTopHandle;
    private boolean nearRightHandle;
    private boolean nearBottomHandle;
    private boolean nearLeftHandle;

    /**
     * Rectangle from the drag start to the current finger point, unsorted, so its width or height
     * can be negative.
     */
    private RectF dragRect;
    /**
     * Drag start in DRAWING, the last finger point when moving or brushing, and the initial touch
     * in EDITING.
     */
    private PointF touchPoint = new PointF();
    /**
     * Holds the drag end in DRAWING; on EDITING ACTION_DOWN it first holds the touch mapped into
     * shape coordinates for hit tests, then the shape center in screen coordinates, which rotation
     * and corner scaling use as their pivot.
     */
    private float[] touchCoords = new float[2];

    /**
     * Kinds of shape that drawShape can render.
     */
    public enum DrawType { LINE, CIRCLE, SQUARE, RECT, ROUND_RECT, TRIANGLE }

    private DrawType drawType = DrawType.LINE;
    private ActionMode actionMode = ActionMode.DRAWING;
    private FillStyle fillStyle = FillStyle.SOLID;

    /**
     * SOLID fills with fillPaint2 and STROKE outlines with outlinePaint; LINE ignores this and
     * always uses the outline paint.
     */
    public enum FillStyle { STROKE, SOLID }
    /**
     * DRAWING drags out a new shape, EDITING transforms it through handles, and BRUSH records a
     * freehand stroke.
     */
    public enum ActionMode { DRAWING, EDITING, BRUSH }

    /**
     * Receives the committed bitmap; each commit passes the same object unless
     * setCurrentHistoryBitmap has swapped it.
     */
    public interface OnDrawListener {
        void onBitmapUpdated(Bitmap bitmap);
    }

    /**
     * Builds the paints and the drag rectangle once the base view is constructed.
     */
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Returns the angle of (x, y) around the center in whole degrees from 0 to 359, growing
     * clockwise on a y-down screen: 0 points right, 90 down, 180 left and 270 up. Each branch
     * takes an arctangent inside one quadrant and adds that quadrant's base. A point 10 right and
     * 10 below the center gives atan(1), which is 45; a point straight above gives 270; the center
     * itself returns 0.
     */
    public static int angleBetween(float x, float y, float centerX, float centerY) {
        if (x >= centerX && y < centerY) {
            return (int) Math.toDegrees(Math.atan((double) (x - centerX) / (centerY - y))) + 270;
        } else if (x > centerX && y >= centerY) {
            return (int) Math.toDegrees(Math.atan((double) (y - centerY) / (x - centerX)));
        } else if (x <= centerX && y > centerY) {
            return (int) Math.toDegrees(Math.atan((double) (centerX - x) / (y - centerY))) + 90;
        } else if (x < centerX && y <= centerY) {
            return (int) Math.toDegrees(Math.atan((double) (centerY - y) / (centerX - x))) + 180;
        } else {
            return 0;
        }
    }

    /**
     * Stretches the shape vertically with the top edge midpoint fixed, following the finger;
     * onTouchEvent calls it for the bottom handle.
     */
    private void scaleTopEdge(MotionEvent event) {
        float[] origin = new float[2];
        float[] pivot = new float[2];
        float[] anchor = new float[2];

        pivot[0] = bounds.centerX();
        pivot[1] = bounds.top;
        anchor[0] = pivot[0];
        anchor[1] = bounds.bottom;
        origin[0] = pivot[0];
        origin[1] = bounds.centerY();

        matrix.mapPoints(pivot);
        matrix.mapPoints(origin);
        matrix.mapPoints(anchor);

        // The ratio is the finger's projection onto the fixed-to-moving axis divided by that
        // axis's length. Both ends are re-mapped through the current matrix on every move, so a
        // finger exactly on the moving edge gives 1 and no change, and a finger twice as far from
        // the fixed edge gives 2. The ratio has no sign.
        double ratio = projectionRatio(
                new float[] { pivot[0], pivot[1] },
                new float[] { anchor[0], anchor[1] },
                new float[] { event.getX(), event.getY() });

        // Undo the shape's rotation so the scale below acts along the shape's own height rather
        // than the screen's y axis; the last step restores it.
        matrix.postRotate((float) (-rotationDegrees), origin[0], origin[1]);

        // The fixed point goes through the same inverse rotation, so the scale pivot lands where
        // the fixed edge sits in the unrotated frame.
        Matrix rotation = new Matrix();
        rotation.postRotate((float) -rotationDegrees, origin[0], origin[1]);
        rotation.mapPoints(pivot);

        matrix.postScale(1, (float) ratio, pivot[0], pivot[1]);
        matrix.postRotate((float) rotationDegrees, origin[0], origin[1]);
    }

    /**
     * Stretches horizontally with the right edge midpoint fixed, using the same un-rotate, scale,
     * re-rotate sequence; called for the left handle.
     */
    private void scaleRightEdge(MotionEvent event) {
        float[] anchor = new float[2];
        float[] pivot = new float[2];
        float[] origin = new float[2];

        anchor[0] = bounds.right;
        anchor[1] = bounds.centerY();
        pivot[0] = bounds.left;
        pivot[1] = anchor[1];
        origin[0] = bounds.centerY();
        origin[1] = anchor[1];

        matrix.mapPoints(anchor);
        matrix.mapPoints(origin);
        matrix.mapPoints(pivot);

        double ratio = projectionRatio(
                new float[] { anchor[0], anchor[1] },
                new float[] { pivot[0], pivot[1] },
                new float[] { event.getX(), event.getY() });

        matrix.postRotate((float) (-rotationDegrees), origin[0], origin[1]);

        Matrix rotation = new Matrix();
        rotation.postRotate((float) -rotationDegrees, origin[0], origin[1]);
        rotation.mapPoints(anchor);

        matrix.postScale((float) ratio, 1, anchor[0], anchor[1]);
        matrix.postRotate((float) rotationDegrees, origin[0], origin[1]);
    }

    /**
     * Stretches horizontally with the left edge midpoint fixed; called for the right handle.
     */
    private void scaleLeftEdge(MotionEvent event) {
        float[] origin = new float[2];
        float[] anchor = new float[2];
        float[] pivot = new float[2];

        anchor[0] = bounds.left;
        anchor[1] = bounds.centerY();
        pivot[0] = bounds.right;
        pivot[1] = anchor[1];
        origin[0] = bounds.centerY();
        origin[1] = anchor[1];

        matrix.mapPoints(anchor);
        matrix.mapPoints(origin);
        matrix.mapPoints(pivot);

        double ratio = projectionRatio(
                new float[] { anchor[0], anchor[1] },
                new float[] { pivot[0], pivot[1] },
                new float[] { event.getX(), event.getY() });

        matrix.postRotate((float) (-rotationDegrees), origin[0], origin[1]);

        Matrix rotation = new Matrix();
        rotation.postRotate((float) -rotationDegrees, origin[0], origin[1]);
        rotation.mapPoints(anchor);

        matrix.postScale((float) ratio, 1, anchor[0], anchor[1]);
        matrix.postRotate((float) rotationDegrees, origin[0], origin[1]);
    }

    /**
     * Stretches vertically with the bottom edge midpoint fixed; called for the top handle.
     */
    private void scaleBottomEdge(MotionEvent event) {
        float[] anchor = new float[2];
        float[] origin = new float[2];
        float[] pivot = new float[2];

        anchor[0] = bounds.centerX();
        anchor[1] = bounds.bottom;
        pivot[0] = anchor[0];
        pivot[1] = bounds.top;
        origin[0] = anchor[0];
        origin[1] = bounds.centerY();

        matrix.mapPoints(anchor);
        matrix.mapPoints(origin);
        matrix.mapPoints(pivot);

        double ratio = projectionRatio(
                new float[] { anchor[0], anchor[1] },
                new float[] { pivot[0], pivot[1] },
                new float[] { event.getX(), event.getY() });

        matrix.postRotate((float) (-rotationDegrees), origin[0], origin[1]);

        Matrix rotation = new Matrix();
        rotation.postRotate((float) -rotationDegrees, origin[0], origin[1]);
        rotation.mapPoints(anchor);

        matrix.postScale(1, (float) ratio, anchor[0], anchor[1]);
        matrix.postRotate((float) rotationDegrees, origin[0], origin[1]);
    }

    /**
     * Runs every hit test against touchCoords, which the caller must already have mapped into
     * shape coordinates. Several tests also set selected, but the ACTION_DOWN code that follows
     * sets it explicitly anyway.
     */
    private void updateHitFlags() {
        moving = isInsideBounds(touchCoords[0], touchCoords[1]);
        nearBottomRight = isNearBottomRightCorner(touchCoords[0], touchCoords[1]);
        nearTopRight = isNearTopRightCorner(touchCoords[0], touchCoords[1]);
        // The rotate handle sits at the top-left corner, so rotating is true when the touch lies
        // within the corner radius there.
        rotating = isNotNearTopLeftCorner(touchCoords[0], touchCoords[1]);
        nearBottomLeft = isNearBottomLeftCorner(touchCoords[0], touchCoords[1]);
        nearTopHandle = isNearTopHandle(touchCoords[0], touchCoords[1]);
        nearRightHandle = isNearRightHandle(touchCoords[0], touchCoords[1]);
        nearBottomHandle = isNearBottomHandle(touchCoords[0], touchCoords[1]);
        nearLeftHandle = isNearLeftHandle(touchCoords[0], touchCoords[1]);
    }

    /** Draws snap guideline crosshairs while rotating. */
    private void drawGuides(Canvas canvas) {
        // Converts 0 dp, so gap is 0 and each guide runs exactly between opposite edge midpoints.
        float gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        // The canvas carries the shape matrix here, so dividing by its scale keeps the guides
        // about 1 dp wide on screen.
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()) / getScale();

        guidePaint.setStrokeWidth(strokeWidth);

        horizontalGuide.reset();
        verticalGuide.reset();
        // The guides are built from handlePoints in shape coordinates and turn with the shape;
        // they show only while snapped is set, right after the rotation lands on a multiple of 90
        // degrees, so they appear axis-aligned.
        horizontalGuide.moveTo(handlePoints[3][0] + gap, handlePoints[3][1]);
        horizontalGuide.lineTo(handlePoints[1][0] - gap, handlePoints[1][1]);
        verticalGuide.moveTo(handlePoints[0][0], handlePoints[0][1] + gap);
        verticalGuide.lineTo(handlePoints[2][0], handlePoints[2][1] - gap);
        canvas.drawPath(horizontalGuide, guidePaint);
        canvas.drawPath(verticalGuide, guidePaint);
    }

    /** Draws the selection outlines and the interactive handles. */
    private void drawHandles(Canvas canvas) {
        // Twelve points, in shape coordinates until they are mapped below: 0 to 3 are edge
        // midpoints, 4 to 7 the bottom-right, top-left, top-right and bottom-left corners, and 8
        // to 11 the corners pushed outward by the stroke width.
        points.clear();
        // Add points to draw handles

        // Top, right, bottom, left
        points.add(new float[] { bounds.centerX(), bounds.top });
        points.add(new float[] { bounds.right, bounds.centerY() });
        points.add(new float[] { bounds.centerX(), bounds.bottom });
        points.add(new float[] { bounds.left, bounds.centerY() });

        // Bottom-right, top-left, top-right, bottom-left
        points.add(new float[] { bounds.right, bounds.bottom });
        points.add(new float[] { bounds.left, bounds.top });
        points.add(new float[] { bounds.right, bounds.top });
        points.add(new float[] { bounds.left, bounds.bottom });

        // The offset is added before mapping, so the gap between the two outlines scales with the
        // shape.
        float strokeOffset = linePaint.getStrokeWidth();

        // Outer corners, offset by the stroke width:
        // top-left, top-right, bottom-right, bottom-left
        points.add(new float[] { bounds.left - strokeOffset, bounds.top - strokeOffset });
        points.add(new float[] { bounds.right + strokeOffset, bounds.top - strokeOffset });
        points.add(new float[] { bounds.right + strokeOffset, bounds.bottom + strokeOffset});
        points.add(new float[] { bounds.left - strokeOffset, bounds.bottom + strokeOffset});

        for (float[] point : points) {
            matrix.mapPoints(point);
        }

        // From here the canvas uses the identity matrix and draws from the already-mapped points,
        // so handles keep a constant screen size whatever the shape's scale or rotation.
        canvas.setMatrix(null);

        // Handle size is handleSize * icon scale
        float handleSize = this.handleSize * iconScale;
        linePaint.setColor(Color.WHITE);

        // Inner outline
        canvas.drawLine(points.get(5)[0], points.get(5)[1], points.get(6)[0], points.get(6)[1], linePaint);
        canvas.drawLine(points.get(6)[0], points.get(6)[1], points.get(4)[0], points.get(4)[1], linePaint);
        canvas.drawLine(points.get(4)[0], points.get(4)[1], points.get(7)[0], points.get(7)[1], linePaint);
        canvas.drawLine(points.get(7)[0], points.get(7)[1], points.get(5)[0], points.get(5)[1], linePaint);

        linePaint.setColor(Color.BLACK);

        // Outer outline
        canvas.drawLine(points.get(8)[0], points.get(8)[1], points.get(9)[0], points.get(9)[1], linePaint);
        canvas.drawLine(points.get(9)[0], points.get(9)[1], points.get(10)[0], points.get(10)[1], linePaint);
        canvas.drawLine(points.get(10)[0], points.get(10)[1], points.get(11)[0], points.get(11)[1], linePaint);
        canvas.drawLine(points.get(11)[0], points.get(11)[1], points.get(8)[0], points.get(8)[1], linePaint);



        fillPaint.setColor(Color.BLACK);
        // Right
        canvas.drawCircle(points.get(1)[0], points.get(1)[1], handleSize / 3, fillPaint);
        // Bottom
        canvas.drawCircle(points.get(2)[0], points.get(2)[1], handleSize / 3, fillPaint);
        // Left
        canvas.drawCircle(points.get(3)[0], points.get(3)[1], handleSize / 3, fillPaint);
        // Top
        canvas.drawCircle(points.get(0)[0], points.get(0)[1], handleSize / 3, fillPaint);

        // Click handle for rotating
        canvas.drawCircle(points.get(5)[0], points.get(5)[1], handleSize, fillPaint);

        // Icon handle for scaling
        canvas.drawCircle(points.get(4)[0], points.get(4)[1], handleSize, fillPaint);

        fillPaint.setColor(Color.WHITE);
        // Right
        canvas.drawCircle(points.get(1)[0], points.get(1)[1], handleSize / 3.5f, fillPaint);
        // Bottom
        canvas.drawCircle(points.get(2)[0], points.get(2)[1], handleSize / 3.5f, fillPaint);
        // Left
        canvas.drawCircle(points.get(3)[0], points.get(3)[1], handleSize / 3.5f, fillPaint);
        // Top
        canvas.drawCircle(points.get(0)[0], points.get(0)[1], handleSize / 3.5f, fillPaint);

        fillPaint.setColor(Color.WHITE);

        // The top-left corner carries the rotate icon and the bottom-right corner the scale icon,
        // matching the hit tests that start rotation and corner scaling.
        canvas.drawCircle(points.get(5)[0], points.get(5)[1], handleSize / 1.1f, fillPaint);

        canvas.drawBitmap(rotateIcon, points.get(5)[0] - (handleSize / 2),  points.get(5)[1] - (handleSize / 2), bitmapPaint);

        canvas.drawCircle(points.get(4)[0], points.get(4)[1], handleSize / 1.1f, fillPaint);
        canvas.drawBitmap(scaleIcon, points.get(4)[0] - handleSize / 2, points.get(4)[1] - handleSize / 2, bitmapPaint);
    }




    /**
     * Draws the current drawType into the given rectangle with the current paints. With fullCanvas
     * set it overwrites that rectangle in place, which changes dragRect or the bounds field
     * itself.
     */
    private void drawShape(Canvas canvas, RectF bounds) {

        Paint paint = (fillStyle == FillStyle.SOLID) ? fillPaint2 : outlinePaint;
        float minSize;

        switch (drawType) {
            case LINE:

                // The line runs from the rectangle's top-left to its bottom-right, so the drag
                // direction sets the slope.
                if (fullCanvas) bounds.set(0, 0, getWidth(), getHeight());
                paint = outlinePaint;
                brushPath.reset();
                brushPath.moveTo(bounds.left, bounds.top);
                brushPath.lineTo(bounds.right, bounds.bottom);
                canvas.drawPath(brushPath, paint);
                break;

            case CIRCLE:
                if (fullCanvas) bounds.set(0, 0, getWidth(), getHeight());
                // Absolute values let a drag in any direction work, and subtracting half the
                // stroke keeps the outline inside the bounds: 100 by 60 bounds with a 6 px stroke
                // give a radius of 27.
                minSize = Math.min(Math.abs(bounds.width()), Math.abs(bounds.height()));
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), minSize / 2 - strokeSize / 2, paint);
                break;

            case SQUARE:
                if (fullCanvas) bounds.set(0, 0, getWidth(), getHeight());
                // The square's side is the shorter side minus one full stroke, so the stroked
                // outline stays inside the bounds.
                minSize = Math.min(Math.abs(bounds.width()), Math.abs(bounds.height())) - strokeSize;
                RectF square = new RectF(
                        bounds.centerX() - minSize / 2,
                        bounds.centerY() - minSize / 2,
                        bounds.centerX() + minSize / 2,
                        bounds.centerY() + minSize / 2
                );
                canvas.drawRect(square, paint);
                break;

            case RECT:
                // In full-canvas mode RECT and ROUND_RECT cover the middle two-thirds vertically,
                // 100 to 500 in a 600 px view by integer division; either way the rectangle then
                // grows by half a stroke on every side.
                if (fullCanvas) bounds.set(0, getHeight() / 6, getWidth(), getHeight() - (getHeight() / 6));
                canvas.drawRect(
                        new RectF(
                                bounds.left - strokeSize / 2,
                                bounds.top - strokeSize / 2,
                                bounds.right + strokeSize / 2,
                                bounds.bottom + strokeSize / 2),
                        paint);
                break;

            case ROUND_RECT:
                float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
                if (fullCanvas) {
                    bounds.set(0, getHeight() / 6, getWidth(), getHeight() - (getHeight() / 6));
                    // With fullCanvas the corner radius becomes a fifth of the view height, 120 in
                    // a 600 px view, instead of 20 dp.
                    radius = getHeight() / 5;
                }
                canvas.drawRoundRect(
                        new RectF(
                                bounds.left - strokeSize / 2,
                                bounds.top - strokeSize / 2,
                                bounds.right + strokeSize / 2,
                                bounds.bottom + strokeSize / 2),
                        radius, radius, paint);
                break;

            case TRIANGLE:
                if (fullCanvas) bounds.set(0, 0, getWidth(), getHeight());
                brushPath.reset();
                // The path starts and ends at the base midpoint so the stroke closes there. Base
                // corners move in by a full stroke, and the base and apex by half a stroke, to
                // keep the outline inside the bounds.
                brushPath.moveTo(bounds.centerX(), bounds.bottom - strokeSize / 2);
                brushPath.lineTo(bounds.right - strokeSize, bounds.bottom - strokeSize / 2);
                brushPath.lineTo(bounds.centerX(), bounds.top + strokeSize / 2);
                brushPath.lineTo(bounds.left + strokeSize, bounds.bottom - strokeSize / 2);
                brushPath.lineTo(bounds.centerX(), bounds.bottom - strokeSize / 2);
                canvas.drawPath(brushPath, paint);
        }
    }

    /**
     * Called on ACTION_UP in DRAWING: takes the shape bounds from dragRect and selects the shape
     * so its handles show.
     */
    private void startEditing() {
        actionMode = ActionMode.EDITING;

        syncBoundsFromCrop();

        selected = true;
        invalidate();
    }

    /**
     * Must run after any change to bounds, because the side-handle hit tests and the snap guides
     * read these points.
     */
    private void updateHandlePoints() {
        handlePoints[0][0] = bounds.centerX();
        handlePoints[0][1] = bounds.top;
        handlePoints[1][0] = bounds.right;
        handlePoints[1][1] = bounds.centerY();
        handlePoints[2][0] = bounds.centerX();
        handlePoints[2][1] = bounds.bottom;
        handlePoints[3][0] = bounds.left;
        handlePoints[3][1] = bounds.centerY();
    }

    /**
     * Replaces the paints created at field initialization with configured ones; strokeSize and
     * brushSize start at 2 dp converted to pixels for this display.
     */
    private void initPaints() {
        guidePaint.setColor(Color.RED);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics()));

        fillPaint2 = new Paint();
        fillPaint2.setAntiAlias(true);
        fillPaint2.setFilterBitmap(true);
        fillPaint2.setColor(shapeColor);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setFilterBitmap(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        strokeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        outlinePaint.setStrokeWidth(strokeSize);
        outlinePaint.setColor(shapeColor);

        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setFilterBitmap(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        brushPaint.setStrokeWidth(brushSize);
        brushPaint.setColor(brushColor);
    }

    /**
     * Builds a fresh bounds from the four raw edges and refreshes handlePoints so the hit tests
     * match the new rectangle.
     */
    private void rebuildBounds() {
        bounds = new RectF(boundLeft, boundTop, boundRight, boundBottom);
        updateHandlePoints();
    }

    /**
     * Circle and square bounds become a square centered on the drag, sized by its shorter side: a
     * drag from (0,0) to (100,60), or the same drag reversed, gives 20,0 to 80,60. Other shapes
     * copy the drag corners as they are, possibly reversed.
     */
    private void syncBoundsFromCrop() {
        if (drawType == DrawType.CIRCLE || drawType == DrawType.SQUARE) {
            float minSize = Math.min(Math.abs(dragRect.width()), Math.abs(dragRect.height()));
            boundLeft = dragRect.centerX() - minSize / 2;
            boundTop = dragRect.centerY() - minSize / 2;
            boundRight = dragRect.centerX() + minSize / 2;
            boundBottom = dragRect.centerY() + minSize / 2;
        } else {
            boundLeft = dragRect.left;
            boundTop = dragRect.top;
            boundRight = dragRect.right;
            boundBottom = dragRect.bottom;
        }
        rebuildBounds();
    }

    /**
     * Returns how far point3 projects along the line from point1 toward point2, as a fraction of
     * that segment's length, using the foot of the perpendicular from point3. For point1 (0,0),
     * point2 (10,10) and point3 (10,0), the slope is 1, the foot is (5,5), and 7.07 / 14.14 gives
     * 0.5. Distances have no sign, so a point behind point1 also gives a positive ratio.
     */
    private double projectionRatio(float[] point1, float[] point2, float[] point3) {
        // A vertical line has no finite slope, so only y distances are compared: y values of 0, 50
        // and 100 for the three points give 2.
        if (point1[0] == point2[0]) {
            double denom = Math.sqrt(Math.pow(point2[1] - point1[1], 2));
            return Math.sqrt(Math.pow(point3[1] - point1[1], 2)) / denom;
        }

        double slope = (point2[1] - point1[1]) / (point2[0] - point1[0]);
        double intercept = point1[1] - point1[0] * slope;

        // Foot of the perpendicular from point3 onto the line through point1 and point2
        double[] perpFoot = new double[2];
        // Closed form for the foot's x on the line y = slope·x + intercept: (x3 + slope·y3 −
        // slope·intercept) / (slope² + 1).
        perpFoot[0] = (-slope * intercept + point3[0] + point3[1] * slope) / (slope * slope + 1);
        perpFoot[1] = perpFoot[0] * slope + intercept;

        double projected = Math.sqrt(Math.pow(perpFoot[0] - point1[0], 2) + Math.pow(perpFoot[1] - point1[1], 2));
        double total = Math.sqrt(Math.pow(point2[0] - point1[0], 2) + Math.pow(point2[1] - point1[1], 2));
        return projected / total;
    }

    private void initialize() {
        initPaints();
        dragRect = new RectF();
    }

    /**
     * While on, onTouchEvent rejects all touches and DRAWING renders the shape without waiting for
     * a drag.
     */
    public void setFullCanvas(boolean fullCanvas) {
        this.fullCanvas = fullCanvas;
        invalidate();
    }

    /**
     * True only inside the middle 80% of bounds on each axis, leaving the edges to the handle
     * tests: for bounds 0 to 100 wide, x must lie strictly between 10 and 90.
     */
    public boolean isInsideBounds(float x, float y) {
        float inset = bounds.width() / 10;
        float insetY = bounds.height() / 10;
        if (x > Math.min(bounds.left, bounds.right) + inset &&
                x < Math.max(bounds.right, bounds.left) - inset &&
                y > Math.min(bounds.top, bounds.bottom) + insetY &&
                y < Math.max(bounds.bottom, bounds.top) - insetY) {
            return true;
        }
        return false;
    }

    /**
     * Linear interpolation by a percentage: 50 between 10 and 30 gives 20, and values outside 0 to
     * 100 extrapolate.
     */
    public float interpolate(int percent, float start, float end) {
        return start + (end - start) * percent / 100;
    }

    /**
     * Only marks the shape selected without invalidating, so the change shows on the next draw.
     */
    public void requestRedraw() {
        selected = true;
    }

    /** Renders the current drawing into the bitmap and passes it to the listener. */
    public void commitBitmap() {
        // The bitmap is created at the view's size on the first commit and reused after that;
        // clearBitmap needs it to exist.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
        // draw runs onDraw against the bitmap canvas, drawing the current shape or stroke over the
        // pixels already there; earlier commits stay until clearBitmap or setCurrentHistoryBitmap.
        draw(bitmapCanvas);
        drawListener.onBitmapUpdated(bitmap);

        // After an edit the drag points are zeroed so DRAWING draws nothing until a new drag;
        // after brushing the path is emptied so the committed stroke isn't drawn again live.
        if (actionMode == ActionMode.EDITING) {
            actionMode = ActionMode.DRAWING;
            touchPoint.set(0, 0);
            touchCoords[0] = 0;
            touchCoords[1] = 0;
        } else if (actionMode == ActionMode.BRUSH) {
            brushPath.reset();
        }
        // Resets the transform so the next shape starts untransformed.
        matrix.reset();
        rotationDegrees = 0;
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public int getColorBrush() {
        return brushColor;
    }

    public int getColorShape() {
        return shapeColor;
    }

    public DrawType getDrawType() {
        return drawType;
    }

    /**
     * Length of the matrix's mapped x unit vector, the square root of scale-x squared plus skew-y
     * squared: a uniform scale of 2 rotated 90 degrees gives entries 0 and 2, so 2. After edge
     * scaling it reflects only the factor along the shape's own x axis.
     */
    float getScale() {
        matrix.getValues(matrixValues);
        return (float) Math.sqrt(
                matrixValues[0] * matrixValues[0] +
                        matrixValues[3] * matrixValues[3]);
    }

    public FillStyle getShapeType() {
        return fillStyle;
    }

    public float getSizeStroke() {
        return strokeSize;
    }

    public float getSizeStrokeBrush() {
        return brushSize;
    }

    /**
     * Erases every pixel to transparent; bitmapCanvas must already exist from a commit or a
     * history bitmap.
     */
    public void clearBitmap() {
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /**
     * Draws in screen coordinates, except that EDITING draws the shape through the matrix and its
     * handles in screen pixels.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Start from the identity matrix; only EDITING draws through the shape matrix.
        canvas.setMatrix(null);

        if (actionMode == ActionMode.BRUSH) {
            canvas.drawPath(brushPath, brushPaint);

        } else if (actionMode == ActionMode.DRAWING) {
            // Zero drag coordinates mean no drag yet, so nothing is drawn, except in full-canvas
            // mode, where the shape ignores the drag.
            if (touchCoords[0] == 0 && touchCoords[1] == 0 && !fullCanvas) {
                return;
            }
            // The raw drag is outlined in the guide paint, with the shape preview drawn inside it.
            dragRect.set(touchPoint.x, touchPoint.y, touchCoords[0], touchCoords[1]);
            canvas.drawRect(dragRect, guidePaint);
            drawShape(canvas, dragRect);

        } else if (actionMode == ActionMode.EDITING) {
            canvas.setMatrix(matrix);
            // Cached here for onTouchEvent, which maps raw touches into shape coordinates before
            // hit testing.
            matrix.invert(inverseMatrix);

            if (snapped) {
                drawGuides(canvas);
            }

            if (strokePaint == null) initStrokePaint();

            drawShape(canvas, bounds);
            // Handles appear only when selected differs from fullCanvas; with fullCanvas off that
            // means only while selected, and commits clear selected first to keep handles out of
            // the bitmap.
            if (selected != fullCanvas) {
                drawHandles(canvas);
            }
        }
    }

    /** Main touch event router - delegates to drawing, editing or brush handlers. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in full-canvas mode leaves the whole gesture to other views.
        if (fullCanvas) return false;

        float x = event.getX();
        float y = event.getY();
        float dx, dy, ratio, angle;
        double degrees;
        float[] coord;

        // ACTION_DOWN records only the start point, so the preview appears after the first move.
        if (actionMode == ActionMode.DRAWING) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchPoint.set(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchCoords[0] = x;
                    touchCoords[1] = y;
                    break;
                case MotionEvent.ACTION_UP:
                    touchCoords[0] = x;
                    touchCoords[1] = y;
                    // Lifting the finger turns the drag into an editable shape.
                    startEditing();
                    break;
            }

        } else if (actionMode == ActionMode.EDITING) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moving = false;
                    nearBottomRight = false;
                    touchCoords[0] = x;
                    touchCoords[1] = y;
                    // Map the touch into shape coordinates so it can be compared with bounds and
                    // handlePoints directly.
                    inverseMatrix.mapPoints(touchCoords, touchCoords);

                    updateHitFlags();

                    // A bottom-left corner hit without a bottom-right or side-handle hit is
                    // consumed here: selected is set, and the method returns without invalidating
                    // and before the start point, center and start angle are recorded.
                    if (nearBottomLeft &&
                            !nearBottomRight &&
                            !nearTopHandle &&
                            !nearRightHandle &&
                            !nearBottomHandle &&
                            !nearLeftHandle) {
                        requestRedraw();
                        return true;
                    }

                    // From here touchCoords holds the shape center mapped to the screen, the pivot
                    // for rotation and corner scaling.
                    touchPoint.set(x, y);
                    lastPoint.set(x, y);
                    touchCoords[0] = bounds.centerX();
                    touchCoords[1] = bounds.centerY();

                    matrix.mapPoints(touchCoords, touchCoords);

                    // Starting angle for rotation, negated the same way as in ACTION_MOVE.
                    startAngle = -angleBetween(x, y, touchCoords[0], touchCoords[1]);

                    event.getPointerId(0);

                    if (moving || nearBottomRight || nearBottomLeft || rotating || nearTopRight ||
                            nearTopHandle || nearRightHandle || nearBottomHandle || nearLeftHandle) {
                        // When the shape is thinner than 1.5 strokes, its side handles overlap its
                        // body, so unless the scale or rotate handle was hit the drag becomes a
                        // move and the side flags are cleared; with a 6 px stroke the limit is 9
                        // px.
                        if (bounds.width() < strokeSize * 1.5 || bounds.height() < strokeSize * 1.5) {
                            if (!nearBottomRight && !rotating) {
                                moving = true;
                                nearTopHandle = false;
                                nearRightHandle = false;
                                nearBottomHandle = false;
                                nearLeftHandle = false;
                            }
                        }
                        selected = true;
                        break;
                    }

                    // A touch outside every target ends the edit. Clearing selected first keeps
                    // handles out of the committed bitmap, commitBitmap returns to DRAWING, and
                    // returning false stops the rest of this gesture from reaching this view.
                    selected = false;
                    invalidate();
                    commitBitmap();
                    return false;

                case MotionEvent.ACTION_MOVE:
                    if (nearBottomRight) {
                        // Uniform scale by the ratio of the finger's current to previous distance
                        // from the screen-space center: going from 100 px away to 120 px gives
                        // 1.2.
                        ratio = ((float) Math.sqrt((x - touchCoords[0]) * (x - touchCoords[0]) + (y - touchCoords[1]) * (y - touchCoords[1]))) /
                                ((float) Math.sqrt((lastPoint.x - touchCoords[0]) * (lastPoint.x - touchCoords[0]) + (lastPoint.y - touchCoords[1]) * (lastPoint.y - touchCoords[1])));
                        matrix.postScale(ratio, ratio, touchCoords[0], touchCoords[1]);
                        lastPoint.set(x, y);
                        break;

                    } else if (rotating) {
                        angle = -angleBetween(x, y, touchCoords[0], touchCoords[1]);

                        // startAngle minus angle equals the finger's clockwise angle change, so
                        // the shape turns with the finger, and rotationDegrees keeps the running
                        // total.
                        matrix.postRotate(startAngle - angle, touchCoords[0], touchCoords[1]);
                        rotationDegrees += startAngle - angle;

                        // Within 4 degrees of a multiple of 90, the remainder is rotated back out:
                        // 92.5 leaves 2.5, so the matrix turns −2.5 and the total becomes 90,
                        // while −3 leaves −3 and a total of 0. startAngle is left unchanged while
                        // snapped.
                        if (Math.abs(rotationDegrees % 90) < 4) {
                            degrees = rotationDegrees - ((int) (rotationDegrees / 90) * 90);
                            matrix.postRotate((float) -degrees, touchCoords[0], touchCoords[1]);
                            snapped = true;

                            rotationDegrees -= degrees;
                            break;
                        } else {
                            // Outside the snap zone the current angle becomes the new reference,
                            // so the next move rotates only by its own change.
                            snapped = false;
                            startAngle = angle;
                            break;
                        }

                    } else if (nearTopHandle) {
                        // Each side handle stretches the shape away from the opposite edge, which
                        // stays fixed.
                        scaleBottomEdge(event);
                        break;

                    } else if (nearRightHandle) {
                        scaleLeftEdge(event);
                        break;

                    } else if (nearBottomHandle) {
                        scaleTopEdge(event);
                        break;

                    } else if (nearLeftHandle) {
                        scaleRightEdge(event);
                        break;

                    } else if (moving) {
                        // Translate by the screen-space finger delta since the last event, then
                        // advance touchPoint so deltas don't add up twice.
                        dx = x - touchPoint.x;
                        dy = y - touchPoint.y;
                        coord = new float[2];

                        coord[0] = bounds.centerX();
                        coord[1] = bounds.centerY();

                        matrix.mapPoints(coord);
                        coord[0] += dx;
                        coord[1] += dy;

                        matrix.postTranslate(dx, dy);
                        touchPoint.set(x, y);
                        break;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Only these flags are cleared; the other hit flags stay until the next
                    // ACTION_DOWN recomputes them.
                    snapped = false;
                    moving = false;
                    break;
            }

        } else if (actionMode == ActionMode.BRUSH) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchPoint.x = x;
                    touchPoint.y = y;
                    brushPath.reset();
                    brushPath.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The previous finger point is the control point and the midpoint to the new
                    // point is the end point, which smooths the stroke: from (0,0) to (10,4) the
                    // curve ends at (5,2).
                    brushPath.quadTo(touchPoint.x, touchPoint.y, (x + touchPoint.x) / 2, (y + touchPoint.y) / 2);
                    touchPoint.x = x;
                    touchPoint.y = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // Each finger lift bakes the stroke into the bitmap and clears the live path.
                    commitBitmap();
                    break;
            }
        }

        invalidate();
        return true;
    }

    /**
     * Side-handle tests compare the squared distance in shape coordinates with handleSize²/3
     * divided by the squared scale, which keeps a fixed on-screen radius of handleSize/√3, about
     * 17 px when handleSize is 30. A hit also sets selected.
     */
    public boolean isNearBottomHandle(float x, float y) {
        if ((x - handlePoints[2][0]) * (x - handlePoints[2][0]) + (y - handlePoints[2][1]) * (y - handlePoints[2][1]) >= handleSize * handleSize / 3 / (getScale() * getScale())) {
            return false;
        }
        selected = true;
        return true;
    }

    /**
     * Corner tests use the full handleSize as the on-screen radius: with handleSize 30 and a scale
     * of 2, the shape-space limit is 15. A miss clears selected.
     */
    boolean isNearTopRightCorner(float x, float y) {
        if ((x - bounds.right) * (x - bounds.right) + (y - bounds.top) * (y - bounds.top) >= handleSize * handleSize / (getScale() * getScale())) {
            selected = false;
            return false;
        }
        return true;
    }

    /**
     * Leaving EDITING commits the shape first, with selected cleared so the handles stay out of
     * the bitmap; the requested mode then replaces the DRAWING mode that commitBitmap set.
     */
    public void setActionMode(ActionMode actionMode) {
        if (this.actionMode == ActionMode.EDITING) {
            selected = false;
            invalidate();
            commitBitmap();
        }
        this.actionMode = actionMode;
    }

    public void setColorBrush(int colorBrush) {
        brushColor = colorBrush;
        brushPaint.setColor(colorBrush);
        invalidate();
    }

    /**
     * Outside BRUSH mode the shape paints change; in BRUSH mode the brush paint changes instead,
     * shapeColor is still updated and brushColor is left as it was.
     */
    public void setColorShape(int colorShape) {
        shapeColor = colorShape;
        if (actionMode == ActionMode.DRAWING || actionMode == ActionMode.EDITING) {
            fillPaint2.setColor(colorShape);
            outlinePaint.setColor(colorShape);
        } else if (actionMode == ActionMode.BRUSH) {
            brushPaint.setColor(colorShape);
        }
        invalidate();
    }

    /**
     * Makes a copy of a history bitmap the commit target, so later commits draw over it; the
     * current bitmap must exist because it is recycled first.
     */
    public void setCurrentHistoryBitmap(Bitmap historyBitmap) {
        bitmap.recycle();
        bitmap = null;
        bitmap = Bitmap.createBitmap(historyBitmap);
        bitmapCanvas = new Canvas(bitmap);
    }

    /**
     * Takes effect on the next draw, including for a shape already in EDITING.
     */
    public void setDrawType(DrawType drawType) {
        this.drawType = drawType;
        invalidate();
    }

    public void setOnDrawListener(OnDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    public void setShapeType(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
        invalidate();
    }

    /**
     * Brush width in pixels, applied to the current stroke and later ones.
     */
    public void setSizeBrush(float sizeBrush) {
        brushSize = sizeBrush;
        brushPaint.setStrokeWidth(sizeBrush);
        invalidate();
    }

    /**
     * Changes the outline width and, through strokeSize, the shape insets and the small-shape
     * threshold in onTouchEvent.
     */
    public void setSizeStroke(float sizeStoke) {
        strokeSize = sizeStoke;
        outlinePaint.setStrokeWidth(sizeStoke);
        invalidate();
    }

    /**
     * Same radius rule as the bottom handle, tested against the left edge midpoint.
     */
    public boolean isNearLeftHandle(float x, float y) {
        if ((x - handlePoints[3][0]) * (x - handlePoints[3][0]) + (y - handlePoints[3][1]) * (y - handlePoints[3][1]) >= handleSize * handleSize / 3 / (getScale() * getScale())) {
            return false;
        }
        selected = true;
        return true;
    }

    /**
     * Same corner rule, tested at the bottom-left corner.
     */
    boolean isNearBottomLeftCorner(float x, float y) {
        if ((x - bounds.left) * (x - bounds.left) + (y - bounds.bottom) * (y - bounds.bottom) >= handleSize * handleSize / (getScale() * getScale())) {
            selected = false;
            return false;
        }
        return true;
    }

    /**
     * Same radius rule, tested against the right edge midpoint.
     */
    public boolean isNearRightHandle(float x, float y) {
        if ((x - handlePoints[1][0]) * (x - handlePoints[1][0]) + (y - handlePoints[1][1]) * (y - handlePoints[1][1]) >= handleSize * handleSize / 3 / (getScale() * getScale())) {
            return false;
        }
        selected = true;
        return true;
    }

    /**
     * Returns true when the point lies within the corner radius of the top-left corner, where the
     * rotate icon sits.
     */
    boolean isNotNearTopLeftCorner(float x, float y) {
        return !((x - bounds.left) * (x - bounds.left) + (y - bounds.top) * (y - bounds.top) >= handleSize * handleSize / (getScale() * getScale()));
    }

    /**
     * Same corner rule, tested at the bottom-right corner, where the scale icon sits.
     */
    boolean isNearBottomRightCorner(float x, float y) {
        if ((x - bounds.right) * (x - bounds.right) + (y - bounds.bottom) * (y - bounds.bottom) >= handleSize * handleSize / (getScale() * getScale())) {
            selected = false;
            return false;
        }
        return true;
    }

    /**
     * Same radius rule, tested against the top edge midpoint.
     */
    public boolean isNearTopHandle(float x, float y) {
        if ((x - handlePoints[0][0]) * (x - handlePoints[0][0]) + (y - handlePoints[0][1]) * (y - handlePoints[0][1]) >= handleSize * handleSize / 3 / (getScale() * getScale())) {
            return false;
        }
        selected = true;
        return true;
    }
}
