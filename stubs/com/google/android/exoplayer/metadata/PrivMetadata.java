// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.metadata.PrivMetadata (ExoPlayer 1.x
// is not served by Maven Central).
package com.google.android.exoplayer.metadata;

/** An ID3 PRIV frame: private data of an owner. */
public final class PrivMetadata {
    public final String owner;
    public final byte[] privateData;

    public PrivMetadata(String owner, byte[] privateData) {
        this.owner = owner;
        this.privateData = privateData;
    }
}
