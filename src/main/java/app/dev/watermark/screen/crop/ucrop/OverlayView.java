package app.dev.watermark.screen.crop.ucrop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over the image: the area outside it is dimmed and a 3 x 3 grid is drawn inside.
 * Its shape follows the target aspect ratio; in freestyle mode its corners can be dragged.
 */
public class OverlayView extends View {
    private final RectF cropViewRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding, touchRadius, minSize;
    private float targetAspectRatio = 0f;
    private int freestyleCropMode = 0;
    private int draggedCorner = -1;
    private OverlayViewChangeListener listener;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        padding = 16 * density;
        touchRadius = 24 * density;
        minSize = 48 * density;
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        gridPaint.setColor(0x80FFFFFF);
        gridPaint.setStrokeWidth(density);
    }

    void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        this.listener = listener;
    }

    public RectF getCropViewRect() {
        return cropViewRect;
    }

    /**
     * 1 lets the user drag the corners of the frame, 0 keeps it fixed.
     */
    public void setFreestyleCropMode(int mode) {
        freestyleCropMode = mode;
    }

    /**
     * width / height of the frame, which is then the largest of that shape that fits the view;
     * 0 or less uses the whole view.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        setupCropBounds();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupCropBounds();
    }

    private RectF area() {
        return new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
    }

    private void setupCropBounds() {
        RectF area = area();
        if (area.width() <= 0 || area.height() <= 0) return;
        float w = area.width(), h = area.height();
        if (targetAspectRatio > 0) {
            if (w / h > targetAspectRatio) w = h * targetAspectRatio;
            else h = w / targetAspectRatio;
        }
        cropViewRect.set(area.centerX() - w / 2, area.centerY() - h / 2, area.centerX() + w / 2, area.centerY() + h / 2);
        notifyCropRect();
    }

    private void notifyCropRect() {
        invalidate();
        if (listener != null) listener.onCropRectUpdated(new RectF(cropViewRect));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropViewRect.isEmpty()) return;
        RectF r = cropViewRect;
        canvas.drawRect(0, 0, getWidth(), r.top, dimPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, dimPaint);
        for (int i = 1; i < 3; i++) {
            float x = r.left + r.width() * i / 3, y = r.top + r.height() * i / 3;
            canvas.drawLine(x, r.top, x, r.bottom, gridPaint);
            canvas.drawLine(r.left, y, r.right, y, gridPaint);
        }
        canvas.drawRect(r, framePaint);
    }

    /**
     * In freestyle mode a touch near a corner drags it; any other touch goes on to the image
     * below.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (freestyleCropMode != 1 || cropViewRect.isEmpty()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedCorner = cornerAt(x, y);
                return draggedCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (draggedCorner < 0) return false;
                RectF area = area();
                RectF r = cropViewRect;
                x = Math.max(area.left, Math.min(area.right, x));
                y = Math.max(area.top, Math.min(area.bottom, y));
                // Corners: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
                if (draggedCorner == 0 || draggedCorner == 3) r.left = Math.min(x, r.right - minSize);
                else r.right = Math.max(x, r.left + minSize);
                if (draggedCorner == 0 || draggedCorner == 1) r.top = Math.min(y, r.bottom - minSize);
                else r.bottom = Math.max(y, r.top + minSize);
                notifyCropRect();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragged = draggedCorner >= 0;
                draggedCorner = -1;
                return dragged;
        }
        return false;
    }

    private int cornerAt(float x, float y) {
        RectF r = cropViewRect;
        float[] corners = {r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) <= touchRadius) return i;
        }
        return -1;
    }

    interface OverlayViewChangeListener {
        void onCropRectUpdated(RectF cropRect);
    }
}
