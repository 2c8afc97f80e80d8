// Stand-in for the appunite video player's com.appunite.appunitevideoplayer.player.VideoPlayer (an
// ExoPlayer 1.x wrapper that no registry serves). This one plays through the platform MediaPlayer;
// only what the app calls, written from its caller (screen/share/VideoFragment).
package com.appunite.appunitevideoplayer.player;

import android.media.MediaPlayer;
import android.media.TimedMetaData;
import android.media.TimedText;
import android.os.Build;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.metadata.Id3Parser;
import com.google.android.exoplayer.text.Cue;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the source that its {@link RendererBuilder} sets, on a surface. States are the ExoPlayer
 * ones; subtitles (timed text) and ID3 timed metadata go to their listeners. A position set before
 * prepare is where playback starts.
 */
public class VideoPlayer {

    /** The audio renderer, the one setSelectedTrack can switch. */
    public static final int TYPE_AUDIO = 1;

    /** Sets the platform player's data source. */
    public interface RendererBuilder {
        void buildRenderers(MediaPlayer player) throws IOException;
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    /** Informational events of the platform player (MediaPlayer.MEDIA_INFO_*). */
    public interface InfoListener {
        void onInfo(int what, int extra);
    }

    /** Problems the player goes on after (MediaPlayer warnings such as a lagging video track). */
    public interface InternalErrorListener {
        void onInternalError(Exception e);
    }

    public interface CaptionListener {
        void onCues(List<Cue> cues);
    }

    public interface Id3MetadataListener {
        void onMetadata(Map<String, Object> metadata);
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private RendererBuilder rendererBuilder;
    private InfoListener infoListener;
    private InternalErrorListener internalErrorListener;
    private CaptionListener captionListener;
    private Id3MetadataListener metadataListener;
    private Surface surface;
    private boolean prepared;
    private boolean playWhenReady;
    private boolean backgrounded;
    private boolean audioEnabled = true;
    private long pendingSeekMs;
    private int bufferedPercentage;

    public VideoPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> reportState(ExoPlayer.STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            reportError(new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> onInfo(what, extra));
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            // Rotation is always 0 and pixel ratio always 1 here, because MediaPlayer reports only
            // width and height; the ExoPlayer-based wrapper passes the decoder's own values.
            for (Listener listener : listeners) listener.onVideoSizeChanged(width, height, 0, 1f);
        });
        mediaPlayer.setOnTimedTextListener((mp, text) -> onTimedText(text));
        // Below API 23 the platform player has no timed-metadata callback, so ID3 metadata never
        // reaches the metadata listener there, unlike ExoPlayer, which parses ID3 from the stream
        // itself.
        if (Build.VERSION.SDK_INT >= 23) {
            mediaPlayer.setOnTimedMetaDataAvailableListener((mp, data) -> onTimedMetaData(data));
        }
    }

    public void setRendererBuilder(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setInternalErrorListener(InternalErrorListener internalErrorListener) {
        this.internalErrorListener = internalErrorListener;
    }

    public void setCaptionListener(CaptionListener captionListener) {
        this.captionListener = captionListener;
    }

    public void setMetadataListener(Id3MetadataListener metadataListener) {
        this.metadataListener = metadataListener;
    }

    /** Loads the source asynchronously; also again after an error. */
    public void prepare() {
        prepared = false;
        mediaPlayer.reset();
        try {
            rendererBuilder.buildRenderers(mediaPlayer);
            applySurface();
            mediaPlayer.prepareAsync();
            reportState(ExoPlayer.STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            reportError(e);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        applySurface();
    }

    public void clearSurface() {
        this.surface = null;
        applySurface();
    }

    /** A backgrounded player goes on with the sound only; the picture comes back when it returns. */
    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
        applySurface();
    }

    public boolean getBackgrounded() {
        return backgrounded;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) return;
        if (playWhenReady) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        reportState(ExoPlayer.STATE_READY);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeekMs = positionMs;
        }
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
    }

    /**
     * Only the audio renderer ({@link #TYPE_AUDIO}) can be switched here: track -1 mutes it, any
     * other track turns the sound on.
     */
    public void setSelectedTrack(int type, int index) {
        if (type != TYPE_AUDIO) return;
        audioEnabled = index >= 0;
        float volume = audioEnabled ? 1f : 0f;
        mediaPlayer.setVolume(volume, volume);
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    public void release() {
        prepared = false;
        listeners.clear();
        mediaPlayer.release();
    }

    private void applySurface() {
        Surface target = backgrounded ? null : surface;
        if (target == null || target.isValid()) {
            mediaPlayer.setSurface(target);
        }
    }

    private void onPrepared() {
        prepared = true;
        if (pendingSeekMs > 0) {
            mediaPlayer.seekTo((int) pendingSeekMs);
            pendingSeekMs = 0;
        }
        setSelectedTrack(TYPE_AUDIO, audioEnabled ? 0 : -1);
        selectTimedText();
        if (playWhenReady) mediaPlayer.start();
        reportState(ExoPlayer.STATE_READY);
    }

    private void selectTimedText() {
        MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                mediaPlayer.selectTrack(i);
                return;
            }
        }
    }

    private boolean onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            reportState(ExoPlayer.STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            reportState(ExoPlayer.STATE_READY);
        }
        boolean warning = what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING
                || what == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING
                || what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE
                || what == MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE
                || what == MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT;
        if (warning && internalErrorListener != null) {
            internalErrorListener.onInternalError(new IOException("MediaPlayer warning " + what + ", " + extra));
        }
        if (infoListener != null) infoListener.onInfo(what, extra);
        return true;
    }

    private void onTimedText(TimedText text) {
        if (captionListener == null) return;
        captionListener.onCues(text == null || text.getText() == null
                ? Collections.emptyList() : Collections.singletonList(new Cue(text.getText())));
    }

    private void onTimedMetaData(TimedMetaData data) {
        if (metadataListener != null && data.getMetaData() != null) {
            metadataListener.onMetadata(Id3Parser.parse(data.getMetaData()));
        }
    }

    private void reportState(int state) {
        for (Listener listener : listeners) listener.onStateChanged(playWhenReady, state);
    }

    private void reportError(Exception e) {
        for (Listener listener : listeners) listener.onError(e);
    }

    private final MediaController.MediaPlayerControl playerControl = new MediaController.MediaPlayerControl() {
        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            return prepared ? mediaPlayer.getDuration() : -1;
        }

        @Override
        public int getCurrentPosition() {
            return (int) VideoPlayer.this.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            VideoPlayer.this.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return prepared && mediaPlayer.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return bufferedPercentage;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            // Returns the platform player's session id; ExoPlayer 1.x's PlayerControl throws
            // UnsupportedOperationException here instead.
            return mediaPlayer.getAudioSessionId();
        }
    };
}
