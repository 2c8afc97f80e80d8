/*
 * Plays the video at videoUrl with the appunite VideoPlayer, an ExoPlayer wrapper, under a toolbar
 * and controller overlay that slide in on touch and hide themselves 2 seconds later. Callers must
 * call setVideoUrl and setToolbarConfig before the view is created, because onViewCreated reads
 * both. onViewCreated builds the views, the controller, the cookie handler and the
 * audio-capability receiver. onResume then infers the stream type from the URL and creates the
 * player. onPause either releases the player or only backgrounds it, depending on the audio
 * toggle, and onDestroy unregisters the receiver and releases. The playback position survives a
 * release in a field and is restored when the next player is built. Playback loops: reaching the
 * end seeks to zero and plays again.
 */
package app.dev.watermark.screen.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.dev.watermark.util.FileUtils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.appunite.appunitevideoplayer.VideoControllerView;
import com.appunite.appunitevideoplayer.player.DashDrmCallback;
import com.appunite.appunitevideoplayer.player.SmoothStreamingDrmCallback;
import com.appunite.appunitevideoplayer.player.VideoPlayer;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.metadata.GeobMetadata;
import com.google.android.exoplayer.metadata.PrivMetadata;
import com.google.android.exoplayer.metadata.TxxxMetadata;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.Util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Map;

