/*
 * Reads and writes boolean and string settings in the private SharedPreferences file named
 * "config", always through MyApplication.appContext, so the application context must be set before
 * any call. The getters return the given default when the key is absent. The putters use commit(),
 * which writes synchronously on the calling thread before returning.
 */
package app.dev.watermark.util;

import android.content.Context;

import app.dev.watermark.MyApplication;

public class ConfigPrefs {

    public static boolean getBooleanPref(String nameField, boolean df) {
        return MyApplication.appContext.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(nameField, df);
    }

    public static String getStringPref(String nameField, String df) {
        return MyApplication.appContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString(nameField, df);
    }

    public static void putBooleanPref(String nameField, boolean value) {
        MyApplication.appContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean(nameField, value).commit();
    }

    public static void putStringPref(String nameField, String value) {
        MyApplication.appContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(nameField, value).commit();
    }

}
