/*
 * Returns a file's text through AppUtils.readFile and lets its IOException propagate.
 */
package app.media.file;

import java.io.IOException;

import app.core.AppUtils;

public class TextLoader {
    public static String readText(String filePath) throws IOException {
        return AppUtils.readFile(filePath);
    }
}
