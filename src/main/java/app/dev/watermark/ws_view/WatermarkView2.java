/*
 * Draws a text bitmap as a watermark in one of three layouts: tiled over a grid, or once in the
 * middle with guide lines to the view's corners or edge centers. Each frame is first composed into
 * a buffer through bufferCanvas, and onDraw then paints bitmapChoose onto the view through
 * canvasMatrix at the chosen opacity. The setters only store angle, scale, opacity or mode and ask
 * for a redraw. Each layout helper clears the buffer and calls applyRotation to rebuild the one
 * shared rotateMatrix before each copy of the text is drawn.
 */
package app.dev.watermark.ws_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;

public class WatermarkView2 extends TransformHandleView {

    Bitmap bitmapChoose;
    Canvas bufferCanvas;
    private int columns;

    private float angle;
    private float scale;

    int centerX, centerY;
    int viewWidth, viewHeight;
    private int rows;
    Matrix rotateMatrix, canvasMatrix;
    Paint tilePaint;
    private Paint paintLine;
    Bitmap bitmapText;
    Paint watermarkPaint;
    int mode;
    private int opacity;

    protected WatermarkView2() {
        super(null);
    }

    /**
     * Tiles sit edge to edge in text-bitmap units. With a 200x80 bitmap, row 1 column 2 starts at
     * (400, 80), and each tile is turned and scaled about its own offset pivot before it is drawn.
     */
    private void drawTiles(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                int x = j * bitmapText.getWidth();
                int y = i * bitmapText.getHeight();
                applyRotation(x, y);
                canvas.setMatrix(rotateMatrix);
                canvas.drawBitmap(bitmapText, x, y, tilePaint);
            }
        }
    }

    public int getOpacityWatermark() {
        return opacity;
    }

    public Bitmap getWatermarkBitmap() {
        return bitmapChoose;
    }

    private void drawCornerLines(Canvas canvas, int x1, int y1) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Resetting to identity keeps the guide lines in plain view coordinates. Each line runs
        // from a view corner to the matching corner of the text rectangle before rotation.
        canvas.setMatrix(null);
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(x1, y1);
        path.moveTo(viewWidth, 0);
        path.lineTo(x1 + bitmapText.getWidth(), y1);
        path.moveTo(0, viewHeight);
        path.lineTo(x1, y1 + bitmapText.getHeight());
        path.moveTo(viewWidth, viewHeight);
        path.lineTo(x1 + bitmapText.getWidth(), y1 + bitmapText.getHeight());
        canvas.drawPath(path, paintLine);
        applyRotation(x1, y1);
        canvas.setMatrix(rotateMatrix);
        canvas.drawBitmap(bitmapText, x1, y1, watermarkPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only bitmapText is checked here, so the buffer canvas, bitmapChoose, the paints and
        // canvasMatrix must already be set when a draw happens.
        if (this.bitmapText == null) return;
        // Centers the text: a 1000-pixel-wide view and a 200-pixel-wide bitmap give startX 400.
        int startX = (viewWidth - this.bitmapText.getWidth()) / 2;
        int startY = (viewHeight - this.bitmapText.getHeight()) / 2;
        // 1: tiled, 2: lines to the corners, 3: lines to the edge centers
        watermarkPaint.setAlpha(255);
        // A mode outside 1 to 3 leaves the buffer as the last frame left it, and that content is
        // still shown below.
        if (mode == 1) {
            drawTiles(this.bufferCanvas);
        } else if (mode == 2) {
            drawCornerLines(this.bufferCanvas, startX, startY);
        } else if (mode == 3) {
            drawCenterLines(this.bufferCanvas, startX, startY);
        }
        canvas.concat(canvasMatrix);
        // The shared paint draws the text into the buffer at full alpha above and takes the user
        // opacity only now, so the opacity is applied once, when the buffer reaches the screen.
        watermarkPaint.setAlpha(opacity);
        canvas.drawBitmap(this.bitmapChoose, 0, 0, watermarkPaint);
    }

    public void setAngle(float angle) {
        this.angle = angle;
        // postInvalidate lets angle, opacity and scale be set from any thread, whereas setMode
        // uses invalidate and so belongs on the UI thread.
        postInvalidate();
    }

    public void setCanvasMatrix(Matrix canvasMatrix) {
        // No redraw is requested here, so the new matrix takes effect on the next draw.
        this.canvasMatrix = canvasMatrix;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        postInvalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        postInvalidate();
    }

    /**
     * Rotation and scale share the pivot (x + centerX, y + centerY), so each copy turns about a
     * point offset from its own top-left corner. Because the matrix is shared, a caller must apply
     * it to the canvas before the next call rebuilds it.
     */
    private void applyRotation(int x, int y) {
        if (rotateMatrix == null) {
            return;
        }
        try {
            rotateMatrix.reset();
            rotateMatrix.postRotate(angle, x + centerX, y + centerY);
            rotateMatrix.postScale(scale, scale, x + centerX, y + centerY);
        } catch (OutOfMemoryError unused) {
        }
    }

    private void drawCenterLines(Canvas canvas, int x1, int y1) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // With a 1000x600 view and a 200x80 bitmap at (400, 260), midX is 500 and midY is 300, so
        // the top line runs from (500, 0) to (500, 260).
        int midX = x1 + this.bitmapText.getWidth() / 2;
        int midY = y1 + this.bitmapText.getHeight() / 2;
        canvas.setMatrix(null);
        Path path = new Path();
        path.moveTo(viewWidth / 2, 0);
        path.lineTo(midX, y1);
        path.moveTo(viewWidth, viewHeight / 2);
        path.lineTo(x1 + this.bitmapText.getWidth(), midY);
        path.moveTo(viewWidth / 2, viewHeight);
        path.lineTo(midX, y1 + this.bitmapText.getHeight());
        path.moveTo(0, viewHeight / 2);
        path.lineTo(x1, midY);
        canvas.drawPath(path, paintLine);
        applyRotation(x1, y1);
        canvas.setMatrix(rotateMatrix);
        canvas.drawBitmap(this.bitmapText, x1, y1, watermarkPaint);
    }
}
