/*
 * Stores the context, the cache name and the absolute path of the app's internal files directory
 * in static fields of AppContextHolder, for other code to read later.
 */
package app.media;

import android.content.Context;

import app.core.context.AppContextHolder;

public class CacheConfig {
    public static void configure(Context context, String cacheName) {
        AppContextHolder.context = context;
        AppContextHolder.cacheName = cacheName;
        AppContextHolder.filesDir = context.getFilesDir().getAbsolutePath();
    }
}
