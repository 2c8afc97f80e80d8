// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.audio.AudioCapabilities (ExoPlayer 1.x
// is not served by Maven Central). Written from the app's caller.
package com.google.android.exoplayer.audio;

import android.content.Intent;
import android.media.AudioManager;

import java.util.Arrays;

/** The audio encodings and channel count an HDMI sink reports (none when nothing is plugged). */
public final class AudioCapabilities {

    private final int[] encodings;
    private final int maxChannelCount;

    AudioCapabilities(Intent hdmiPlug) {
        boolean plugged = hdmiPlug != null && hdmiPlug.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1;
        int[] reported = plugged ? hdmiPlug.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS) : null;
        encodings = reported == null ? new int[0] : reported.clone();
        Arrays.sort(encodings);
        maxChannelCount = plugged ? hdmiPlug.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0) : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioCapabilities && ((AudioCapabilities) o).maxChannelCount == maxChannelCount
                && Arrays.equals(((AudioCapabilities) o).encodings, encodings);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(encodings) + maxChannelCount;
    }

    @Override
    public String toString() {
        return "AudioCapabilities[encodings=" + Arrays.toString(encodings) + ", maxChannelCount=" + maxChannelCount + "]";
    }
}
