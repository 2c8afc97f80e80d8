package app.core.context;

import android.content.Context;

/**
 * Process-wide values set by CacheConfig.configure.
 */
public class AppContextHolder {
    public static Context context;
    public static String cacheName;
    public static String filesDir;
}
