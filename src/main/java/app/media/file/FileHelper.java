/*
 * Static helpers that copy assets, files and content URIs to disk, and write bitmaps as PNG and
 * strings as text. copyAssetToFile and copyFileToFile hand their input stream to
 * AppUtils.writeToFile, while the other helpers open output streams themselves. copyFileToFile,
 * saveBitmap and writeText skip the write when DebugFlags.isTestMode() is true. copyUriToTemp
 * reads AppContextHolder.context, so that field must already be set, as CacheConfig.configure
 * does.
 */
package app.media.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.AppUtils;
import app.core.context.AppContextHolder;
import app.core.context.debug.DebugFlags;

public class FileHelper {
    /**
     * An asset name that does not exist makes AssetManager.open throw IOException, which reaches
     * the caller.
     */
    public static void copyAssetToFile(Context context, String assetName, String outputPath, String outputFileName) throws IOException {
        AssetManager am = context.getAssets();
        InputStream in = am.open(assetName);
        AppUtils.writeToFile(in, outputPath, outputFileName);
    }

    public static void copyFileToFile(String inputFile, String outputPath, String outputFileName) throws IOException {
        InputStream in = new FileInputStream(inputFile);
        // The input file is opened before the test-mode check, so a missing inputFile throws
        // FileNotFoundException even in test mode.
        if (!DebugFlags.isTestMode()) AppUtils.writeToFile(in, outputPath, outputFileName);
    }


    public static void saveBitmap(Bitmap bm, String filePath) {
        try {
            // Opening the stream creates or truncates filePath before the test-mode check, and
            // errors are printed rather than thrown.
            FileOutputStream fOut = new FileOutputStream(filePath);

            if (!DebugFlags.isTestMode()) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);   //100-best quality
                fOut.flush();
                fOut.close(); //do not forget to close the stream
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeText(String text, String path) {
        try {
            File file = new File(path);
            // FileWriter creates or truncates the file here, so in test mode an empty file is left
            // at path.
            BufferedWriter os = new BufferedWriter(new FileWriter(file));

            if (!DebugFlags.isTestMode()) {
                os.write(text);
                os.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Copy an InputStream to a File.
    public static String copyUriToTemp(Uri uri, String fileName) {
        // Stays empty if any step throws, so an empty result means the copy did not finish.
        String path = "";
        try {

            ContentResolver contentResolver = AppContextHolder.context.getContentResolver();
            InputStream in = contentResolver.openInputStream(uri);
            // The copy goes into a temp_file subdirectory of the internal files dir, and an
            // existing file with the same name is overwritten.
            File file = new File(AppContextHolder.context.getFilesDir(), "temp_file");
            if (!file.exists()) file.mkdir();
            file = new File(file, fileName);
            OutputStream out = new FileOutputStream(file);

            // Transfer bytes from the inputStream to the outputStream
            byte[] buf = new byte[8];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            // Close the streams
            out.flush();
            out.close();
            in.close();

            // In test mode the copy has already been written, but a fixed string is returned in
            // place of its path.
            path = DebugFlags.isTestMode() ? "abc" : file.getAbsolutePath();
        } catch (Exception e) {
        }

        return path;

    }

}
