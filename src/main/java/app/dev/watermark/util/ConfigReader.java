/*
 * Reads a string from the same "config" preferences file as ConfigPrefs, but through a
 * caller-supplied context.
 */
package app.dev.watermark.util;

import android.content.Context;

public class ConfigReader {

    public static String getConfigString(Context appContext, String nameField, String df) {
        return appContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString(nameField, df);
    }

}
