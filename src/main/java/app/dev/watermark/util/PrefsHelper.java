/*
 * Wraps one private preferences file behind typed getters and putters, each keyed by a string the
 * caller chooses. Every put opens its own editor and applies it, so a get made right after a put
 * already sees the new value in memory, while the write to disk finishes in the background.
 */
package app.dev.watermark.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags and counters (membership, rate, share and feedback state) in one preferences
 * file.
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        // MODE_PRIVATE keeps the file to this app; the fixed name prefs_helper makes every
        // instance read and write the same file.
        prefs = context.getSharedPreferences("prefs_helper", Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper; the framework keeps one SharedPreferences per file, so all wrappers share it.
     */
    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply returns before the value reaches disk, but reads in this process see it at once.
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
