package app.dev.watermark.screen.iap.config;

import com.google.firebase.remoteconfig.h_2;

/**
 * Process-wide holder; getRemoteConfig returns null until setRemoteConfig is called.
 */
public class RemoteConfigHolder {

    private static RemoteConfigHolder instance;
    private h_2 remoteConfig;

    private RemoteConfigHolder() {

    }

    public static RemoteConfigHolder getInstance() {
        if (instance == null) {
            instance = new RemoteConfigHolder();
        }
        return instance;
    }

    public h_2 getRemoteConfig() {
        return remoteConfig;
    }

    public void setRemoteConfig(h_2 remoteConfig) {
        this.remoteConfig = remoteConfig;
    }
}
