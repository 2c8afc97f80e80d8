// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.metadata.TxxxMetadata (ExoPlayer 1.x
// is not served by Maven Central).
package com.google.android.exoplayer.metadata;

/** An ID3 TXXX frame: user-defined text. */
public final class TxxxMetadata {
    public final String description;
    public final String value;

    public TxxxMetadata(String description, String value) {
        this.description = description;
        this.value = value;
    }
}
