/*
 * The player is created once, lazily, by getInstance, and its prepared callback is installed at
 * construction, so ready flips to true whenever preparation finishes. The data source and the
 * prepare call come from callers through getMediaPlayer.
 */
package app.dev.watermark.screen.watermaker.home.bannerpro;

import android.media.MediaPlayer;

/**
 * One shared player for the promo video of JoinWatermarkProActivity, so the video can be prepared
 * before the screen opens. It counts as ready once its player has been prepared; a listener set
 * while it is not ready yet is called at that moment.
 */
public class VideoManager {
    private static VideoManager instance;

    private final MediaPlayer mediaPlayer;
    private boolean ready = false;
    /**
     * A single slot: setting a listener replaces the previous one.
     */
    private OnReadyListener onReadyListener;

    public interface OnReadyListener {
        void onReady();
    }

    private VideoManager() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            ready = true;
            if (onReadyListener != null) {
                onReadyListener.onReady();
            }
        });
    }

    public static synchronized VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    /**
     * Nothing sets ready back to false, so it stays true once the player has been prepared.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * A listener set after preparation is never called, so check isReady first.
     */
    public void setOnReadyListener(OnReadyListener onReadyListener) {
        this.onReadyListener = onReadyListener;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
