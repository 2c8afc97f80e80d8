package app.dev.watermark.screen.crop.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a bitmap through a matrix that can be scaled, rotated and moved; reports the changes to
 * its listener.
 */
public class TransformImageView extends View {
    protected Bitmap bitmap;
    protected final Matrix currentMatrix = new Matrix();
    protected Uri outputUri;
    protected TransformImageListener transformImageListener;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformImageListener = listener;
    }

    /**
     * Decodes the input on the calling thread (it may be a worker thread) and shows it on the main
     * thread; the crop result is written to output later.
     */
    public void setImageUri(Uri input, Uri output) throws IOException {
        outputUri = output;
        Handler main = new Handler(Looper.getMainLooper());
        try {
            loadBitmap(input, loaded -> main.post(() -> {
                bitmap = loaded;
                onImageLoaded();
                invalidate();
                if (transformImageListener != null) transformImageListener.onLoadComplete();
            }));
        } catch (IOException e) {
            main.post(() -> {
                if (transformImageListener != null) transformImageListener.onLoadFailure(e);
            });
            throw e;
        }
    }

    /**
     * Decodes the image at uri and hands it to the listener; throws when it can't be read.
     */
    public void loadBitmap(Uri uri, BitmapLoadListener listener) throws IOException {
        Bitmap loaded;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            loaded = BitmapFactory.decodeStream(in);
        }
        if (loaded == null) throw new IOException("Cannot decode " + uri);
        listener.onBitmapLoaded(loaded);
    }

    /**
     * Called on the main thread once a new bitmap is set.
     */
    protected void onImageLoaded() {
    }

    public float getCurrentScale() {
        float[] v = new float[9];
        currentMatrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    /**
     * Rotation in degrees, -180 to 180.
     */
    public float getCurrentAngle() {
        float[] v = new float[9];
        currentMatrix.getValues(v);
        return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
    }

    public void postScale(float deltaScale, float px, float py) {
        currentMatrix.postScale(deltaScale, deltaScale, px, py);
        invalidate();
        if (transformImageListener != null) transformImageListener.onScale(getCurrentScale());
    }

    public void postRotate(float deltaAngle, float px, float py) {
        currentMatrix.postRotate(deltaAngle, px, py);
        invalidate();
        if (transformImageListener != null) transformImageListener.onRotate(getCurrentAngle());
    }

    public void postTranslate(float dx, float dy) {
        currentMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) canvas.drawBitmap(bitmap, currentMatrix, paint);
    }

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    public interface BitmapLoadListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
