/*
 * Holds two remote settings, the eraser sticker lock flag and the pixabay key, in static fields.
 * fetchConfig first loads the last values saved in preferences, then asks Firebase Remote Config
 * for fresh ones and saves them back on success. Readers see the cached values until the
 * asynchronous fetch completes, and on failure the cached values stay.
 */
package app.dev.watermark.helper;

import android.content.Context;
import android.util.Log;

import app.dev.watermark.state.AppState;
import app.dev.watermark.util.ConfigPrefs;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {
    public static String LOG_TAG = "firebaseConfig";
    public static boolean isLockEraserSticker = false;
    public static String pixabayKey = "YOUR_PIXABAY_API_KEY";

    public static void fetchConfig(Context context) {
        try {
            Log.i("firebaseConfig", "getting Config");
            // The current field values act as defaults when nothing has been saved yet.
            isLockEraserSticker = ConfigPrefs.getBooleanPref("is_lock_eraser_sticker", isLockEraserSticker);
            pixabayKey = ConfigPrefs.getStringPref("key_pixabay", pixabayKey);

            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(AppState.isDebugMode ? 1L : 3600L);

            remoteConfig.setConfigSettingsAsync(configSettings.build());
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            // Saved to preferences so that the next launch starts with these
                            // values before its own fetch returns.
                            isLockEraserSticker = remoteConfig.getBoolean("is_lock_eraser_sticker");
                            ConfigPrefs.putBooleanPref("is_lock_eraser_sticker", isLockEraserSticker);
                            pixabayKey = remoteConfig.getString("key_pixabay");
                            ConfigPrefs.putStringPref("key_pixabay", pixabayKey);
                            Log.i(LOG_TAG, "is_lock_eraser_sticker : " + isLockEraserSticker);
                            Log.i(LOG_TAG, "key_pixabay updated");
                        } else {
                            Log.i(LOG_TAG, "getConfig: error");
                        }
                    });

        } catch (Exception e) {
        }
    }
}
