// Stand-in for com.msc.app.eraser.EraserView, a bitmap eraser view from an outside library that no
// registry serves. Written from the app's caller (screen/eraser/EraserFragment).
package com.msc.app.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Shows a bitmap fitted to the view and erases the pixels the user touches.
 * <ul>
 * <li>{@link Action#MANUAL_CLEAR}: a drag erases a stroke of the eraser size. The erasing point is
 * drawn the offset above the finger, so the finger does not hide it.</li>
 * <li>{@link Action#AUTO_CLEAR}: a tap erases the area of similar colour around the tapped pixel
 * (colours within the tolerance on every channel), on a background thread.</li>
 * <li>{@link Action#ZOOM}: touches are left to the parent, e.g. a zoom layout.</li>
 * </ul>
 * Every erase can be undone and redone; the last {@value #MAX_UNDO} states are kept.
 */
public class EraserView extends View {

    public enum Action {MANUAL_CLEAR, AUTO_CLEAR, ZOOM}

    private static final int MAX_UNDO = 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Matrix bitmapMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Deque<Bitmap> undoStates = new ArrayDeque<>();
    private final Deque<Bitmap> redoStates = new ArrayDeque<>();

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private Action action = Action.MANUAL_CLEAR;
    private int sizeEraser = 40;
    private float offset;
    private float colorTolerance;
    private int colorEraserCircle = Color.RED;
    private int colorTouchCircle = Color.RED;
    private int sizeTouchCircle = 4;
    private Button undoButton;
    private Button redoButton;
    private View loadingModal;
    private boolean busy;

    private final Path stroke = new Path();
    private boolean touching;
    private float touchX, touchY;

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        circlePaint.setStyle(Paint.Style.STROKE);
    }

    public void setBitmap(Bitmap source) {
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(bitmap);
        undoStates.clear();
        redoStates.clear();
        updateButtons();
        fitBitmap();
        invalidate();
    }

    /** The bitmap with the erased pixels made transparent. */
    public Bitmap getResultBitmap() {
        return bitmap;
    }

    public void setAction(Action action) {
        this.action = action;
        touching = false;
        invalidate();
    }

    /** Diameter of the eraser in view pixels. */
    public void setSizeEraser(int size) {
        this.sizeEraser = size;
        invalidate();
    }

    /** How far above the finger the manual eraser works, in view pixels. */
    public void setOffset(float offset) {
        this.offset = offset;
        invalidate();
    }

    /** Largest difference per colour channel (0..255) that auto clear still takes as the same colour. */
    public void setColorTolerance(float tolerance) {
        this.colorTolerance = tolerance;
    }

    public void setColorEraserCircle(int color) {
        this.colorEraserCircle = color;
    }

    public void setColorTouchCircle(int color) {
        this.colorTouchCircle = color;
    }

    /** Radius of the circle drawn under the finger, in view pixels. */
    public void setSizeTouchCircle(int size) {
        this.sizeTouchCircle = size;
    }

    /** Buttons enabled while there is something to undo or redo. */
    public void setUndoRedoButtons(Button undo, Button redo) {
        this.undoButton = undo;
        this.redoButton = redo;
        updateButtons();
    }

    /** A view shown while an auto clear runs. */
    public void setLoadingModal(View loadingModal) {
        this.loadingModal = loadingModal;
    }

    public void undo() {
        if (busy || undoStates.isEmpty()) return;
        redoStates.push(bitmap);
        setWorking(undoStates.pop());
    }

    public void redo() {
        if (busy || redoStates.isEmpty()) return;
        undoStates.push(bitmap);
        setWorking(redoStates.pop());
    }

    private void setWorking(Bitmap state) {
        bitmap = state;
        bitmapCanvas = new Canvas(bitmap);
        updateButtons();
        invalidate();
    }

    /** Keeps the current state for undo; a new erase drops what could be redone. */
    private void saveState() {
        undoStates.push(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        while (undoStates.size() > MAX_UNDO) {
            undoStates.removeLast();
        }
        redoStates.clear();
        updateButtons();
    }

    private void updateButtons() {
        if (undoButton != null) undoButton.setEnabled(!undoStates.isEmpty());
        if (redoButton != null) redoButton.setEnabled(!redoStates.isEmpty());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmap();
    }

    private void fitBitmap() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        bitmapMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        bitmapMatrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint);
        if (touching && action == Action.MANUAL_CLEAR) {
            circlePaint.setColor(colorEraserCircle);
            canvas.drawCircle(touchX, touchY - offset, sizeEraser / 2f, circlePaint);
            circlePaint.setColor(colorTouchCircle);
            canvas.drawCircle(touchX, touchY, sizeTouchCircle, circlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || busy || action == Action.ZOOM) return false;
        if (action == Action.AUTO_CLEAR) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                float[] p = {event.getX(), event.getY()};
                inverse.mapPoints(p);
                autoClear((int) p[0], (int) p[1]);
            }
            return true;
        }
        touchX = event.getX();
        touchY = event.getY();
        float[] p = {touchX, touchY - offset};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                saveState();
                touching = true;
                stroke.reset();
                stroke.moveTo(p[0], p[1]);
                // A tap alone erases a dot.
                stroke.lineTo(p[0], p[1] + 0.1f);
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.lineTo(p[0], p[1]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                return true;
        }
        // The size is in view pixels, so it is brought to bitmap pixels.
        erasePaint.setStrokeWidth(inverse.mapRadius(sizeEraser / 2f) * 2);
        bitmapCanvas.drawPath(stroke, erasePaint);
        invalidate();
        return true;
    }

    private void autoClear(int x, int y) {
        if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()
                || Color.alpha(bitmap.getPixel(x, y)) == 0) return;
        saveState();
        busy = true;
        if (loadingModal != null) loadingModal.setVisibility(View.VISIBLE);
        final Bitmap target = bitmap;
        final int tolerance = (int) colorTolerance;
        new Thread(() -> {
            int w = target.getWidth();
            int h = target.getHeight();
            int[] pixels = new int[w * h];
            target.getPixels(pixels, 0, w, 0, 0, w, h);
            floodClear(pixels, w, h, x, y, tolerance);
            mainHandler.post(() -> {
                target.setPixels(pixels, 0, w, 0, 0, w, h);
                busy = false;
                if (loadingModal != null) loadingModal.setVisibility(View.GONE);
                invalidate();
            });
        }).start();
    }

    /** Makes transparent the pixels joined to (x, y) whose colour is near the colour there. */
    private static void floodClear(int[] pixels, int w, int h, int x, int y, int tolerance) {
        int seed = pixels[y * w + x];
        int[] stack = new int[w * h];
        boolean[] seen = new boolean[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        seen[y * w + x] = true;
        while (top > 0) {
            int i = stack[--top];
            pixels[i] = Color.TRANSPARENT;
            int px = i % w;
            int py = i / w;
            int[] next = {px > 0 ? i - 1 : -1, px < w - 1 ? i + 1 : -1, py > 0 ? i - w : -1, py < h - 1 ? i + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n] && similar(pixels[n], seed, tolerance)) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
    }

    private static boolean similar(int color, int seed, int tolerance) {
        return Color.alpha(color) != 0
                && Math.abs(Color.red(color) - Color.red(seed)) <= tolerance
                && Math.abs(Color.green(color) - Color.green(seed)) <= tolerance
                && Math.abs(Color.blue(color) - Color.blue(seed)) <= tolerance;
    }
}
