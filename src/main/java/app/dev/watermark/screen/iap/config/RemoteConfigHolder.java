/*
 * Holds one shared FirebaseRemoteConfig reference in a lazily created instance; getRemoteConfig
 * returns null until setRemoteConfig has been called.
 */
package app.dev.watermark.screen.iap.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoteConfigHolder {

    private static RemoteConfigHolder instance;
    private FirebaseRemoteConfig remoteConfig;

    private RemoteConfigHolder() {

    }

    public static RemoteConfigHolder getInstance() {
        if (instance == null) {
            instance = new RemoteConfigHolder();
        }
        return instance;
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * Replaces any earlier config for all later readers of the shared instance.
     */
    public void setRemoteConfig(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }
}
