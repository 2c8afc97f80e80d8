/*
 * Draws a background bitmap through canvasMatrix, with an optional same-sized overlay faded by
 * opacityFilter and an optional 8 by 8 dashed grid on top. setBgBitmap must come before
 * setFilterBitmap, getCenterPoint or getRawRect, because each of these reads the bitmap's size
 * without a null check. Drawing, by contrast, simply skips until a bitmap exists.
 */
package app.dev.watermark.ws_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.dev.watermark.util.DensityUtil;
import app.media.matrix.MatrixUtils;

public class CanvasImageView extends TransformHandleView {

    private Bitmap pipBitmap;

    public boolean locked = false;
    public String tag = "";

    private Matrix canvasMatrix = new Matrix();

    private int opacityFilter = 0xFF;

    private Bitmap filterOverlay;

    Paint filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Paint pipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Path solidPath = new Path();

    private Path shadowPath = new Path();

    private Paint gridPaint = new Paint();

    private boolean gridVisible = false;


    public CanvasImageView(Context context) {
        super(context);

        filterPaint.setFilterBitmap(true);
        pipPaint.setFilterBitmap(true);

        gridPaint.setAntiAlias(true);
        gridPaint.setDither(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.BLACK);
        gridPaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void drawContent(Canvas canvas) {
        if (pipBitmap == null) return;
        // concat keeps whatever transform the canvas already has and adds canvasMatrix, so the
        // overlay and the grid drawn after it share the bitmap's pixel coordinates.
        canvas.concat(canvasMatrix);
        canvas.drawBitmap(pipBitmap, 0, 0, pipPaint);
        if (filterOverlay != null) {
            // setAlpha takes 0 to 255, and the default of 0xFF draws the overlay fully opaque.
            filterPaint.setAlpha(opacityFilter);
            canvas.drawBitmap(filterOverlay, 0, 0, filterPaint);
        }
        if (gridVisible) {
            drawGrid(canvas, 8, 8);
        }
    }

    private void drawGrid(Canvas canvas, int columns, int rows) {
        int canvasWidth = pipBitmap.getWidth();
        int canvasHeight = pipBitmap.getHeight();

        // This uses integer division: a 1000 px wide bitmap gives 125 px columns, and with i
        // running from 1 to 7 there are seven inner lines in each direction.
        int blockWidth = canvasWidth / columns;
        int blockHeight = canvasHeight / rows;

        // Dividing by the matrix scale keeps the on-screen thickness near 0.5 dp however far the
        // bitmap is zoomed, since the grid is drawn in bitmap coordinates.
        float strokeWidth = DensityUtil.dpToPx(getContext(), 0.5f) / MatrixUtils.getScale(canvasMatrix);

        gridPaint.setStrokeWidth(strokeWidth);

        // Dashes and gaps are each ten stroke widths long, so they scale with zoom as well.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{strokeWidth * 10, strokeWidth * 10}, 1));

        solidPath.reset();
        shadowPath.reset();

        for (int i = 1; i < rows; i++) {
            solidPath.moveTo(0, i * blockHeight);
            solidPath.lineTo(canvasWidth, i * blockHeight);
            // The shadow copy sits one stroke width lower (and one to the right for columns).
            // Drawing black and then white gives a two-tone line that shows on both light and dark
            // images.
            shadowPath.moveTo(0, i * blockHeight + strokeWidth);
            shadowPath.lineTo(canvasWidth, i * blockHeight + strokeWidth);
        }

        for (int i = 1; i < columns; i++) {
            solidPath.moveTo(i * blockWidth, 0);
            solidPath.lineTo(i * blockWidth, canvasHeight);
            shadowPath.moveTo(i * blockWidth + strokeWidth, 0);
            shadowPath.lineTo(i * blockWidth + strokeWidth, canvasHeight);
        }

        gridPaint.setColor(Color.BLACK);
        canvas.drawPath(solidPath, gridPaint);
        gridPaint.setColor(Color.WHITE);
        canvas.drawPath(shadowPath, gridPaint);
    }

    public Matrix getCanvasMatrix() {
        return this.canvasMatrix;
    }

    public float[] getCenterPoint() {
        float[] center = new float[]{pipBitmap.getWidth() / 2, pipBitmap.getHeight() / 2};
        this.canvasMatrix.mapPoints(center);
        return center;
    }

    public Bitmap getFilterBitmap() {
        return this.filterOverlay;
    }

    public int getOpacityFilter() {
        return this.opacityFilter;
    }

    public Bitmap getPipBitmap() {
        return this.pipBitmap;
    }

    public RectF getRawRect() {
        RectF rectF = new RectF(0, 0, this.pipBitmap.getWidth(), this.pipBitmap.getHeight());
        this.canvasMatrix.mapRect(rectF, rectF);
        return rectF;
    }

    public void toggleGrid() {
        gridVisible = !gridVisible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    public void setBgBitmap(Bitmap pipBitmap) {
        this.pipBitmap = pipBitmap;
        invalidate();
    }

    public void setCanvasMatrix(Matrix mtx) {
        // The given matrix is kept by reference, not copied, and no redraw is requested, so the
        // caller must invalidate after changing it.
        canvasMatrix = mtx;
    }

    public void setFilterBitmap(Bitmap bitmap) {
        // The overlay is redrawn into a new bitmap with the background's size and config,
        // positioned by the matrix from MatrixUtils.fitRectMatrix. This lets drawContent draw it
        // at 0,0 over the background.
        Matrix matrix = MatrixUtils.fitRectMatrix(new Rect(0, 0, pipBitmap.getWidth(), pipBitmap.getHeight()), bitmap);
        filterOverlay = Bitmap.createBitmap(pipBitmap.getWidth(), pipBitmap.getHeight(), pipBitmap.getConfig());
        Canvas canvas = new Canvas(filterOverlay);
        canvas.drawBitmap(bitmap, matrix, pipPaint);
        invalidate();
    }

    public void setOpacityFilter(int opacity) {
        opacityFilter = opacity;
        invalidate();
    }
}
