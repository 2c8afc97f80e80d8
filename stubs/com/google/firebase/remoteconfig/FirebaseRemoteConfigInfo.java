// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): FirebaseRemoteConfigInfo.
package com.google.firebase.remoteconfig;

/**
 * Unlike the SDK's, this gives no fetch time or last fetch status.
 */
public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
