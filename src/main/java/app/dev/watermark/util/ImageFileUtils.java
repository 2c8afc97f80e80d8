/*
 * Resolves storage directories and files under the app's internal files directory, and reads and
 * applies EXIF orientation to bitmaps. getFile builds on getFilesDir, which calls getOrCreateDir
 * with creation turned on. getOrCreateDir falls back to the package's data directory when the
 * context reports no files directory. getExifOrientation and correctBitmapOrientation can be
 * chained: the EXIF tag read from a path is mapped to 0, 90, 180 or 270 degrees and passed to
 * rotateBitmap.
 */
package app.dev.watermark.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageFileUtils {

    @Nullable
    public static File getFile(String fileName, Context context, String saltDir, String folderDir) {
        if (context == null) return null;
        File filesDir = getFilesDir(context, saltDir, folderDir);
        if (filesDir == null) return null;
        // The returned File itself is not created here; at most its parent directory has been.
        return new File(filesDir, fileName);
    }

    @Nullable
    private static String getAppDataDir(Context context) {
        try {
            // Builds the data directory plus "/files" from the package info; any exception from
            // the lookup yields null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir + "/files";
        } catch (Exception ex) {
            return null;
        }
    }

    @Nullable
    public static File getFilesDir(Context context, String saltDir, String folderDir) {
        return getOrCreateDir(context, saltDir, folderDir, true);
    }

    @Nullable
    public static File getOrCreateDir(Context context, String saltDir, String folderDir, boolean isCreateNotExisting) {
        if (context == null) return null;
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            // fallback
            String dataDir = getAppDataDir(context);
            if (dataDir == null) return null;

            // saltDir and folderDir are appended by plain string concatenation, so each must carry
            // its own leading separator; e.g. base + "/s" + "/w" gives base/s/w, while "s" + "w"
            // would give basesw.
            File sessionDir = new File(dataDir + saltDir + folderDir);
            // Only mkdir is used on this branch, so a missing intermediate level is not created;
            // its result is ignored, and the returned File may not exist.
            if (isCreateNotExisting && !sessionDir.exists()) sessionDir.mkdir();
            return sessionDir;
        } else {
            File sessionDir = new File(filesDir.getAbsolutePath() + saltDir + folderDir);
            // mkdirs creates every missing level; its result is also ignored, and this branch
            // never returns null.
            if (isCreateNotExisting && !sessionDir.exists()) sessionDir.mkdirs();
            return sessionDir;
        }
    }


    public static int getExifOrientation(String path) throws IOException {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try (FileInputStream fileInputStream = new FileInputStream(path)) {
            // Devices above API 23 read the tags from the already open stream; older ones reopen
            // the file by path. The stream is opened first in both cases, so a missing file throws
            // before either branch runs.
            ExifInterface exif = Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                    ? new ExifInterface(fileInputStream)
                    : new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        return orientation;
    }

    /**
     * Any rotation other than 0, 90, 180 or 270 leaves the matrix as identity, so an unknown
     * nonzero value still yields an unrotated copy; 0 returns the same Bitmap instance, not a
     * copy.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        if (rotation == 90) {
            matrix.postRotate(90);
        } else if (rotation == 180) {
            matrix.postRotate(180);
        } else if (rotation == 270) {
            matrix.postRotate(270);
        }
        if (rotation == 0)
            return bitmap;
        // Filtering is on so resampled pixels are smoothed; the source bitmap is not recycled
        // here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap correctBitmapOrientation(Bitmap bitmap, int orientation) {
        int rotate = 0;
        // Orientation values other than the four listed, such as flips or undefined, keep rotate
        // at 0, so the input bitmap is returned unchanged.
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:     rotate = 0;   break;
            case ExifInterface.ORIENTATION_ROTATE_90:  rotate = 90;  break;
            case ExifInterface.ORIENTATION_ROTATE_180: rotate = 180; break;
            case ExifInterface.ORIENTATION_ROTATE_270: rotate = 270; break;
        }
        return rotateBitmap(bitmap, rotate);
    }

}
