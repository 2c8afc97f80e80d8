// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.metadata.GeobMetadata (ExoPlayer 1.x
// is not served by Maven Central).
package com.google.android.exoplayer.metadata;

/** An ID3 GEOB frame: an encapsulated object. */
public final class GeobMetadata {
    public final String mimeType;
    public final String filename;
    public final String description;
    public final byte[] data;

    public GeobMetadata(String mimeType, String filename, String description, byte[] data) {
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
        this.data = data;
    }
}
