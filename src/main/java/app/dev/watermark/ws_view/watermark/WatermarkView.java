/*
 * Draws one watermark bitmap, shared through WatermarkData.getBitmap(), over a bounds area in a
 * cross, tile or free layout, and lets the user drag the free one. onDraw picks the layout from
 * the watermark field; in free mode it either runs one of fourteen time-driven animation helpers
 * or draws the frame, snap guides and grid, and every frame ends with eraseOutsideBounds covering
 * everything outside the bounds. Touches hit-test through the inverse of watermark.matrix, move
 * that matrix by finger deltas and snap its center to the view center, with the snap flags shared
 * between the touch code and the drawing code. The setters turn slider integers into watermark
 * fields and request a redraw. The watermark must be set with setWatermarkData before any getter
 * or setter runs, since those read it without a null check.
 */
package app.dev.watermark.ws_view.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.dev.watermark.MyApplication;
import app.dev.watermark.util.DensityUtil;
import app.media.matrix.MatrixUtils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class WatermarkView extends View {
    /**
     * Live watermark state that every draw, touch and setter reads and changes; onDraw draws
     * nothing while it is null.
     */
    public WatermarkData watermark;

    /**
     * bitmapPaint is shared by the draw paths, which change its alpha, color and xfermode; onDraw
     * sets its alpha again at the start of each frame. snapThreshold is 3dp converted to pixels in
     * initPaints.
     */
    private Paint boundPaint, bitmapPaint, strokePaint, framePaint;
    private float snapThreshold;

    /**
     * Scratch matrix overwritten by isPointOnImage and drawGrid each time they use it.
     */
    private Matrix inverseMatrix = new Matrix();

    private Paint gridPaint = new Paint(), guidePaint = new Paint();
    /**
     * Previous touch point, so each ACTION_MOVE moves the image by the change since the last event
     * rather than to the finger's absolute position.
     */
    private PointF lastTouch = new PointF();

    /**
     * animating picks the animation branch in onDraw; animationDuration is the time value from
     * startAnimation that the animation helpers treat as the current time.
     */
    private boolean animating = false;
    private long animationDuration = 0;
    /**
     * gridPath is built on the first grid draw and reused while it is not empty; gridOffsetPath
     * holds the same lines shifted by one line width.
     */
    private Path gridPath = new Path(), gridOffsetPath = new Path();
    /**
     * touching is true from an ACTION_DOWN on the image until ACTION_UP; the snap flags are set by
     * snapToCenter, draw the red guide lines and turn off the grid.
     */
    private boolean touching = false, snapHorizontal = false, snapVertical = false;
    /**
     * Used by eraseOutsideBounds so that a fill keeps only the pixels where the layer was still
     * empty.
     */
    public final static Xfermode SRC_OUT_XFERMODE;
    /**
     * Static, so one value is shared by all instances and kept in step with the view pager by
     * setCanSwipe.
     */
    private static boolean canSwipe = true;

    static {
        new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        SRC_OUT_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    }

    /**
     * Constructor used for layout inflation; paints are set up here because initPaints needs the
     * resources and display metrics.
     */
    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Maps the touch point back into bitmap pixel space with the inverse of the placement matrix
     * and checks it against the bitmap size, edges included. Example: with a translate of (100,
     * 50) and a 200x100 bitmap, (150, 80) maps to (50, 30) and counts as a hit, while (350, 80)
     * maps to (250, 30) and misses. If the matrix cannot be inverted, Matrix.invert leaves
     * inverseMatrix as it was, so the last inverse is used.
     */
    private boolean isPointOnImage(float x, float y) {
        Matrix matrix = new Matrix();
        matrix.postConcat(watermark.matrix);
        matrix.invert(inverseMatrix);
        float[] points = {x, y};
        inverseMatrix.mapPoints(points);

        return points[0] >= 0 && points[0] <= WatermarkData.getBitmap().getWidth()
                && points[1] >= 0 && points[1] <= WatermarkData.getBitmap().getHeight();
    }

    // Snaps the image center to the view center when it is within the threshold on either axis.
    private void snapToCenter() {
        // Integer division, so an odd width such as 201 gives a center at 100 in bitmap pixels;
        // the point is then mapped into view coordinates.
        float[] imageCenter = {WatermarkData.getBitmap().getWidth() / 2, WatermarkData.getBitmap().getHeight() / 2};
        watermark.matrix.mapPoints(imageCenter);

        // getWidth() / 2 is also integer division. Each move event re-snaps after its own
        // translation, so once centered the image stays put until a single move carries it at
        // least snapThreshold away. Example: with a 9px threshold, a move leaving deltaX at 2 is
        // pulled back to center.
        float deltaX = getWidth() / 2 - imageCenter[0];
        float deltaY = getHeight() / 2 - imageCenter[1];

        if (Math.abs(deltaX) < snapThreshold) {
            watermark.matrix.postTranslate(deltaX, 0);
            snapHorizontal = true;
        } else {
            snapHorizontal = false;
        }

        if (Math.abs(deltaY) < snapThreshold) {
            watermark.matrix.postTranslate(0, deltaY);
            snapVertical = true;
        } else {
            snapVertical = false;
        }
    }

    // Paints everything outside the image bounds with the bound color.
    private void eraseOutsideBounds(Canvas canvas) {

        // The matrix left by earlier drawing is cancelled first, so bounds, which is in baseMatrix
        // space, lands at its true place on screen.
        resetCanvasMatrix(canvas);
        canvas.concat(watermark.baseMatrix);

        // The offscreen layer keeps SRC_OUT working only against the rectangle: the rectangle is
        // painted opaque, then the full-canvas fill keeps color only where the layer was empty,
        // that is outside the bounds, and restoring composites that over the view.
        int layerId = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        // Cleared first because the previous call left SRC_OUT on the paint, which would stop the
        // rectangle itself from being drawn.
        boundPaint.setXfermode(null);
        canvas.drawRect(watermark.bounds, boundPaint);
        boundPaint.setXfermode(SRC_OUT_XFERMODE);
        canvas.drawPaint(boundPaint);
        canvas.restoreToCount(layerId);
    }

    /**
     * Moves the image up from the bottom edge of the bounds to above its top edge once per
     * stepDuration. Before startTime the layer is cleared and nothing is drawn.
     */
    private void drawBottomToTop(Canvas canvas, WatermarkData watermarkData, long currentTime, int stepDuration, int startTime) {
        if (currentTime < startTime) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        Matrix baseInverse = new Matrix();
        watermarkData.baseMatrix.invert(baseInverse);

        // matrix followed by the inverse of baseMatrix expresses the placement in bounds
        // coordinates, so the image height and the bounds height are measured in the same units.
        Matrix transformMatrix = new Matrix(watermarkData.matrix);
        transformMatrix.postConcat(baseInverse);

        RectF bitmapBounds = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
        transformMatrix.mapRect(bitmapBounds);

        // Cycle percent example: currentTime 2500, startTime 1000, stepDuration 1000 give (1500 *
        // 100 / 1000) % 100 = 50, halfway through the second cycle; that percent picks the offset
        // in the range running from the bounds height to minus the image height.
        float progress = DensityUtil.mapRange(
                (int) (((currentTime - startTime) * 100f / stepDuration) % 100),
                watermarkData.bounds.height(),
                -bitmapBounds.height()
        );

        // Removes the vertical translation reported by MatrixUtils, truncated to an int so a
        // fraction of a unit may remain, so the vertical position comes from progress while the
        // horizontal placement is kept.
        transformMatrix.postTranslate(0, -(int) MatrixUtils.getTranslateY(transformMatrix));
        transformMatrix.postTranslate(0, progress);


        bitmapPaint.setAlpha(watermarkData.opacity);
        // baseMatrix is applied again so the bounds-space placement ends up in view space on the
        // canvas.
        transformMatrix.postConcat(watermarkData.baseMatrix);
        canvas.concat(transformMatrix);


        // drawColor fills the whole clip regardless of the matrix, so this clears the layer from
        // onDraw before the frame's single bitmap is drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, bitmapPaint);
    }

    /**
     * isStroke true draws for the on-screen preview with crossMatrix in view space. False undoes
     * baseMatrix so the placement is measured in bounds coordinates and the target canvas is
     * treated as bounds-sized. Both paths draw the bitmap, four lines from the frame corners to
     * the image corners, and an optional tint, all inside one layer.
     */
    public static void drawCrossStyle(Canvas canvas, WatermarkData watermarkData, Paint imagePaint, Paint strokePaint, boolean isStroke, float previewScale) {
        int layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        // Cancels any matrix the caller left so that only crossMatrix and the scale below apply.
        resetCanvasMatrix(canvas);

        if (isStroke) {
            canvas.concat(watermarkData.crossMatrix);

            Matrix canvasMatrix = new Matrix();
            // The inverse of the current canvas matrix takes the top-left corner of getRect() into
            // local coordinates, so scaling about that point keeps the corner fixed on screen; at
            // previewScale 1, as onDraw passes, the scale changes nothing.
            canvas.getMatrix().invert(canvasMatrix);

            float[] values = {watermarkData.getRect().left, watermarkData.getRect().top};
            canvasMatrix.mapPoints(values);

            canvas.scale(previewScale, previewScale, values[0], values[1]);
        } else {
            Matrix baseInverse = new Matrix();
            watermarkData.baseMatrix.invert(baseInverse);

            canvas.concat(baseInverse);
            canvas.concat(watermarkData.crossMatrix);

            Matrix canvasMatrix = new Matrix();
            canvas.getMatrix().invert(canvasMatrix);

            // On the bounds-space path the pivot is the canvas origin mapped into local
            // coordinates, so the scale grows the output from its top-left corner.
            float[] values = {0, 0};
            canvasMatrix.mapPoints(values);

            canvas.scale(previewScale, previewScale, values[0], values[1]);
        }

        canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, imagePaint);

        RectF originalRect;
        RectF transformedRect;
        if (isStroke) {
            originalRect = watermarkData.getRect();
            transformedRect = new RectF();
            watermarkData.crossMatrix.mapRect(transformedRect, new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight()));
        } else {
            // The frame rectangle and the image rectangle are both scaled by previewScale about
            // the origin so that the corner lines match the scaled drawing.
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(previewScale, previewScale, 0, 0);
            originalRect = new RectF(watermarkData.bounds);
            scaleMatrix.mapRect(originalRect);

            transformedRect = new RectF();
            RectF bitmapRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
            Matrix tempMatrix = new Matrix(watermarkData.crossMatrix);
            Matrix baseInverse = new Matrix();
            watermarkData.baseMatrix.invert(baseInverse);
            tempMatrix.postConcat(baseInverse);
            tempMatrix.mapRect(transformedRect, bitmapRect);

            scaleMatrix.mapRect(transformedRect);
        }

        // Lines are drawn after resetting, because both rectangles are already in the canvas's
        // base coordinates.
        resetCanvasMatrix(canvas);

        // Lines joining the corners of the bounds with the corners of the image
        Path linePath = new Path();
        linePath.moveTo(originalRect.left, originalRect.top);
        linePath.lineTo(transformedRect.left, transformedRect.top);

        linePath.moveTo(originalRect.right, originalRect.top);
        linePath.lineTo(transformedRect.right, transformedRect.top);

        linePath.moveTo(originalRect.left, originalRect.bottom);
        linePath.lineTo(transformedRect.left, transformedRect.bottom);

        linePath.moveTo(originalRect.right, originalRect.bottom);
        linePath.lineTo(transformedRect.right, transformedRect.bottom);


        // Lines are slightly fainter than the image: opacity 255 gives 235, and opacity 10 gives
        // -10, clamped to 0. Only the stroke width is put back at the end, so this alpha stays on
        // strokePaint.
        int lineAlpha = watermarkData.opacity - 20;
        strokePaint.setAlpha(lineAlpha >= 0 ? lineAlpha : 0);

        float originalStroke = strokePaint.getStrokeWidth();

        // For the bounds-space output the stroke is divided by the scale MatrixUtils reads from
        // baseMatrix, so lines keep their on-screen thickness: a 9px stroke at previewScale 1 with
        // a base scale of 0.25 becomes 36.
        if (!isStroke)
            strokePaint.setStrokeWidth(originalStroke * previewScale / MatrixUtils.getScale(watermarkData.baseMatrix));

        canvas.drawPath(linePath, strokePaint);

        // A tintColor of 0 means no tint. SRC_IN over the layer recolors everything drawn in it,
        // image and lines, keeping each pixel's alpha; the xfermode is cleared afterwards, but the
        // new paint color stays.
        if (watermarkData.tintColor != 0) {
            imagePaint.setColor(watermarkData.tintColor);
            imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawPaint(imagePaint);
            imagePaint.setXfermode(null);
        }

        strokePaint.setStrokeWidth(originalStroke);
        canvas.restoreToCount(layer);
    }


    /**
     * Moves the image from beyond the top-left of the bounds to the bottom-right, both axes driven
     * by the same cycle percent, keeping the scale and rotation of the placement.
     */
    private void drawDiagonal1(Canvas canvas, WatermarkData watermarkData, long currentTime, int stepDuration, int startTime) {
        if (currentTime < startTime) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        // The image rectangle in view space, which gives how far outside the bounds the image must
        // start to be fully hidden.
        RectF bitmapBounds = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
        Matrix transformMatrix = new Matrix(watermarkData.matrix);
        transformMatrix.mapRect(bitmapBounds);

        // Bounds are mapped by baseMatrix alone, putting them in view space to match bitmapBounds.
        RectF viewBounds = new RectF(watermarkData.bounds);
        transformMatrix.reset();
        transformMatrix.postConcat(watermarkData.baseMatrix);
        transformMatrix.mapRect(viewBounds);

        // Percent before wrapping: currentTime 1250, startTime 1000, stepDuration 500 give 50, and
        // 1750 gives 150, which the modulus below wraps back to 50.
        float progress = (currentTime - startTime) * 100f / stepDuration;

        float horizontalTranslation = DensityUtil.mapRange(
                (int) (progress % 100),
                viewBounds.left - bitmapBounds.width(),
                viewBounds.right
        );

        float verticalTranslation = DensityUtil.mapRange(
                (int) (progress % 100),
                viewBounds.top - bitmapBounds.height(),
                viewBounds.bottom
        );

        // Only the translation entries are replaced. Scale, skew and rotation from the user's
        // placement are kept. The values go into transformMatrix, so watermark.matrix, the
        // placement the user set, stays as it is.
        float[] matrixValues = new float[9];
        watermarkData.matrix.getValues(matrixValues);
        matrixValues[Matrix.MTRANS_X] = horizontalTranslation;
        matrixValues[Matrix.MTRANS_Y] = verticalTranslation;
        transformMatrix.setValues(matrixValues);

        canvas.concat(transformMatrix);

        canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, bitmapPaint);
    }

    /**
     * Same as drawDiagonal1 with both ranges reversed: moves from beyond the bottom-right of the
     * bounds to the top-left.
     */
    private void drawDiagonal2(Canvas canvas, WatermarkData watermarkData, long currentTime, int stepDuration, int startTime) {
        if (currentTime < startTime) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        RectF bitmapBounds = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
        Matrix transformMatrix = new Matrix(watermarkData.matrix);
        transformMatrix.mapRect(bitmapBounds);

        RectF viewBounds = new RectF(watermarkData.bounds);
        transformMatrix.reset();
        transformMatrix.postConcat(watermarkData.baseMatrix);
        transformMatrix.mapRect(viewBounds);

        float progress = (currentTime - startTime) * 100f / stepDuration;

        float horizontalTranslation = DensityUtil.mapRange(
                (int) (progress % 100),
                viewBounds.right,
                viewBounds.left - bitmapBounds.width()
        );

        float verticalTranslation = DensityUtil.mapRange(
                (int) (progress % 100),
                viewBounds.bottom,
                viewBounds.top - bitmapBounds.height()
        );

        // As in drawDiagonal1, the placement keeps its scale and rotation and gets new translation
        // values, leaving watermark.matrix unchanged.
        float[] matrixValues = new float[9];
        watermarkData.matrix.getValues(matrixValues);
        matrixValues[Matrix.MTRANS_X] = horizontalTranslation;
        matrixValues[Matrix.MTRANS_Y] = verticalTranslation;
        transformMatrix.setValues(matrixValues);

        canvas.concat(transformMatrix);

        canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, bitmapPaint);
    }

    /**
     * Moves from beyond the bottom-left of the bounds to the top-right: x runs left to right while
     * y runs bottom to top.
     */
    private void drawDiagonal3(Canvas canvas, WatermarkData watermarkData, long currentTime, int stepDuration, int startTime) {
        if (currentTime < startTime) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        RectF bitmapBounds = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
        Matrix transformMatrix = new Matrix(watermarkData.matrix);
        transformMatrix.mapRect(bitmapBounds);

        RectF viewBounds = new RectF(watermarkData.bounds);
        transformMatrix.reset();
        transformMatrix.postConcat(watermarkData.baseMatrix);
        transformMatrix.mapRect(viewBounds);

        float progress = (currentTime - startTime) * 100f / stepDuration;

        float horizontalTranslation = DensityUtil.mapRange(
                (int) (progress % 100),
                viewBounds.left - bitmapBounds.width(),
                viewBounds.right
        );

        float verticalTranslation = DensityUtil.mapRange(
                (int) (progress % 100),
                viewBounds.bottom,
                viewBounds.top - bitmapBounds.height()
        );

        float[] matrixValues = new float[9];
        watermarkData.matrix.getValues(matrixValues);
        matrixValues[Matrix.MTRANS_X] = horizontalTranslation;
        matrixValues[Matrix.MTRANS_Y] = verticalTranslation;
        transformMatrix.setValues(matrixValues);

        canvas.concat(transformMatrix);

        canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, bitmapPaint);
    }

    /**
     * Moves from beyond the top-right of the bounds to the bottom-left: x runs right to left while
     * y runs top to bottom.
     */
    private void drawDiagonal4(Canvas canvas, WatermarkData watermarkData, long currentTime, int stepDuration, int startTime) {
        if (currentTime < startTime) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        RectF bitmapBounds = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
        Matrix transformMatrix = new Matrix(watermarkData.matrix);
        transformMatrix.mapRect(bitmapBounds);

        RectF viewBounds = new RectF(watermarkData.bounds);
        transformMatrix.reset();
        transformMatrix.postConcat(watermarkData.baseMatrix);
        transformMatrix.mapRect(viewBounds);

        float progress = (currentTime - startTime) * 100f / stepDuration;

        float horizontalTranslation = DensityUtil.mapRange(
                (int) (progress % 100),
                viewBounds.right,
                viewBounds.left - bitmapBounds.width()
        );

        float verticalTranslation = DensityUtil.mapRange(
                (int) (progress % 100),
                viewBounds.top - bitmapBounds.height(),
                viewBounds.bottom
        );

        float[] matrixValues = new float[9];
        watermarkData.matrix.getValues(matrixValues);
        matrixValues[Matrix.MTRANS_X] = horizontalTranslation;
        matrixValues[Matrix.MTRANS_Y] = verticalTranslation;
        transformMatrix.setValues(matrixValues);

        canvas.concat(transformMatrix);

        canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, bitmapPaint);
    }

    /**
     * Edit-mode drawing for the free layout: frame around the image while it is selected, then the
     * image, then the red guide lines for any axis that snapped.
     */
    private void drawFrameAndGuides(Canvas canvas) {

        int layerId = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        // Frame coordinates are in bitmap pixels, so the 20-unit margin grows and rotates with the
        // watermark.
        canvas.concat(watermark.matrix);

        if (watermark.showFrame) {
            int margin = 20;

            RectF frameRect = new RectF(-margin, -margin, WatermarkData.getBitmap().getWidth() + margin, WatermarkData.getBitmap().getHeight() + margin);
            canvas.drawRect(frameRect, framePaint);

            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(5);
            framePaint.setColor(Color.WHITE);
            canvas.drawRect(frameRect, framePaint);
        }

        // Restoring the layer also drops the concat above, so drawWatermark starts from the
        // canvas's own matrix.
        canvas.restoreToCount(layerId);

        drawWatermark(canvas, watermark, bitmapPaint, true);

        // Guides are measured in view pixels, spanning the full width or height through the view
        // center.
        resetCanvasMatrix(canvas);
        if (snapHorizontal) {
            canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight(), guidePaint);
        }
        if (snapVertical) {
            canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, guidePaint);
        }
    }

    /**
     * Unscaled form of drawWatermarkScaled, used by the frame drawing in this view.
     */
    public static void drawWatermark(Canvas canvas, WatermarkData watermarkData, Paint watermarkPaint, boolean applyTransformations) {
        drawWatermarkScaled(canvas, watermarkData, watermarkPaint, applyTransformations, 1f);
    }

    /**
     * Draws the single image inside its own layer so that the tint only recolors this image.
     * applyTransformations true places it with matrix in view space and scales about the top-left
     * of getRect(); false first undoes baseMatrix so the placement is in bounds coordinates and
     * scales about the origin.
     */
    public static void drawWatermarkScaled(Canvas canvas, WatermarkData watermarkData, Paint watermarkPaint, boolean applyTransformations,
                                           float scaleFactor) {
        int layerId = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        resetCanvasMatrix(canvas);

        float centerX, centerY;

        if (applyTransformations) {
            canvas.concat(watermarkData.matrix);

            Matrix tempMatrix = new Matrix();
            canvas.getMatrix().invert(tempMatrix);

            float[] points = {watermarkData.getRect().left, watermarkData.getRect().top};
            tempMatrix.mapPoints(points);

            centerX = points[0];
            centerY = points[1];
        } else {
            Matrix baseInverse = new Matrix();
            watermarkData.baseMatrix.invert(baseInverse);

            canvas.concat(baseInverse);
            canvas.concat(watermarkData.matrix);

            Matrix tempMatrix = new Matrix();
            canvas.getMatrix().invert(tempMatrix);

            float[] points = {0, 0};
            tempMatrix.mapPoints(points);

            centerX = points[0];
            centerY = points[1];
        }

        canvas.scale(scaleFactor, scaleFactor, centerX, centerY);

        // Opacity is set on the paint here, so callers do not need to set it first.
        watermarkPaint.setAlpha(watermarkData.opacity);
        canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, watermarkPaint);

        // Tint applies only when tintColor is not 0; SRC_IN recolors the image's pixels in the
        // layer, keeping their alpha.
        if (watermarkData.tintColor != 0) {
            watermarkPaint.setColor(watermarkData.tintColor);
            watermarkPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawPaint(watermarkPaint);
            watermarkPaint.setXfermode(null);
        }

        canvas.restoreToCount(layerId);
    }

    // Draws a dashed 4x4 grid over the bounds while the image is dragged.
    private void drawGrid(Canvas canvas) {
        // Shown only while dragging and not snapped, so the grid and the guide lines are never
        // drawn in the same frame.
        if (touching && !snapVertical && !snapHorizontal) {

            // Concatenating the inverse of the current matrix brings the canvas to identity, then
            // baseMatrix makes the grid coordinates those of bounds.
            canvas.getMatrix().invert(inverseMatrix);
            canvas.concat(inverseMatrix);
            canvas.concat(watermark.baseMatrix);

            if (gridPath.isEmpty()) {
                // Steps are truncated integers: bounds of 1000x750 give steps of 250 and 187, so
                // lines sit at 250, 500, 750 across and 187, 374, 561 down.
                int viewWidth = (int) watermark.bounds.width();
                int viewHeight = (int) watermark.bounds.height();

                int gridSize = 4;
                int horizontalStep = viewWidth / gridSize;
                int verticalStep = viewHeight / gridSize;

                float lineWidth = DensityUtil.dpToPx(getContext(), 0.5f) / MatrixUtils.getScale(watermark.baseMatrix);
                gridPaint.setStrokeWidth(lineWidth);
                gridPaint.setPathEffect(new DashPathEffect(new float[]{10 * lineWidth, 10 * lineWidth}, 1));

                gridPath.reset();
                for (int i = 1; i < gridSize; i++) {
                    gridPath.moveTo(0, i * verticalStep);
                    gridPath.lineTo(viewWidth, i * verticalStep);

                    gridOffsetPath.moveTo(0, i * verticalStep + lineWidth);
                    gridOffsetPath.lineTo(viewWidth, i * verticalStep + lineWidth);
                }
                for (int i = 1; i < gridSize; i++) {
                    gridPath.moveTo(i * horizontalStep, 0);
                    gridPath.lineTo(i * horizontalStep, viewHeight);

                    gridOffsetPath.moveTo(i * horizontalStep + lineWidth, 0);
                    gridOffsetPath.lineTo(i * horizontalStep + lineWidth, viewHeight);
                }
            }

            // The black lines, then white lines offset by one width, keep the grid visible on both
            // light and dark images.
            gridPaint.setColor(Color.BLACK);
            canvas.drawPath(gridPath, gridPaint);

            gridPaint.setColor(Color.WHITE);
            canvas.drawPath(gridOffsetPath, gridPaint);
        }
    }

    /**
     * Turns the image around the vertical axis, from 360 degrees down to 0 over each cycle, with
     * Camera's 3D rotation. The pivot is the center of the image's view-space rectangle, moved to
     * the origin before the rotation and back after it.
     */
    private void drawTiltY1(Canvas canvas, WatermarkData watermarkData, long currentTime, int stepDuration, int startTime) {
        if (currentTime < startTime) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        RectF bitmapRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
        watermarkData.matrix.mapRect(bitmapRect);

        // Same cycle percent as the other helpers, 0 to 99, turned into an angle between the two
        // end values.
        int progress = (int) (((currentTime - startTime) * 100f) / stepDuration % 100);
        float rotationAngle = DensityUtil.mapRange(progress, 360, 0);

        Matrix rotationMatrix = new Matrix();
        Camera camera = new Camera();
        camera.save();
        camera.rotateX(0);
        camera.rotateY(rotationAngle);
        camera.rotateZ(0);
        camera.getMatrix(rotationMatrix);
        rotationMatrix.preTranslate(-bitmapRect.centerX(), -bitmapRect.centerY());
        rotationMatrix.postTranslate(bitmapRect.centerX(), bitmapRect.centerY());
        camera.restore();
        canvas.concat(rotationMatrix);

        // Drawn with watermark.matrix in view space, without baseMatrix; the layer keeps the
        // rotation from leaking past this call.
        canvas.drawBitmap(WatermarkData.getBitmap(), watermarkData.matrix, bitmapPaint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Same as drawTiltY1 with the angle running from 0 up to 360, so the turn goes the other way.
     */
    private void drawTiltY2(Canvas canvas, WatermarkData watermarkData, long currentTime, int stepDuration, int startTime) {
        if (currentTime < startTime) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        RectF bitmapRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
        watermarkData.matrix.mapRect(bitmapRect);

        int progress = (int) (((currentTime - startTime) * 100f) / stepDuration % 100);
        float rotationAngle = DensityUtil.mapRange(progress, 0, 360);

        Matrix rotationMatrix = new Matrix();
        Camera camera = new Camera();
        camera.save();
        camera.rotateX(0);
        camera.rotateY(rotationAngle);
        camera.rotateZ(0);
        camera.getMatrix(rotationMatrix);
        rotationMatrix.preTranslate(-bitmapRect.centerX(), -bitmapRect.centerY());
        rotationMatrix.postTranslate(bitmapRect.centerX(), bitmapRect.centerY());
        camera.restore();
        canvas.concat(rotationMatrix);

        canvas.drawBitmap(WatermarkData.getBitmap(), watermarkData.matrix, bitmapPaint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Moves the image from just left of the bounds across to its right edge once per cycle; the
     * structure matches drawBottomToTop on the x axis.
     */
    public void drawLeftToRight(Canvas canvas, WatermarkData watermarkData, long currentTime, int stepDuration, int startTime) {
        if (currentTime < startTime) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        Matrix baseInverse = new Matrix();
        watermarkData.baseMatrix.invert(baseInverse);

        Matrix transformMatrix = new Matrix(watermarkData.matrix);
        transformMatrix.postConcat(baseInverse);

        RectF bitmapBounds = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
        transformMatrix.mapRect(bitmapBounds);

        // Example: a percent of 0 puts the image at minus its own width, fully left of the bounds,
        // and the offset rises toward the bounds width as the percent grows.
        float progress = DensityUtil.mapRange(
                (int) (((currentTime - startTime) * 100f / stepDuration) % 100),
                -bitmapBounds.width(),
                watermarkData.bounds.width()
        );

        // Cancels the horizontal translation reported by MatrixUtils, truncated to an int, so x
        // comes from progress while the vertical placement is kept.
        transformMatrix.postTranslate(-(int) MatrixUtils.getTranslateX(transformMatrix), 0);
        transformMatrix.postTranslate(progress, 0);


        bitmapPaint.setAlpha(watermarkData.opacity);
        transformMatrix.postConcat(watermarkData.baseMatrix);
        canvas.concat(transformMatrix);


        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, bitmapPaint);
    }

    /**
     * Mirror of drawLeftToRight: the offset runs from the bounds width down to minus the image
     * width.
     */
    private void drawRightToLeft(Canvas canvas, WatermarkData watermarkData, long currentTime, int stepDuration, int startTime) {
        if (currentTime < startTime) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        Matrix baseInverse = new Matrix();
        watermarkData.baseMatrix.invert(baseInverse);

        Matrix transformMatrix = new Matrix(watermarkData.matrix);
        transformMatrix.postConcat(baseInverse);

        RectF bitmapBounds = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
        transformMatrix.mapRect(bitmapBounds);

        float progress = DensityUtil.mapRange(
                (int) (((currentTime - startTime) * 100f / stepDuration) % 100),
                watermarkData.bounds.width(),
                -bitmapBounds.width()
        );

        transformMatrix.postTranslate(-(int) MatrixUtils.getTranslateX(transformMatrix), 0);
        transformMatrix.postTranslate(progress, 0);

        bitmapPaint.setAlpha(watermarkData.opacity);
        transformMatrix.postConcat(watermarkData.baseMatrix);
        canvas.concat(transformMatrix);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, bitmapPaint);
    }


    /**
     * Flat spin about the center of the image's view-space rectangle using a Camera z rotation
     * from 360 to 0. Unlike the tilt helpers it opens no layer of its own; the concat is dropped
     * when onDraw restores its layer.
     */
    private void drawSpin1(Canvas canvas, WatermarkData watermarkData, long currentTime, int stepDuration, int startTime) {
        if (currentTime < startTime) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        RectF bitmapRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
        watermarkData.matrix.mapRect(bitmapRect);

        int progress = (int) (((currentTime - startTime) * 100f) / stepDuration % 100);
        float rotationAngle = DensityUtil.mapRange(progress, 360, 0);

        Matrix rotationMatrix = new Matrix();
        Camera camera = new Camera();
        camera.save();
        camera.rotateX(0);
        camera.rotateY(0);
        camera.rotateZ(rotationAngle);
        camera.getMatrix(rotationMatrix);
        rotationMatrix.preTranslate(-bitmapRect.centerX(), -bitmapRect.centerY());
        rotationMatrix.postTranslate(bitmapRect.centerX(), bitmapRect.centerY());
        camera.restore();
        canvas.concat(rotationMatrix);

        canvas.drawBitmap(WatermarkData.getBitmap(), watermarkData.matrix, bitmapPaint);
    }

    /**
     * Same as drawSpin1 with the angle running from 0 to 360, spinning the other way.
     */
    private void drawSpin2(Canvas canvas, WatermarkData watermarkData, long currentTime, int stepDuration, int startTime) {
        if (currentTime < startTime) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        RectF bitmapRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
        watermarkData.matrix.mapRect(bitmapRect);

        int progress = (int) (((currentTime - startTime) * 100f) / stepDuration % 100);
        float rotationAngle = DensityUtil.mapRange(progress, 0, 360);

        Matrix rotationMatrix = new Matrix();
        Camera camera = new Camera();
        camera.save();
        camera.rotateX(0);
        camera.rotateY(0);
        camera.rotateZ(rotationAngle);
        camera.getMatrix(rotationMatrix);
        rotationMatrix.preTranslate(-bitmapRect.centerX(), -bitmapRect.centerY());
        rotationMatrix.postTranslate(bitmapRect.centerX(), bitmapRect.centerY());
        camera.restore();
        canvas.concat(rotationMatrix);

        canvas.drawBitmap(WatermarkData.getBitmap(), watermarkData.matrix, bitmapPaint);
    }

    /**
     * Also turns the view pager's swipe input on or off when the pager exists, so an image drag is
     * not taken as a page swipe.
     */
    public static void setCanSwipe(boolean canSwipe) {
        WatermarkView.canSwipe = canSwipe;
        if (MyApplication.viewPager != null)
            MyApplication.viewPager.setUserInputEnabled(canSwipe);
    }

    public static boolean isCanSwipe() {
        return WatermarkView.canSwipe;
    }

    // Cancels the canvas's current transformation.
    private static void resetCanvasMatrix(Canvas canvas) {
        // Concatenating the inverse makes the total matrix identity. If the current matrix cannot
        // be inverted, temp stays identity and the canvas is left as it was.
        Matrix temp = new Matrix();
        canvas.getMatrix().invert(temp);
        canvas.concat(temp);
    }

    // Tiles the image over a square buffer large enough to cover the rotated frame, then draws it rotated.
    public static void drawTile(Canvas canvas, WatermarkData watermarkData, Paint watermarkPaint, boolean applyTransformations, float scale) {
        // getRect() is used for the on-screen preview and bounds for the bounds-space output.
        RectF frameRect = applyTransformations ? watermarkData.getRect() : watermarkData.bounds;

        float frameWidth = frameRect.width() * scale;
        float frameHeight = frameRect.height() * scale;

        // A square buffer whose side is the frame's diagonal covers the frame at any rotation: a
        // 300x400 frame gives a 500x500 buffer.
        float diagonal = (float) Math.sqrt(frameWidth * frameWidth + frameHeight * frameHeight);

        Bitmap bufferBitmap = Bitmap.createBitmap((int) diagonal, (int) diagonal, Bitmap.Config.ARGB_8888);
        Canvas bufferCanvas = new Canvas(bufferBitmap);

        // count is the number of tiles per row. Example: diagonal 500, count 5 give a step of 100;
        // a 200x80 bitmap then scales by 0.5 and rows are 40 apart, giving 5 columns and 13 rows.
        int horizontalStep = (int) (diagonal / watermarkData.count);
        float scaleFactor = (float) horizontalStep / WatermarkData.getBitmap().getWidth();
        int verticalStep = (int) (WatermarkData.getBitmap().getHeight() * scaleFactor);

        Matrix instanceMatrix = new Matrix();
        float[] imageCenter = {WatermarkData.getBitmap().getWidth() / 2, WatermarkData.getBitmap().getHeight() / 2};
        float[] mappedCenter = new float[2];

        // Tiles are drawn opaque into the buffer and opacity is applied once when the buffer is
        // composited, so overlapping tiles do not darken each other.
        watermarkPaint.setAlpha(255);

        for (int y = 0; y < diagonal; y += verticalStep) {
            for (int x = 0; x < diagonal; x += horizontalStep) {
                instanceMatrix.reset();
                instanceMatrix.postScale(scaleFactor, scaleFactor);
                instanceMatrix.postTranslate(x, y);
                instanceMatrix.mapPoints(mappedCenter, imageCenter);
                // scaleTile shrinks each tile about its own center, so the grid spacing stays the
                // same and only gaps appear: 0.5 leaves each tile at half size in the middle of
                // its cell.
                instanceMatrix.postScale(watermarkData.scaleTile, watermarkData.scaleTile, mappedCenter[0], mappedCenter[1]);

                resetCanvasMatrix(bufferCanvas);
                bufferCanvas.concat(instanceMatrix);

                bufferCanvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, watermarkPaint);
            }
        }

        watermarkPaint.setAlpha(watermarkData.opacity);

        resetCanvasMatrix(canvas);

        // Centers the buffer on the frame: a 300x400 frame at (10, 20) with a 500 buffer gives an
        // offset of (10 - 100, 20 - 50) = (-90, -30).
        Matrix finalMatrix = new Matrix();
        finalMatrix.postTranslate(
                frameRect.left + (frameWidth - bufferBitmap.getWidth()) / 2,
                frameRect.top + (frameHeight - bufferBitmap.getHeight()) / 2
        );

        // The preview pivots on the frame center in view space; the output pivots on half the
        // scaled frame size measured from the origin.
        float[] rotationCenter = applyTransformations ?
                new float[]{frameRect.centerX(), frameRect.centerY()} :
                new float[]{frameWidth / 2, frameHeight / 2};
        finalMatrix.postRotate(watermarkData.rotateTile, rotationCenter[0], rotationCenter[1]);

        int layerId = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(bufferBitmap, finalMatrix, watermarkPaint);

        if (watermarkData.tintColor != 0) {
            watermarkPaint.setColor(watermarkData.tintColor);
            watermarkPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawPaint(watermarkPaint);
            watermarkPaint.setXfermode(null);
        }

        canvas.restoreToCount(layerId);
        // The buffer is allocated again on every call and freed here once drawn.
        bufferBitmap.recycle();
    }

    /**
     * Mirror of drawBottomToTop: the vertical offset runs from minus the image height down to the
     * bounds height.
     */
    private void drawTopToBottom(Canvas canvas, WatermarkData watermarkData, long currentTime, int stepDuration, int startTime) {
        if (currentTime < startTime) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        Matrix baseInverse = new Matrix();
        watermarkData.baseMatrix.invert(baseInverse);

        Matrix transformMatrix = new Matrix(watermarkData.matrix);
        transformMatrix.postConcat(baseInverse);

        RectF bitmapBounds = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
        transformMatrix.mapRect(bitmapBounds);

        float progress = DensityUtil.mapRange(
                (int) (((currentTime - startTime) * 100f / stepDuration) % 100),
                -bitmapBounds.height(),
                watermarkData.bounds.height()
        );

        transformMatrix.postTranslate(0, -(int) MatrixUtils.getTranslateY(transformMatrix));
        transformMatrix.postTranslate(0, progress);


        bitmapPaint.setAlpha(watermarkData.opacity);
        transformMatrix.postConcat(watermarkData.baseMatrix);
        canvas.concat(transformMatrix);


        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(WatermarkData.getBitmap(), 0, 0, bitmapPaint);
    }

    /**
     * Tilts the image about the horizontal axis, with the Camera x rotation running from 0 to 360
     * about the center of the image's view-space rectangle.
     */
    private void drawTiltX1(Canvas canvas, WatermarkData watermarkData, long currentTime, int stepDuration, int startTime) {
        if (currentTime < startTime) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        RectF bitmapRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
        watermarkData.matrix.mapRect(bitmapRect);

        int progress = (int) (((currentTime - startTime) * 100f) / stepDuration % 100);
        float rotationAngle = DensityUtil.mapRange(progress, 0, 360);

        Matrix rotationMatrix = new Matrix();
        Camera camera = new Camera();
        camera.save();
        camera.rotateX(rotationAngle);
        camera.rotateY(0);
        camera.rotateZ(0);
        camera.getMatrix(rotationMatrix);
        rotationMatrix.preTranslate(-bitmapRect.centerX(), -bitmapRect.centerY());
        rotationMatrix.postTranslate(bitmapRect.centerX(), bitmapRect.centerY());
        camera.restore();
        canvas.concat(rotationMatrix);

        canvas.drawBitmap(WatermarkData.getBitmap(), watermarkData.matrix, bitmapPaint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Same as drawTiltX1 with the angle running from 360 to 0.
     */
    private void drawTiltX2(Canvas canvas, WatermarkData watermarkData, long currentTime, int stepDuration, int startTime) {
        if (currentTime < startTime) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        RectF bitmapRect = new RectF(0, 0, WatermarkData.getBitmap().getWidth(), WatermarkData.getBitmap().getHeight());
        watermarkData.matrix.mapRect(bitmapRect);

        int progress = (int) (((currentTime - startTime) * 100f) / stepDuration % 100);
        float rotationAngle = DensityUtil.mapRange(progress, 360, 0);

        Matrix rotationMatrix = new Matrix();
        Camera camera = new Camera();
        camera.save();
        camera.rotateX(rotationAngle);
        camera.rotateY(0);
        camera.rotateZ(0);
        camera.getMatrix(rotationMatrix);
        rotationMatrix.preTranslate(-bitmapRect.centerX(), -bitmapRect.centerY());
        rotationMatrix.postTranslate(bitmapRect.centerX(), bitmapRect.centerY());
        camera.restore();
        canvas.concat(rotationMatrix);

        canvas.drawBitmap(WatermarkData.getBitmap(), watermarkData.matrix, bitmapPaint);
        canvas.restoreToCount(saveCount);
    }

    private void initPaints() {
        // 3dp in pixels for the current density: at density 2.0 this is 6px.
        snapThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        boundPaint = new Paint();
        boundPaint.setAntiAlias(true);
        boundPaint.setFilterBitmap(true);
        boundPaint.setColor(getResources().getColor(R.color.color_app_2));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 3));

        gridPaint.setAntiAlias(true);
        gridPaint.setDither(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.BLACK);
        gridPaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setStrokeCap(Paint.Cap.ROUND);

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        // The fill color keeps this alpha of 100 until drawFrameAndGuides first sets a color.
        framePaint.setAlpha(100);

        guidePaint.setAntiAlias(true);
        guidePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        guidePaint.setColor(Color.RED);
    }

    /**
     * Returns onDraw to the edit-mode branch on the next frame.
     */
    public void stopAnimation() {
        animating = false;
        invalidate();
    }

    /**
     * Stores the time for a single invalidate; nothing here schedules more frames, so the caller
     * moves playback along by calling again with each new time.
     */
    public void startAnimation(int duration) {
        animating = true;
        // The argument is the video position in ms (as the video screen passes it); what is stored
        // is used as the current time by the helpers, which compare it with startTime and
        // stepDuration, also in ms.
        animationDuration = duration;
        invalidate();
    }


    /**
     * While the frame is showing, every event goes straight to onTouchEvent and is consumed,
     * skipping normal dispatch; otherwise the standard path runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (watermark != null && watermark.showFrame) {
            onTouchEvent(ev);
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    public int getCountTile() {
        // Reads the tile count clamped to 2..15.
        return (int) DensityUtil.clamp(watermark.count, 2, 15);
    }

    public Matrix getMatrixBoundImage() {
        return watermark.baseMatrix;
    }

    public int getOpacity() {
        return (int) DensityUtil.clamp(watermark.opacity, 0, 225);
    }

    public RectF getRectBoundImage() {
        return watermark.bounds;
    }

    public int getRotateTile() {
        return (int) DensityUtil.clamp(watermark.rotateTile, 0, 360);
    }

    /**
     * Cross and free rotation are the same angle field, so both getters return the same value.
     */
    public int getRotationCross() {
        return (int) DensityUtil.clamp(watermark.angle, 0, 360);
    }

    public int getRotationFree() {
        return (int) DensityUtil.clamp(watermark.angle, 0, 360);
    }

    public int getScaleCross() {
        return (int) DensityUtil.clamp(watermark.scaleCross, 0.1f, 1);
    }

    public int getScaleFree() {
        return (int) DensityUtil.clamp(watermark.scaleFree, 0.1f, 2);
    }

    public int getScaleTile() {
        return (int) DensityUtil.clamp(watermark.scaleTile, 0.1f, 1);
    }

    public WatermarkData.WatermarkType getStyleWatermark() {
        return watermark.type;
    }

    /**
     * Draws the chosen layout, then always covers the area outside the bounds as the last step,
     * which also hides any part of a sliding image outside them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (watermark == null)
            return;


        // Reset every frame because the helpers and draw paths leave their own alpha and color on
        // this paint.
        bitmapPaint.setAlpha(watermark.opacity);

        switch (watermark.type) {
            // previewScale 1 with isStroke true draws in view space at the placement's own size.
            case CROSS -> drawCrossStyle(canvas, watermark, bitmapPaint, strokePaint, true, 1);
            case TILE -> drawTile(canvas, watermark, bitmapPaint, true, 1);
            case FREE -> {
                // Animation helpers run inside one layer so their CLEAR calls and the tint below
                // affect only the watermark; an animation name that matches no case draws no
                // image.
                if (animating && !"No animation".equals(watermark.animation)) {
                    int layerId = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
                    switch (watermark.animation) {
                        case "Rotation 1" -> drawSpin1(canvas, watermark, animationDuration, watermark.stepDuration, watermark.startTime);
                        case "Rotation 2" -> drawSpin2(canvas, watermark, animationDuration, watermark.stepDuration, watermark.startTime);
                        case "Horizontal 1" -> drawTiltY1(canvas, watermark, animationDuration, watermark.stepDuration, watermark.startTime);
                        case "Horizontal 2" -> drawTiltY2(canvas, watermark, animationDuration, watermark.stepDuration, watermark.startTime);
                        case "Vertical 1" -> drawTiltX1(canvas, watermark, animationDuration, watermark.stepDuration, watermark.startTime);
                        case "Vertical 2" -> drawTiltX2(canvas, watermark, animationDuration, watermark.stepDuration, watermark.startTime);
                        case "Right to left" -> drawRightToLeft(canvas, watermark, animationDuration, watermark.stepDuration, watermark.startTime);
                        case "Left to right" -> drawLeftToRight(canvas, watermark, animationDuration, watermark.stepDuration, watermark.startTime);
                        case "Top to bottom" -> drawTopToBottom(canvas, watermark, animationDuration, watermark.stepDuration, watermark.startTime);
                        case "Bottom to top" -> drawBottomToTop(canvas, watermark, animationDuration, watermark.stepDuration, watermark.startTime);
                        case "Diagonal 1" -> drawDiagonal1(canvas, watermark, animationDuration, watermark.stepDuration, watermark.startTime);
                        case "Diagonal 2" -> drawDiagonal2(canvas, watermark, animationDuration, watermark.stepDuration, watermark.startTime);
                        case "Diagonal 3" -> drawDiagonal3(canvas, watermark, animationDuration, watermark.stepDuration, watermark.startTime);
                        case "Diagonal 4" -> drawDiagonal4(canvas, watermark, animationDuration, watermark.stepDuration, watermark.startTime);
                    }

                    if (watermark.tintColor != 0) {
                        bitmapPaint.setColor(watermark.tintColor);
                        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawPaint(bitmapPaint);
                        bitmapPaint.setXfermode(null);
                    }

                    canvas.restoreToCount(layerId);
                } else {
                    // Edit mode: frame, image and guides, then the drag grid on top.
                    drawFrameAndGuides(canvas);
                    drawGrid(canvas);
                }
            }
        }

        eraseOutsideBounds(canvas);
    }

    public void setPathImage(String pathImage) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the free layout reacts to touch; other layouts fall through to the default
        // handling.
        if (watermark != null && watermark.type == WatermarkData.WatermarkType.FREE) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouch.set(x, y);

                    // The frame shows only when the press lands on the image; a press elsewhere
                    // hides it and lets the pager swipe again.
                    watermark.showFrame = isPointOnImage(x, y);
                    setCanSwipe(!watermark.showFrame);

                    if (watermark.showFrame) {
                        touching = true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (watermark.showFrame) {
                        // Moves the placement by the finger delta in view pixels, then
                        // snapToCenter may pull it onto the center lines.
                        watermark.matrix.postTranslate(x - lastTouch.x, y - lastTouch.y);
                        lastTouch.set(x, y);
                        snapToCenter();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The frame stays shown after lifting; only the drag state and the snap guides
                    // are cleared.
                    touching = false;

                    setCanSwipe(true);

                    snapHorizontal = snapVertical = false;
                    break;
            }

            invalidate();
            // Returning false for a press off the image means this view does not receive the rest
            // of that gesture.
            return watermark.showFrame;
        }

        return super.onTouchEvent(event);
    }

    public void setCount(int count) {
        // Slider value through mapRange, then Math.abs and an int cast give the tile count;
        // postInvalidate can be called from any thread.
        watermark.count = (int) Math.abs(DensityUtil.mapRange(count, 2, 15));

        postInvalidate();
    }

    public void setOpacity(int opacity) {
        // The mapped value is truncated to an int alpha.
        watermark.opacity = (int) (DensityUtil.mapRange(opacity, 0, 255));

        postInvalidate();
    }

    public void setRotateTile(int rotateTile) {
        watermark.rotateTile = DensityUtil.mapRange(rotateTile, 0, 360);

        postInvalidate();
    }

    public void setRotationCross(int rotationCross) {
        watermark.angle = DensityUtil.mapRange(rotationCross, 0, 360);
        // updateCross runs after the angle changes so the data refreshes itself before the redraw;
        // the angle field is shared with free mode.
        watermark.updateCross();

        postInvalidate();
    }

    public void setRotationFree(int rotationFree) {
        watermark.angle = DensityUtil.mapRange(rotationFree, 0, 360);
        // Same angle field as the cross setter, followed by updateFree.
        watermark.updateFree();

        postInvalidate();
    }

    public void setScaleCross(int scaleCross) {
        watermark.scaleCross = DensityUtil.mapRange(scaleCross, 0.1f, 1);
        watermark.updateCross();

        postInvalidate();
    }

    public void setScaleFree(int scaleFree) {
        // Scale range 0.1 to 2 for free mode, followed by updateFree.
        watermark.scaleFree = DensityUtil.mapRange(scaleFree, 0.1f, 2);
        watermark.updateFree();

        postInvalidate();
    }

    public void setScaleTile(int scaleTile) {
        // The stored value is what drawTile uses to shrink each tile within its cell.
        watermark.scaleTile = DensityUtil.mapRange(scaleTile, 0.1f, 1);

        postInvalidate();
    }

    public void setStyleWatermark(WatermarkData.WatermarkType styleWatermark) {
        watermark.type = styleWatermark;

        postInvalidate();
    }

    public void setWatermarkData(WatermarkData watermarkData) {
        watermark = watermarkData;

        // Uses invalidate rather than postInvalidate, so this must be called on the UI thread.
        invalidate();
    }
}
