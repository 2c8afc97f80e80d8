/*
 * Helpers for media files: formatting byte counts for display, finding a name to show for a uri,
 * checking a file's duration against a limit, and testing names for an .mp4 ending or the
 * watermark prefix. getDisplayName tries the uri string as a file path through getNameFromPath and
 * falls back to queryDisplayName, which reads the content provider or the uri path. Each method is
 * static.
 */
package app.dev.watermark.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class FileUtils {
    public static String pendingName = "";
    public static final CharSequence watermarkPrefix = "WATERMARK_";

    /**
     * Example: 1536 gives "1.5 KB"; 500 gives "500.0 B", since a float's text keeps the ".0".
     */
    public static String formatFileSize(float length) {
        // Sizes below 1 KB keep the raw float text; larger units are rounded to one decimal
        String size = length + " B";
        if (length >= 1024.0f) {
            length /= 1024.0f;
            size = roundTo((double) length, 1) + " KB";
            if (length >= 1024.0f) {
                length /= 1024.0f;
                size = roundTo((double) length, 1) + " MB";
                if (length >= 1024.0f) {
                    size = roundTo((double) (length / 1024.0f), 1) + " GB";
                }
            }
        }
        return size;
    }

    /**
     * The name of an existing file given by the uri string; otherwise (a content uri) the
     * provider's display name or the last path segment.
     */
    public static String getDisplayName(Context context, Uri uri) {
        // fileName starts empty, so the full uri string is always what gets tried as a file path.
        String fileName = "";
        if (TextUtils.isEmpty(fileName)) {
            fileName = uri.toString();
        }
        fileName = getNameFromPath(fileName);
        // A result equal to the uri string means no file exists at that path, so the content
        // provider or the uri path decides the name.
        if (TextUtils.isEmpty(fileName) || fileName.equals(uri.toString())) {
            return queryDisplayName(context, uri);
        }
        return fileName;
    }

    public static String getNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.getName();
        }
        return path;
    }

    private static final String queryDisplayName(Context context, Uri uri) {
        Cursor cursor;
        String displayName = null;
        String str = "content";
        String str2 = "_display_name";
        if (uri.getScheme().equals(str)) {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        displayName = cursor.getString(cursor.getColumnIndex(str2));
                    }
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
                cursor.close();
            }
        }
        // Reached for non-content uris or when the provider gave no row; example: a uri path
        // "/a/b/photo.jpg" gives "photo.jpg".
        if (displayName == null) {
            String path = uri.getPath();
            // 47 is '/': keep only the last path segment
            int cut = path.lastIndexOf(47);
            if (cut != -1) {
                displayName = path.substring(cut + 1);
            } else {
                displayName = path;
            }
        }
        return displayName;
    }

    public static boolean isShorterThan(Context context, int time, String fileName) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, Uri.fromFile(new File(fileName)));
        // 9 is METADATA_KEY_DURATION, in milliseconds
        String duration = retriever.extractMetadata(9);
        retriever.release();
        // A duration equal to the limit counts as shorter: 5000 ms against a time of 5000 returns
        // true.
        if (Long.valueOf(Long.parseLong(duration)).longValue() > (long) time) {
            return false;
        }
        return true;
    }

    public static boolean isMp4(String fileName) {
        // The match is case-sensitive, so a name ending in ".MP4" returns false.
        return fileName.endsWith(".mp4");
    }

    public static boolean isWatermarked(String filePath) {
        // Matches the prefix anywhere in the name, not only at its start.
        if (getNameFromPath(filePath).contains(watermarkPrefix)) {
            return true;
        }
        return false;
    }

    public static double roundTo(double value, int decimalPlace) {
        if (decimalPlace < 0) {
            throw new IllegalArgumentException();
        }
        try {
            // BigDecimal keeps the double's exact binary value, so 2.675 rounded to two places
            // gives 2.67. NaN or infinity throw inside the try, and the method returns 0.0.
            return new BigDecimal(value).setScale(decimalPlace, RoundingMode.HALF_UP).doubleValue();
        } catch (Exception e) {
            return 0.0d;
        }
    }
}