public class VideoFragment extends Fragment implements SurfaceHolder.Callback,
        VideoPlayer.Listener, VideoPlayer.Id3MetadataListener, VideoPlayer.CaptionListener,
        AudioCapabilitiesReceiver.Listener {

    /**
     * Called only from the toolbar's navigation click; it is supplied through setToolbarConfig and
     * must be set before that click happens.
     */
    public interface CompletionListener {
        void onBack();
    }

    /**
     * Shared by every instance and installed as the process-wide default cookie handler in
     * onViewCreated; its policy accepts cookies only from the server that set them.
     */
    private static final CookieManager cookieManager = new CookieManager();

    /**
     * Read only when a new player is created in initPlayer, so changing it affects the controller
     * only after the next player is built.
     */
    public boolean controllerLocked = false;

    private ViewGroup rootView;

    private AspectRatioFrameLayout videoFrame;
    private View progressView;
    private SubtitleLayout subtitleLayout;
    private VideoControllerView mediaController;
    private ImageView audioImage;
    private View shutter;
    private boolean controlsShown;
    private ViewGroup controllerContainer;
    private Toolbar toolbar;

    private AudioCapabilitiesReceiver mediaHelper;
    private com.appunite.appunitevideoplayer.player.EventLogger eventLogger;
    private CompletionListener backListener;

    /**
     * Null from releasePlayer until the next initPlayer; methods that use it without a check rely
     * on one existing at that moment.
     */
    private VideoPlayer player;

    private Uri contentUri;
    private int contentType;

    private SurfaceView surfaceView;
    /**
     * True for a freshly built player and again after onError; initPlayer prepares once and clears
     * it, so a failed player is re-prepared on the next init.
     */
    private boolean needsPrepare;
    /**
     * Starts false; besides the audio track, it decides whether onPause releases the player
     * (false) or keeps it playing in the background (true).
     */
    private boolean audioEnabled;
    /**
     * Position saved by releasePlayer and passed to seekTo on the next initPlayer, so a release
     * and re-init resumes where playback stopped.
     */
    private long playbackPosition;

    private String userAgent;

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Empty until setVideoUrl is called; onResume and the toolbar title both read it.
     */
    private String videoUrl = "";
    private boolean showToolbar = false;

    public VideoFragment() {
        // Required empty public constructor
    }

    /**
     * Requires a non-null player. Renderer slot 1 gets track index 0 when audio is on and -1 when
     * it is off, and the icon is changed to match in the same step.
     */
    private void updateAudioIcon() {
        final int volume;
        if (audioEnabled) {
            audioImage.setImageResource(R.drawable.ic_audio);
            volume = 0;
        } else {
            audioImage.setImageResource(R.drawable.ic_no_audio);
            volume = -1;
        }
        player.setSelectedTrack(1, volume);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_fragment, container, false);
    }

    @Override
    public void onPause() {
        // With audio off the player is released and its position saved; with audio on it is only
        // backgrounded, so sound continues while the fragment is paused. The shutter covers the
        // surface either way.
        super.onPause();
        if (!audioEnabled) {
            releasePlayer();
        } else {
            player.setBackgrounded(true);
        }
        shutter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Type inference runs on every resume, but its result is used only when a new player is
        // built below; a backgrounded player that survived the pause keeps its original renderer.
        contentUri = Uri.parse(videoUrl);
        contentType = inferContentType(contentUri, videoUrl);
        setupSubtitles();

        if (player == null) {
            initPlayer(true);
        } else {
            player.setBackgrounded(false);
        }
    }

    /**
     * Subtitle text height is 0.0533 of the view height times the system caption font scale; for
     * example a scale of 1.5 gives about 0.08. Below API 19 the default style and scale 1.0 are
     * used.
     */
    private void setupSubtitles() {
        final CaptionStyleCompat style;
        final float fontScale;
        if (Util.SDK_INT >= 19) {
            style = getCaptionStyle();
            fontScale = getCaptionFontScale();
        } else {
            style = CaptionStyleCompat.DEFAULT;
            fontScale = 1.0f;
        }
        subtitleLayout.setStyle(style);
        subtitleLayout.setFractionalTextSize((0.0533f) * fontScale);
    }

    /**
     * Each call posts its own hide 2000 ms later and no earlier post is removed, so a hide
     * scheduled by an earlier call still runs at its own time.
     */
    public void scheduleControlsHide() {
        new Handler(Looper.getMainLooper())
                .postDelayed(this::onAutoHide, 2_000);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = (ViewGroup) view.findViewById(R.id.root);
        audioImage = (ImageView) view.findViewById(R.id.imvAudio);
        // ACTION_DOWN toggles the overlay and ACTION_UP reports a click for accessibility;
        // returning true consumes the whole gesture so the rest of its events keep arriving here.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleControls();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            }
        });
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back, escape and menu return false so the activity handles them; every other key
                // goes to the controller.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        || (keyCode == KeyEvent.KEYCODE_ESCAPE)
                        || (keyCode == KeyEvent.KEYCODE_MENU)) {
                    return false;
                }
                return mediaController.dispatchKeyEvent(event);
            }
        });

        progressView = view.findViewById(R.id.progress);
        shutter = view.findViewById(R.id.shutter);
        videoFrame = (AspectRatioFrameLayout) view.findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        // Registering the callback lets the player's surface follow the SurfaceView's create and
        // destroy cycle.
        surfaceView.getHolder().addCallback(this);
        subtitleLayout = (SubtitleLayout) view.findViewById(R.id.subtitles);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The title comes from videoUrl, which is why setVideoUrl must run before the view is
        // created.
        toolbar.setTitle(FileUtils.getNameFromPath(videoUrl));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backListener.onBack();
            }
        });

        toolbar.setVisibility(showToolbar ? View.VISIBLE : View.GONE);


        // The controller is built in code and placed inside controller_view; that container, not
        // the controller itself, is what the show and hide animations move.
        mediaController = new VideoControllerView(getActivity());
        mediaController.setAnchorView(rootView);
        controllerContainer = (ViewGroup) view.findViewById(R.id.controller_view);
        controllerContainer.addView(mediaController);
        // The shared cookie manager becomes the process-wide default only if it is not already
        // installed.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        // If the view is recreated while this fragment instance survives, the old receiver is
        // unregistered before a new one is registered, so only one stays registered.
        if (mediaHelper != null) {
            mediaHelper.unregister();
        }
        mediaHelper = new AudioCapabilitiesReceiver(getContext(), this);
        mediaHelper.register();

        audioImage.setOnClickListener(this::onAudioClick);

        // controlsShown starts false while the overlay is still visible, so until this first hide
        // runs, a tap sets it true and shows the overlay again.
        scheduleControlsHide();
    }

    /**
     * Must be called before onViewCreated: showToolbar is read only there, and the callback must
     * exist before the navigation icon is tapped.
     */
    public void setToolbarConfig(boolean toolbarVisibility, CompletionListener callback){
        this.showToolbar = toolbarVisibility;
        this.backListener = callback;
    }

    private void onAudioClick(View view) {
        toggleAudio();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releasePlayer does nothing if onPause already released the player, so this order is
        // valid in both audio modes.
        mediaHelper.unregister();
        releasePlayer();
    }

    private void onAutoHide() {
        // The flag is cleared before hiding, so the next tap counts as a request to show.
        controlsShown = false;
        hideControls();
    }

    // Internal methods

    private VideoPlayer.RendererBuilder createRendererBuilder() {
        // A renderer builder is chosen for contentType 0 to 3 as produced by inferContentType; any
        // other value throws. This local user agent is passed to every builder, and the DASH DRM
        // callback receives the userAgent field instead.
        String userAgent = Util.getUserAgent(getContext(), "ExoPlayerDemo");
        switch (contentType) {
            case 0: // DASH
                return new com.appunite.appunitevideoplayer.player.DashRendererBuilder(getActivity(), userAgent, contentUri.toString(),
                        new DashDrmCallback(this.userAgent));
            case 1: // SmoothStreaming
                return new com.appunite.appunitevideoplayer.player.SmoothStreamingRendererBuilder(getContext(), userAgent, contentUri.toString(),
                        new SmoothStreamingDrmCallback());
            case 2: // HLS
                return new com.appunite.appunitevideoplayer.player.HlsRendererBuilder(getActivity(), userAgent, contentUri.toString());
            case 3: // other
                return new com.appunite.appunitevideoplayer.player.ExtractorRendererBuilder(getContext(), userAgent, contentUri);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
    }

    private void initPlayer(boolean playWhenReady) {
        // A new player is built only when none exists; an existing one keeps its listeners and is
        // only re-prepared if needsPrepare is set, for example after an error.
        if (player == null) {
            player = new VideoPlayer();
            player.setRendererBuilder(createRendererBuilder());
            player.addListener(this);
            player.setCaptionListener(this);
            player.setMetadataListener(this);
            // Seeking before prepare restores the saved position; a player released at 12000 ms
            // starts the new one at 12000 ms.
            player.seekTo(playbackPosition);
            needsPrepare = true;
            mediaController.setMediaPlayer(player.getPlayerControl());
            // The controller is disabled while controllerLocked is true.
            mediaController.setEnabled(!controllerLocked);

            eventLogger = new com.appunite.appunitevideoplayer.player.EventLogger();
            eventLogger.startSession();
            player.addListener(eventLogger);
            player.setInfoListener(eventLogger);
            player.setInternalErrorListener(eventLogger);
        }
        if (needsPrepare) {
            player.prepare();
            needsPrepare = false;
        }
        // The holder's surface may not be valid yet; in that case surfaceCreated hands the real
        // surface to the player later.
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);

        // Runs after the player exists, so the audio track choice is reapplied to every new
        // player.
        updateAudioIcon();
    }

    private void releasePlayer() {
        if (player != null) {
            // The position is read before release because the player cannot be queried afterwards;
            // the event logger's session is closed together with the player.
            playbackPosition = player.getCurrentPosition();
            player.release();
            player = null;

            eventLogger.endSession();
            eventLogger = null;
        }
    }

    /**
     * Only called on API 19 and above, which setupSubtitles checks before calling either caption
     * helper.
     */
    @TargetApi(19)
    private float getCaptionFontScale() {
        CaptioningManager captioningManager =
                (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    @TargetApi(19)
    private CaptionStyleCompat getCaptionStyle() {
        CaptioningManager captioningManager =
                (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);
        return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
    }

    /**
     * Both bars slide out by their own heights over 400 ms: the toolbar up, the controller down.
     * Before layout their heights are 0, so nothing moves then. Setting a new listener here
     * replaces the one showControls attached to the toolbar animator.
     */
    private void hideControls() {
        toolbar.animate()
                .translationY(-toolbar.getHeight())
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                    }
                })
                .start();

        controllerContainer.animate()
                .translationY(controllerContainer.getHeight())
                .setDuration(400)
                .start();

    }

    private void showControls() {
        toolbar.animate()
                .translationY(0)
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // When the toolbar finishes sliding in, controlsShown is set to false, so
                        // the next tap after a show is handled as another show.
                        controlsShown = false;
                    }
                })
                .start();

        controllerContainer.animate()
                .translationY(0)
                .setDuration(400)
                .start();
    }

    // 0: DASH, 1: SmoothStreaming, 2: HLS, 3: other
    private static int inferContentType(Uri uri, String fileExtension) {
        // A non-empty fileExtension is used whole with a dot in front; onResume passes the full
        // URL, so "/sdcard/a.m3u8" becomes "./sdcard/a.m3u8", ends with ".m3u8" and gives 2. An
        // empty string falls back to the Uri's last path segment, and a null segment gives 3.
        String lastPathSegment = !TextUtils.isEmpty(fileExtension) ? "." + fileExtension
                : uri.getLastPathSegment();
        if (lastPathSegment == null) {
            return 3;
        } else if (lastPathSegment.endsWith(".mpd")) {
            return 0;
        } else if (lastPathSegment.endsWith(".ism")) {
            return 1;
        } else if (lastPathSegment.endsWith(".m3u8")) {
            return 2;
        } else {
            return 3;
        }
    }

    // VideoPlayer.Listener

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Hiding the shutter here means it stays up until the first frame size is known. For a
        // 1920x1080 frame with pixel ratio 1 the aspect is 1.78; a height of 0 gives 1 instead of
        // dividing by zero.
        shutter.setVisibility(View.GONE);
        float aspectHeight = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
        videoFrame.setAspectRatio(aspectHeight);
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {

        Log.i("fsdfdsf", "onStateChanged: " + playWhenReady + " : " + state);

        // At the end the overlay is shown, its hide scheduled, and playback restarts from 0, so
        // the video loops indefinitely.
        if (state == ExoPlayer.STATE_ENDED) {
            showControls();
            scheduleControlsHide();
            player.seekTo(0);
            player.setPlayWhenReady(true);
        }
        if (state == ExoPlayer.STATE_READY) {
            // Nothing in this fragment makes the progress view visible again after the first ready
            // state.
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onError(Exception e) {
        // Only DRM errors show a toast: the not-supported message below API 18, the
        // unsupported-scheme message for reason 1, and otherwise the unknown message. Every error
        // sets needsPrepare and shows the overlay.
        if (e instanceof UnsupportedDrmException) {
            UnsupportedDrmException dre = (UnsupportedDrmException) e;
            int id = com.TTT.watermark.addwatermark.watermarkphotos.R.string.drm_error_unknown;
            if (Util.SDK_INT < 18) {
                id = com.TTT.watermark.addwatermark.watermarkphotos.R.string.drm_error_not_supported;
            } else if (dre.reason == 1) {
                id = com.TTT.watermark.addwatermark.watermarkphotos.R.string.drm_error_unsupported_scheme;
            }
            Toast.makeText(getActivity(), id, Toast.LENGTH_LONG).show();
        }
        needsPrepare = true;
        showControls();
    }

    // User controls

    private void toggleAudio() {
        // The new value is applied at once by updateAudioIcon, which needs a live player.
        audioEnabled = !audioEnabled;
        updateAudioIcon();
    }

    private void toggleControls() {
        // Showing also schedules an auto-hide 2 s later; hiding schedules nothing.
        controlsShown = !controlsShown;
        Log.i("íddfgd", "toggleControlsVisibility: " + controlsShown);
        if (controlsShown) {
            showControls();
            scheduleControlsHide();
        } else {
            hideControls();
        }
    }

    /**
     * Takes effect for the toolbar title only before view creation, and for the stream type only
     * when onResume builds a new player.
     */
    public void setVideoUrl(String s) {
        this.videoUrl = s;
    }

    // SurfaceHolder.Callback

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player created before the surface existed gets its surface here.
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching the surface before it is destroyed keeps the player from drawing into a dead
        // surface; the player itself keeps running.
        if (player != null) {
            player.clearSurface();
        }
    }

    // VideoPlayer.Id3MetadataListener

    @Override
    public void onMetadata(Map<String, Object> metadata) {
        // Each ID3 frame is logged; the casts rely on the TXXX, PRIV and GEOB keys always carrying
        // their matching metadata types, and other keys log only their name.
        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            String format;
            if ("TXXX".equals(entry.getKey())) {
                TxxxMetadata txxxMetadata = (TxxxMetadata) entry.getValue();
                format = String.format("ID3 TimedMetadata %s: description=%s, value=%s",
                        "TXXX", txxxMetadata.description, txxxMetadata.value);
            } else if ("PRIV".equals(entry.getKey())) {
                PrivMetadata privFrame = (PrivMetadata) entry.getValue();
                format = String.format("ID3 TimedMetadata %s: owner=%s",
                        "PRIV", privFrame.owner);
            } else if ("GEOB".equals(entry.getKey())) {
                GeobMetadata geobFrame = (GeobMetadata) entry.getValue();
                format = String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        "GEOB", geobFrame.mimeType, geobFrame.filename, geobFrame.description);
            } else {
                format = String.format("ID3 TimedMetadata %s", entry.getKey());
            }
            Log.i("PlayerActivity", format);
        }
    }

    // AudioCapabilitiesReceiver.Listener

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioTrack) {
        // A change in audio capabilities rebuilds the player so the new renderers use them.
        // releasePlayer keeps the position, play-when-ready is passed to initPlayer, and the
        // backgrounded flag read first is set again on the new player.
        if (player != null) {

            boolean playWhenReady = player.getBackgrounded();
            boolean continueFromPlayerPosition = player.getPlayWhenReady();

            releasePlayer();
            initPlayer(continueFromPlayerPosition);

            player.setBackgrounded(playWhenReady);

        }
    }

    // VideoPlayer.CaptionListener

    @Override
    public void onCues(List<Cue> cues) {
        // Each cue update replaces what the subtitle layout shows.
        subtitleLayout.setCues(cues);
    }

}
