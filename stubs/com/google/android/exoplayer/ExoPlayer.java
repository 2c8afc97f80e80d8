// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.ExoPlayer (ExoPlayer 1.x is not served
// by Maven Central). Only the playback states; the app's player is a MediaPlayer (see
// com.appunite.appunitevideoplayer.player.VideoPlayer).
package com.google.android.exoplayer;

/** Playback states reported to VideoPlayer.Listener.onStateChanged. */
public interface ExoPlayer {
    /**
     * Only these four states; ExoPlayer also defines STATE_IDLE as 1, which nothing here reports.
     */
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
}
