// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.text.Cue (ExoPlayer 1.x is not served by
// Maven Central).
package com.google.android.exoplayer.text;

/** One subtitle text shown at a time. */
public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
