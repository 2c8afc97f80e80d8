package app.dev.watermark.screen.crop.ucrop;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The image under the crop frame: moved with one finger, scaled by pinching and turned with two
 * fingers (when rotation is enabled). It always covers the crop rectangle once a gesture ends, and
 * cuts out what lies under it.
 */
public class GestureCropImageView extends TransformImageView {
    /** The crop frame in view pixels, as the overlay shows it. */
    public final RectF cropRect = new RectF();
    private float targetAspectRatio = 0f;
    private boolean rotateEnabled = true;
    private boolean fitted;
    private ValueAnimator wrapAnimator;
    private ScaleListener scaleListener;
    private CropBoundsChangeListener cropBoundsChangeListener;
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY, lastAngle;
    private int lastPointerCount;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        cropBoundsChangeListener = listener;
    }

    /**
     * width / height of the crop frame; 0 means the image's own.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        if (targetAspectRatio == 0 && bitmap != null && cropBoundsChangeListener != null) {
            cropBoundsChangeListener.onCropAspectRatioChanged(bitmap.getWidth() / (float) bitmap.getHeight());
        }
        wrapCropBounds(false);
    }

    /**
     * The overlay moved or resized the crop frame.
     */
    void setCropRect(RectF rect) {
        cropRect.set(rect);
        if (!fitted) {
            fitToCrop();
        } else {
            wrapCropBounds(false);
        }
    }

    @Override
    protected void onImageLoaded() {
        fitted = false;
        if (targetAspectRatio == 0 && cropBoundsChangeListener != null) {
            // The overlay answers with the new frame through setCropRect.
            cropBoundsChangeListener.onCropAspectRatioChanged(bitmap.getWidth() / (float) bitmap.getHeight());
        }
        fitToCrop();
    }

    /**
     * Fills the crop frame with the image, centred and not rotated.
     */
    private void fitToCrop() {
        if (bitmap == null || cropRect.isEmpty()) return;
        float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        currentMatrix.reset();
        currentMatrix.postScale(scale, scale);
        currentMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2f, cropRect.centerY() - bitmap.getHeight() * scale / 2f);
        fitted = true;
        invalidate();
        notifyScale();
    }

    public void postRotate(float deltaAngle) {
        postRotate(deltaAngle, cropRect.centerX(), cropRect.centerY());
    }

    @Override
    public void postScale(float deltaScale, float px, float py) {
        super.postScale(deltaScale, px, py);
        notifyScale();
    }

    private void notifyScale() {
        if (scaleListener != null) scaleListener.onScaleChanged();
    }

    /**
     * Scales up and moves the image, animated, until it covers the crop frame.
     */
    public void setImageToWrapCropBounds() {
        wrapCropBounds(true);
    }

    public void cancelAllAnimations() {
        if (wrapAnimator != null) wrapAnimator.cancel();
    }

    private void wrapCropBounds(boolean animate) {
        if (bitmap == null || cropRect.isEmpty()) return;
        cancelAllAnimations();
        Matrix target = new Matrix(currentMatrix);
        RectF inImage = cropInImage(target);
        float k = Math.max(inImage.width() / bitmap.getWidth(), inImage.height() / bitmap.getHeight());
        if (k > 1) {
            target.postScale(k, k, cropRect.centerX(), cropRect.centerY());
            inImage = cropInImage(target);
        }
        // The shift of the frame in image pixels that brings it inside the image, then the
        // opposite move of the image in view pixels.
        float[] shift = {0, 0};
        if (inImage.left < 0) shift[0] = -inImage.left;
        else if (inImage.right > bitmap.getWidth()) shift[0] = bitmap.getWidth() - inImage.right;
        if (inImage.top < 0) shift[1] = -inImage.top;
        else if (inImage.bottom > bitmap.getHeight()) shift[1] = bitmap.getHeight() - inImage.bottom;
        target.mapVectors(shift);
        target.postTranslate(-shift[0], -shift[1]);
        if (target.equals(currentMatrix)) return;

        if (!animate) {
            currentMatrix.set(target);
            invalidate();
            notifyScale();
            return;
        }
        float[] from = new float[9], to = new float[9], now = new float[9];
        currentMatrix.getValues(from);
        target.getValues(to);
        wrapAnimator = ValueAnimator.ofFloat(0f, 1f);
        wrapAnimator.setDuration(200);
        wrapAnimator.addUpdateListener(a -> {
            float t = (float) a.getAnimatedValue();
            for (int i = 0; i < 9; i++) now[i] = from[i] + (to[i] - from[i]) * t;
            currentMatrix.setValues(now);
            invalidate();
            notifyScale();
        });
        wrapAnimator.start();
    }

    /**
     * The bounding box of the crop frame in image pixels under matrix m.
     */
    private RectF cropInImage(Matrix m) {
        Matrix inverse = new Matrix();
        m.invert(inverse);
        float[] corners = {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        inverse.mapPoints(corners);
        RectF box = new RectF(corners[0], corners[1], corners[0], corners[1]);
        for (int i = 2; i < 8; i += 2) box.union(corners[i], corners[i + 1]);
        return box;
    }

    /**
     * Cuts what lies under the crop frame out of the image, at the image's own resolution, and
     * writes it to the output uri given with setImageUri. The callback runs on the main thread.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        cancelAllAnimations();
        Handler main = new Handler(Looper.getMainLooper());
        if (bitmap == null || cropRect.isEmpty() || outputUri == null) {
            callback.onCropFailure(new IllegalStateException("Nothing to crop"));
            return;
        }
        float scale = getCurrentScale();
        int width = Math.max(1, Math.round(cropRect.width() / scale));
        int height = Math.max(1, Math.round(cropRect.height() / scale));
        RectF inImage = cropInImage(currentMatrix);
        Matrix m = new Matrix(currentMatrix);
        m.postTranslate(-cropRect.left, -cropRect.top);
        m.postScale(1f / scale, 1f / scale);
        Bitmap source = bitmap;
        new Thread(() -> {
            try {
                Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                new Canvas(result).drawBitmap(source, m, new Paint(Paint.FILTER_BITMAP_FLAG));
                try (FileOutputStream out = new FileOutputStream(new File(outputUri.getPath()))) {
                    result.compress(format, quality, out);
                }
                result.recycle();
                main.post(() -> callback.onBitmapCropped(outputUri, Math.round(inImage.left), Math.round(inImage.top), width, height));
            } catch (Exception | OutOfMemoryError e) {
                main.post(() -> callback.onCropFailure(e));
            }
        }).start();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        scaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        float angle = count > 1 ? (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0))) : 0;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelAllAnimations();
                break;
            case MotionEvent.ACTION_MOVE:
                // A change in the number of fingers moves the centre point, so that event only
                // sets the new start.
                if (count == lastPointerCount) {
                    postTranslate(x - lastX, y - lastY);
                    if (rotateEnabled && count > 1) postRotate(angle - lastAngle, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageToWrapCropBounds();
                break;
        }
        lastX = x;
        lastY = y;
        lastAngle = angle;
        lastPointerCount = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? -1 : count;
        return true;
    }

    public interface ScaleListener {
        void onScaleChanged();
    }

    interface CropBoundsChangeListener {
        void onCropAspectRatioChanged(float aspectRatio);
    }
}
