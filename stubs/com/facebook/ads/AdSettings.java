// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk): AdSettings.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdSettings {
    private static final Set<String> testDevices = new HashSet<>();

    private AdSettings() {
    }

    /**
     * Only stored here; in the SDK, listed devices get test ads.
     */
    public static synchronized void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
