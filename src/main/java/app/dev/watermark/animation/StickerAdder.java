/*
 * Captures every argument of one ProjectStorage.addSticker call, so that the call can run later as
 * a Runnable, for example when posted to another thread. The constructor only stores references. A
 * Bitmap, Matrix or view passed in and changed before run is therefore seen in its changed state.
 * Each call to run repeats the same addSticker call with the same arguments.
 */
package app.dev.watermark.animation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.ViewGroup;

import app.dev.watermark.screen.create.gradient.GradientModel;
import app.dev.watermark.ws_view.sticker.StickerView;

public final class StickerAdder implements Runnable {

    /**
     * Fields follow addSticker's parameter order, and the constructor and run keep that order too.
     */
    public final Activity activity;
    public final Bitmap bitmap;
    public final String text;
    public final int colorIndex;
    public final GradientModel style;
    public final int left;
    public final int top;
    public final int width;
    public final int height;
    public final boolean rotated;
    public final int alpha;
    public final int offsetX;
    public final int offsetY;
    public final int rotation;
    public final Matrix matrix;
    public final float scale;
    public final StickerView.EditModeListener listener;
    public final ViewGroup container;
    public final boolean flagOne;
    public final boolean flagTwo;

    public StickerAdder(
            Activity activity,
            Bitmap bitmap,
            String text,
            int colorIndex,
            GradientModel style,
            int left,
            int top,
            int width,
            int height,
            boolean rotated,
            int alpha,
            int offsetX,
            int offsetY,
            int rotation,
            Matrix matrix,
            float scale,
            StickerView.EditModeListener listener,
            ViewGroup container,
            boolean flagOne,
            boolean flagTwo) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.text = text;
        this.colorIndex = colorIndex;
        this.style = style;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.rotated = rotated;
        this.alpha = alpha;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rotation = rotation;
        this.matrix = matrix;
        this.scale = scale;
        this.listener = listener;
        this.container = container;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    @Override
    public final void run() {
        ProjectStorage.addSticker(activity, bitmap, text, colorIndex, style, left, top, width, height, rotated, alpha, offsetX, offsetY, rotation, matrix, scale, listener, container, flagOne, flagTwo);
    }
}
