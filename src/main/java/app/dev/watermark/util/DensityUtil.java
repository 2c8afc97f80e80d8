/*
 * Stateless static helpers: apart from the crop size constant nothing is stored, so each call
 * depends only on its arguments and the Context or View it is given. interpolate and
 * valueToProgress are inverses over the same min and max, so a value taken from a slider maps back
 * to its progress. The bitmap helpers work in two steps: getImageSize reads only the bounds, and
 * prepareBitmap caps a decoded bitmap at MAX_CROP_SIZE through resizeBitmap. The dialog, keyboard
 * and picker helpers show UI, so they need the main thread and, for dialogs, a Context that can
 * show windows.
 */
package app.dev.watermark.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.msc.privated.utils.external.gesture.GestureEx;

import java.io.IOException;
import java.io.InputStream;

import app.dev.watermark.screen.picker_image.adapter.PhotoItem;
import app.dev.watermark.ws_view.watermark.WatermarkData;
import app.media.matrix.MatrixUtils;

/**
 * Small shared helpers: dp to pixels, seek-bar progress mapping, network state, keyboard,
 * dialogs, the image picker and bitmap sizing. Several helpers are called under more than one
 * name; the extra names hand on to the one that does the work.
 */
public class DensityUtil {

    /**
     * The longest side a bitmap keeps when it is prepared for cropping; the editor canvas is a
     * 1920 square, so a larger source only costs memory.
     */
    private static final int MAX_CROP_SIZE = 1920;

    /**
     * Truncated to whole pixels, e.g. 200 dp on a 2.0 density screen gives 400.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * percent runs from 0 to 100 (a seek bar's default range) and is not clamped. For example,
     * 25 between 0 and 200 gives 50, and 50 between 360 and 0 gives 180.
     */
    public static float interpolate(int percent, float start, float end) {
        // Dividing by 100f keeps fractions, e.g. 1 between 0 and 1 gives 0.01 rather than 0.
        return start + (end - start) * percent / 100f;
    }

    public static float mapRange(int percent, float start, float end) {
        return interpolate(percent, start, end);
    }

    public static float progressToValue(int progress, float min, float max) {
        return interpolate(progress, min, max);
    }

    public static float fromProgress(int progress, float min, float max) {
        return interpolate(progress, min, max);
    }

    public static float mapProgress(int progress, float min, float max) {
        return interpolate(progress, min, max);
    }

    /**
     * The inverse of interpolate: the value's place between min and max as a percentage, e.g.
     * 180 between 0 and 360 gives 50.
     */
    public static float valueToProgress(float value, float min, float max) {
        // Equal min and max divide by zero; because the arithmetic is in float, this gives
        // infinity or NaN instead of an exception.
        return (value - min) * 100f / (max - min);
    }

    public static float toProgress(float value, float min, float max) {
        return valueToProgress(value, min, max);
    }

    public static float clamp(float value, float min, float max) {
        // When min is greater than max, the result is always min.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * One decimal for the value labels, rounded half up, e.g. 0.55 gives 0.6.
     */
    public static double formatValue(float value) {
        return FileUtils.roundTo(value, 1);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network.
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasInternet(Context context) {
        return isNetworkAvailable(context);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void showKeyboard(View view) {
        // Focus comes first so the soft keyboard has a view to attach to.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * A transparent window background, so the rounded card of the dialog's own layout shows
     * instead of the default dialog frame. Call it before show().
     */
    public static void setupDialogWindow(Dialog dialog) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static void styleDialog(Dialog dialog) {
        setupDialogWindow(dialog);
    }

    public static void applyDialogStyle(Dialog dialog) {
        setupDialogWindow(dialog);
    }

    /**
     * The dialog closes on OK; listener may be null, otherwise it runs on OK as well.
     */
    public static void showMessageDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        // Not cancelable, so back presses and outside taps can't dismiss it; OK is the only way
        // out.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public static void showMessage(Context context, String message, DialogInterface.OnClickListener listener) {
        showMessageDialog(context, message, listener);
    }

    /**
     * The same dialog as showMessageDialog, with the error title added.
     */
    public static void showErrorDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.error_dialog_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public static void showErrorDialog(Context context) {
        showErrorDialog(context, context.getString(R.string.error_something_went_wrong), null);
    }

    public static void showGenericError(Context context) {
        // A toast rather than a dialog: it needs no tap and goes away on its own.
        Toast.makeText(context, R.string.error_something_went_wrong, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the system picker for one image. The picked image comes back to the activity's
     * onActivityResult with requestCode and its Uri in the intent data.
     */
    public static void openImagePicker(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        // Asks for a single image; ACTION_GET_CONTENT lets any app that serves image content
        // answer.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            // When no app can answer, startActivityForResult throws and the toast is shown
            // instead.
            activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_gallery_app, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openGallery(Activity activity, int requestCode) {
        openImagePicker(activity, requestCode);
    }

    /**
     * The stored width and height, read from the file header without decoding the pixels; EXIF
     * rotation is not applied. The item's Uri is used when set, else its path. An unreadable
     * image gives no positive size (0 or -1).
     */
    public static Pair<Integer, Integer> getImageSize(Context context, PhotoItem item) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no bitmap is allocated whatever the image size.
        options.inJustDecodeBounds = true;
        if (item.uri != null) {
            try (InputStream in = context.getContentResolver().openInputStream(item.uri)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
            }
        } else {
            BitmapFactory.decodeFile(item.getPath(), options);
        }
        return new Pair<>(options.outWidth, options.outHeight);
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, so its longest side is at most maxSize;
     * a smaller bitmap is returned as it is. The original is not recycled.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxSize) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A side equal to maxSize counts as small enough, and the same object comes back, not a
        // copy.
        if (longest <= maxSize) {
            return bitmap;
        }
        // For example, 4000 by 3000 with maxSize 1920 gives scale 0.48 and a result of 1920 by
        // 1440.
        float scale = (float) maxSize / longest;
        // The floor of 1 keeps a very thin side from rounding to 0, e.g. a 4000 by 1 bitmap
        // becomes 1920 by 1 instead of 1920 by 0.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        // Filtering is on for smoother downscaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap prepareBitmap(Bitmap bitmap) {
        return resizeBitmap(bitmap, MAX_CROP_SIZE);
    }

    /**
     * Fits the watermark's visible rect, moved to the origin, centred into bound and gives the
     * result to the gesture view, so the gestures map onto what stays visible on screen.
     */
    public static void setGestureBounds(GestureEx gestureView, RectF bound, WatermarkData watermark) {
        RectF visible = watermark.getRect();
        Matrix matrix = new Matrix();
        // The post calls apply in order: the rect moves to the origin, is fitted into a box of
        // bound's size, and is then shifted to bound's top-left corner.
        matrix.postTranslate(-visible.left, -visible.top);
        matrix.postConcat(MatrixUtils.fitRectFMatrix(new RectF(0f, 0f, visible.width(), visible.height()),
                (int) bound.width(), (int) bound.height()));
        matrix.postTranslate(bound.left, bound.top);
        gestureView.setMatrix(matrix);
    }

    public static void applyBounds(GestureEx gestureView, RectF bound, WatermarkData watermark) {
        setGestureBounds(gestureView, bound, watermark);
    }
}
