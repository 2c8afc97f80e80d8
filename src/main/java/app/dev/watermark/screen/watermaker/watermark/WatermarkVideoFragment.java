/*
 * Shows a chosen video behind an overlay watermark and lets the user edit the watermark's layout,
 * colour, opacity and animation before handing it back to the home screen. After the views are
 * bound and the gesture container has its first layout, the video's duration, rotation and size
 * are read and fitted into that container to build one WatermarkData object. The overlay view, the
 * player sizing, every panel control and the playback loop all read or write that shared object. A
 * slide-up panel of seek bars, text fields, a colour strip and an animation spinner edits the
 * object and triggers a redraw, and the FREE, TILE and CROSS buttons switch which fields the bars
 * edit. Template, project and gallery choices open other activities or set the watermark bitmap,
 * and Done passes the object, video path and title to the home activity.
 */
package app.dev.watermark.screen.watermaker.watermark;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.animation.ProjectStorage;
import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.callback.logos.LogosLoader;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.create.color.ColorAdapter;
import app.dev.watermark.screen.create.color.ColorPickerListener;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.screen.watermaker.home.templates.LogoTypeAdapter;
import app.dev.watermark.screen.watermaker.home.templates.TemplateListener;
import app.dev.watermark.screen.watermaker.preview.PreviewWatermarkFragment;
import app.dev.watermark.util.ColorPresets;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.ws_view.ExpandPanelLayout;
import app.dev.watermark.ws_view.SeekBarListener;
import app.dev.watermark.ws_view.dialog.SingleColorDialog;
import app.dev.watermark.ws_view.watermark.WatermarkData;
import app.dev.watermark.ws_view.watermark.WatermarkView;

import app.media.matrix.MatrixUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.msc.privated.utils.external.gesture.GestureEx;
import com.msc.privated.utils.external.gesture.GestureListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Meant to be built through newInstance so filePath is set before the view exists. All setup that
 * reads the path or the container size is deferred until after the first layout pass.
 */
public class WatermarkVideoFragment extends BaseFragment {

    /**
     * Local path of the source video. MediaMetadataRetriever reads it and setupWatermarkFromVideo
     * copies it into watermarkConfig.path. It stays empty until newInstance sets it.
     */
    public String filePath = "";

    /**
     * Its measured width and height become the watermark canvas size. Single taps on it toggle the
     * panel, and adjustWatermarkForSheet reapplies its bounds while the panel slides.
     */
    @BindView(R.id.rlVideo)
    @SuppressLint("NonConstantResourceId")
    GestureEx gestureVideo;
    /**
     * Draws the watermark from the shared WatermarkData. Every edit redraws it through
     * postInvalidate.
     */
    @BindView(R.id.watermarkVideo)
    @SuppressLint("NonConstantResourceId")
    WatermarkView watermarkViewVideo;
    @BindView(R.id.btnDone)
    @SuppressLint("NonConstantResourceId")
    View btnDone;
    @BindView(R.id.btnBack)
    @SuppressLint("NonConstantResourceId")
    View btnBack;
    @BindView(R.id.llTypeWatermark)
    @SuppressLint("NonConstantResourceId")
    View llTypeWatermark;
    @BindView(R.id.llFree)
    @SuppressLint("NonConstantResourceId")
    View llFree;
    @BindView(R.id.llTile)
    @SuppressLint("NonConstantResourceId")
    View llTile;
    @BindView(R.id.llCross)
    @SuppressLint("NonConstantResourceId")
    View llCross;
    @BindView(R.id.llBottom)
    @SuppressLint("NonConstantResourceId")
    View llBottom;
    /**
     * Hosts the inflated sub-option panel. Showing and hiding move it with translationY rather
     * than changing its visibility.
     */
    @BindView(R.id.flSubOption)
    @SuppressLint("NonConstantResourceId")
    FrameLayout flSubOption;
    @BindView(R.id.root)
    @SuppressLint("NonConstantResourceId")
    RelativeLayout root;
    @BindView(R.id.imvPlay)
    @SuppressLint("NonConstantResourceId")
    ImageView imvPlay;


    @BindView(R.id.video)
    @SuppressLint("NonConstantResourceId")
    VideoView videoView;
    @BindView(R.id.llVideo)
    @SuppressLint("NonConstantResourceId")
    View llVideo;
    @BindView(R.id.sbDuration)
    @SuppressLint("NonConstantResourceId")
    SeekBar sbDuration;
    @BindView(R.id.tvTimePlay)
    @SuppressLint("NonConstantResourceId")
    TextView tvTimePlay;
    @BindView(R.id.tvDuration)
    @SuppressLint("NonConstantResourceId")
    TextView tvDuration;
    @BindView(R.id.llChange)
    @SuppressLint("NonConstantResourceId")
    View llChange;

    /**
     * Its height counts toward the fixed bottom stack in adjustWatermarkForSheet.
     */
    @BindView(R.id.rlPayerVideo)
    @SuppressLint("NonConstantResourceId")
    View rlPayerVideo;
    /**
     * These controls live in the panel layout inflated later, so bindViews finds them instead of
     * ButterKnife. They stay null until setupSubOptionView runs.
     */
    RecyclerView recyclerColor;
    View closeOptionView, imvMargin, tvMargin;
    View llAnimationFree;
    Spinner spTypeAnimation;
    EditText edStart, edDuration;
    SeekBar sbStart, sbDurationFree, sbMargin, sbOpacity, sbScale, sbRotation;
    TextView tvValueMargin, tvValueOpacity, tvValueScale, tvValueRotation;
    ColorAdapter colorAdapter;
    private View subOptionView;
    private LogoTypeAdapter typeAdapter;
    /**
     * Created in onFragmentReady. showProgress and dismissProgress dereference it and rely on that
     * having run.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until the Change button is first pressed. Both handleBackPress and onActivityResult
     * check it before use.
     */
    private ExpandPanelLayout templateListView;
    /**
     * selectedTemplate and selectedProject are set by the template list listener, which clears the
     * other one. checkPremiumAndOpen and showTemplateOptionsDialog branch on which of the two is
     * non-null.
     */
    public TemplateSettings selectedTemplate;
    public ProjectItem selectedProject;
    private FirebaseAnalytics analytics;

    /**
     * A fixed title passed to the home activity together with the watermark.
     */
    private String projectTitle = "Watermark - Sample Studio";
    /**
     * Position of the last colour tapped. scrollRecyclerTo uses it to decide which way to scroll.
     */
    private int selectedColorIndex = 0;
    /**
     * Set to 0, 1 or 2 by the template dialog buttons and forwarded as the "request_watermark"
     * extra to CreateActivity.
     */
    private int requestWatermark = 0;
    /**
     * Gates the progress loop. pauseVideo and onDestroyView clear it, and the loop stops at its
     * next tick.
     */
    private boolean isPlaying = false;
    /**
     * Guards showSubOptions and hideSubOptions so a repeated call does not restart the slide
     * animation.
     */
    private boolean subOptionsVisible = false;
    /**
     * Null until setupWatermarkFromVideo runs. The text watchers and the spinner check for null,
     * while most other paths assume it is already set.
     */
    private WatermarkData watermarkConfig;

    /**
     * The path is stored directly in the field, not in the fragment arguments Bundle.
     */
    public static WatermarkVideoFragment newInstance(String path) {
        WatermarkVideoFragment f = new WatermarkVideoFragment();
        f.filePath = path;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watermark_video, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Binding must come before runIfActive so the ButterKnife fields exist when
        // onFragmentReady uses them.
        ButterKnife.bind(this, rootView);
        runIfActive(this, this::onFragmentReady);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the progress loop at its next tick once the view is gone.
        isPlaying = false;
    }

    /**
     * Returns true only when neither overlay used the back press. The template panel gets the
     * press first, through its handleBack result, and the sub-option panel second; false tells the
     * caller that the press was consumed here.
     */
    public boolean handleBackPress() {
        if (templateListView != null && templateListView.handleBack()) {
            return false;
        }

        if (subOptionsVisible) {
            hideSubOptions();
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, including the CreateActivity and IAPActivity launches, so any
        // return to this screen collapses the template panel.
        closeTemplateView();

        // Only a successful gallery pick, requested with code 990 by pickImageFromGallery, decodes
        // an image. Decoding happens off the UI thread.
        if (requestCode == 990 && resultCode == Activity.RESULT_OK) {
            processPickedInBackground(data);
        }
    }

    /**
     * Logs the open event, builds the progress dialog, then waits for gestureVideo's first global
     * layout so its width and height are nonzero before WatermarkData is sized from them. The
     * listener removes itself, so setup runs once, and then waits a further 200 ms.
     */
    private void onFragmentReady(Activity activity) {
        analytics = FirebaseAnalytics.getInstance(activity);
        analytics.logEvent("scr_add_watermark_open", new Bundle());

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.loading));
        gestureVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                gestureVideo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                handler.postDelayed(this::setupAfterLayout, 200L);
            }

            private void setupAfterLayout() {
                // The order is required: setupWatermarkFromVideo creates watermarkConfig, and
                // updateVideoLayout and initVideoAfterLayout both dereference it. Any exception,
                // such as a parse failure on missing metadata, ends in an error dialog whose OK
                // button leaves the screen.
                try {
                    setupTypeClickListeners();
                    setupGestures();
                    setupWatermarkFromVideo();
                    updateVideoLayout();
                    initVideoAfterLayout();
                } catch (Exception e) {
                    showErrorDialog(e.getMessage());
                }
            }
        });
    }

    private void setupWatermarkFromVideo() throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filePath);

        // Metadata comes back as strings. An absent key yields null, and Integer.parseInt then
        // throws NumberFormatException, which setupAfterLayout catches.
        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        int width, height;
        int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        // A 90° or 270° rotation swaps the stored width and height, so a 1920x1080 stream recorded
        // at 90° is treated as 1080x1920. Other rotations keep the stored order.
        if (rotation == 90 || rotation == 270) {
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } else {
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        }
        // Released once all four values are read. Nothing after this line uses the retriever.
        retriever.release();

        // src is the video size in upright pixels. fitRectFMatrix builds the matrix that places it
        // within the container's width and height, and updateVideoLayout later sizes the player
        // from the same matrix so the frame and the watermark canvas line up.
        RectF src = new RectF(0, 0, width, height);
        Matrix matrix = MatrixUtils.fitRectFMatrix(src, gestureVideo.getWidth(), gestureVideo.getHeight());

        watermarkConfig = new WatermarkData(
                gestureVideo.getWidth(),
                gestureVideo.getHeight(),
                src,
                matrix
        );
        // path and durationMs are set after construction. setupVideoPlayer reads them from
        // watermarkConfig, not from the fragment field.
        watermarkConfig.path = filePath;
        watermarkConfig.durationMs = duration;
        watermarkViewVideo.setWatermarkData(watermarkConfig);
        watermarkViewVideo.setStyleWatermark(WatermarkData.WatermarkType.FREE);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initVideoAfterLayout() {
        // A second 100 ms deferral lets the layout changes made by updateVideoLayout settle before
        // the player and the panel are built.
        handler.postDelayed(this::setupVideo, 100);
    }

    /**
     * The player comes first. The panel then binds spTypeAnimation and the other controls, and
     * initTypeSpinner must run after that binding or the spinner would still be null.
     */
    private void setupVideo() {
        setupVideoPlayer();
        setupSubOptionView();
        initTypeSpinner();
    }

    /**
     * The completion handler pauses and then starts playback again, so the clip loops and the
     * progress loop is restarted each time.
     */
    private void setupVideoPlayer() {
        videoView.setVideoURI(Uri.fromFile(new File(watermarkConfig.path)));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pauseVideo();
                startVideoPlayback();
            }
        });
        videoView.requestFocus();
        tvTimePlay.setText(PreviewWatermarkFragment.formatTime(0L));
        tvDuration.setText(PreviewWatermarkFragment.formatTime(watermarkConfig.durationMs));
        // The seek bar counts whole seconds, and integer division truncates. For example, 65400 ms
        // gives a maximum of 65, so the last 0.4 s has no step of its own.
        sbDuration.setMax(watermarkConfig.durationMs / 1000);
        setupPlayerControls();
        startVideoPlayback();
    }

    private void setupPlayerControls() {
        imvPlay.setOnClickListener(this::onPlayClicked);
        sbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a user drag seeks, converting seconds back to milliseconds. Progress set by
                // the playback loop just refreshes the labels, so the video is not re-seeked on
                // every tick.
                if (fromUser) {
                    videoView.seekTo(progress * 1000);
                }
                tvTimePlay.setText(PreviewWatermarkFragment.formatTime(videoView.getCurrentPosition()));
                tvDuration.setText(PreviewWatermarkFragment.formatTime(watermarkConfig.durationMs));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Maps the stored video rectangle through baseMatrix to get its on-screen size. If the matrix
     * scaled a 1080x1920 frame by 0.5, the player would become 540x960. The matrix translation
     * then shifts the VideoView to where the watermark canvas expects the frame, and the
     * zero-length animations apply that shift immediately.
     */
    private void updateVideoLayout() {
        RectF mappedSrc = new RectF(0, 0, watermarkConfig.bounds.width(), watermarkConfig.bounds.height());
        watermarkConfig.baseMatrix.mapRect(mappedSrc);
        videoView.getLayoutParams().width = (int) mappedSrc.width();
        videoView.getLayoutParams().height = (int) mappedSrc.height();
        videoView.animate().translationY(MatrixUtils.getTranslateY(watermarkConfig.baseMatrix)).setDuration(0).start();
        videoView.animate().translationX(MatrixUtils.getTranslateX(watermarkConfig.baseMatrix)).setDuration(0).start();
    }

    /**
     * The panel is inflated without a parent, bound and given its listeners, then added. The
     * layout listener waits for a nonzero width because the hide step uses the panel's height. It
     * then snaps the panel off-screen, slides it back in (hideSubOptionsNow has just cleared the
     * flag, so showSubOptions proceeds), and restores the type highlight and control positions.
     */
    private void setupSubOptionView() {
        subOptionView = getLayoutInflater().inflate(R.layout.layout_sub_option2_video, null, false);
        bindViews(subOptionView);
        setupInputListeners();
        initSeekBarListeners();
        initColorAdapter();
        flSubOption.addView(subOptionView);
        subOptionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (subOptionView.getWidth() != 0) {
                    subOptionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    hideSubOptionsNow();
                    showSubOptions();
                    restoreSelectedType();
                }
            }
        });


    }

    private void bindViews(View rootView) {
        recyclerColor = rootView.findViewById(R.id.reColor);
        closeOptionView = rootView.findViewById(R.id.imvCloseOption);
        llAnimationFree = rootView.findViewById(R.id.llAnimationFree);
        spTypeAnimation = rootView.findViewById(R.id.spTypeAni);
        edStart = rootView.findViewById(R.id.edStart);
        edDuration = rootView.findViewById(R.id.edDuration);
        sbStart = rootView.findViewById(R.id.sbStart);
        sbDurationFree = rootView.findViewById(R.id.sbDurationFree);
        tvValueMargin = rootView.findViewById(R.id.tvValueMargin);
        tvMargin = rootView.findViewById(R.id.tvMargin);
        imvMargin = rootView.findViewById(R.id.imvMargin);
        sbMargin = rootView.findViewById(R.id.sbMargin);
        sbOpacity = rootView.findViewById(R.id.sbOpacity);
        tvValueOpacity = rootView.findViewById(R.id.tvValueOpacity);
        sbScale = rootView.findViewById(R.id.sbScale);
        tvValueScale = rootView.findViewById(R.id.tvValueScale);
        tvValueRotation = rootView.findViewById(R.id.tvValueRotation);
        sbRotation = rootView.findViewById(R.id.sbRotation);
    }

    private void initColorAdapter() {
        colorAdapter = new ColorAdapter(ColorPresets.getDefaultColors());
        colorAdapter.setListener(new ColorPickerListener() {
            @Override
            public void onItemSelected(int position) {
                // Called on every tap, before the colour or picker callback, so the strip scrolls
                // whatever the choice.
                scrollRecyclerTo(position);
            }

            @Override
            public void onColorSelected(int color) {
                setSelectedColor(color);
            }

            @Override
            public void onNoneSelected() {
                // A tint of 0 stands for the "none" choice.
                setSelectedColor(0);
            }

            @Override
            public void onPickerSelected() {
                showColorDialog();
            }
        });
        runIfActive(this, this::setupRecyclerLayout);
    }

    /**
     * Scrolls one item past the tapped colour in the direction of travel so the next item is
     * visible. Moving from 2 to 5 scrolls to 6, while moving from 5 to 3 scrolls to 2.
     */
    private void scrollRecyclerTo(int position) {
        if (selectedColorIndex < position) {
            recyclerColor.scrollToPosition(position + 1);
        } else {
            recyclerColor.scrollToPosition(position - 1);
        }
        selectedColorIndex = position;
    }

    private void setupRecyclerLayout(Activity activity) {
        recyclerColor.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerColor.setAdapter(colorAdapter);
    }

    /**
     * Both the colour strip and the colour dialog's confirm route here. The tint is stored on the
     * shared config and drawn on the next redraw.
     */
    private void setSelectedColor(int i) {
        getWatermarkConfig().tintColor = i;
        refreshWatermark();
    }

    private void refreshWatermark() {
        redrawWatermark(false);
    }

    private void refreshWatermarkAfterPick() {
        redrawWatermark(true);
    }

    /**
     * Values are clamped before the matrix is rebuilt, so the matrix never uses out-of-range
     * values. Centring happens only for the post-pick path, so ordinary edits keep the watermark
     * where it is.
     */
    private void redrawWatermark(boolean moveToStart) {
        WatermarkData d = getWatermarkConfig();
        d.clampValues();
        d.updateMatrix();
        watermarkViewVideo.postInvalidate();
        if (moveToStart) {
            d.centerWatermark();
        }
    }

    /**
     * Every listener writes to the config only on user changes but always updates its label. This
     * lets syncControlsFromConfig move the bars without writing the values back. The labels show
     * raw progress, not the mapped value.
     */
    private void initSeekBarListeners() {
        sbOpacity.setOnSeekBarChangeListener(new SeekBarListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    // Opacity is stored on a 0–255 scale, while the label keeps the bar's own
                    // progress number.
                    int value = (int) DensityUtil.progressToValue(progress, 0, 255);
                    getWatermarkConfig().opacity = value;
                    refreshWatermark();
                }
                tvValueOpacity.setText("" + progress);
            }
        });
        sbMargin.setOnSeekBarChangeListener(new SeekBarListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    // The seek bar labelled margin writes scaleTile, in the range 0.1–1.
                    // syncControlsFromConfig reads it back from scaleTile under TILE.
                    getWatermarkConfig().scaleTile = DensityUtil.progressToValue(progress, 0.1f, 1f);
                    refreshWatermark();
                }
                tvValueMargin.setText("" + progress);
            }
        });
        sbScale.setOnSeekBarChangeListener(new SeekBarListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgress(int progress, boolean fromUser) {
                // The scale bar's meaning depends on the current type: scaleFree between 0.1 and 2
                // for FREE, count between 2 and 20 for TILE, and scaleCross between 0.1 and 1 for
                // CROSS. The ranges match those in syncControlsFromConfig so that a round trip
                // lands on the same progress.
                switch (getWatermarkConfig().type) {
                    case FREE: {
                        float value = DensityUtil.progressToValue(progress, 0.1f, 2f);
                        if (fromUser) {
                            getWatermarkConfig().scaleFree = value;
                            refreshWatermark();
                        }
                        break;
                    }
                    case TILE: {
                        float value = DensityUtil.progressToValue(progress, 2f, 20f);
                        value = Math.abs(value);
                        if (fromUser) {
                            // The cast truncates, so a mapped 7.9 stores a count of 7.
                            getWatermarkConfig().count = (int) value;
                            refreshWatermark();
                        }
                        break;
                    }
                    case CROSS: {
                        float value = DensityUtil.progressToValue(progress, 0.1f, 1f);
                        if (fromUser) {
                            getWatermarkConfig().scaleCross = value;
                            refreshWatermark();
                        }
                        break;
                    }
                }
                tvValueScale.setText("" + progress);
            }
        });
        sbRotation.setOnSeekBarChangeListener(new SeekBarListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgress(int progress, boolean fromUser) {
                switch (getWatermarkConfig().type) {
                    // FREE and CROSS share angle, and only TILE keeps its own rotation.
                    case FREE:
                    case CROSS: {
                        float value = DensityUtil.progressToValue(progress, 0f, 360f);
                        if (fromUser) {
                            getWatermarkConfig().angle = value;
                            refreshWatermark();
                        }
                        break;
                    }
                    case TILE: {
                        float value = DensityUtil.progressToValue(progress, 0f, 360f);
                        if (fromUser) {
                            getWatermarkConfig().rotateTile = value;
                            refreshWatermark();
                        }
                        break;
                    }
                }
                tvValueRotation.setText("" + progress);
            }
        });
    }

    /**
     * The two text fields are the real inputs for animation start and duration. The seek bars only
     * write text, which then fires the watchers. Empty or non-numeric text makes parseInt throw,
     * and the exception is ignored, so the previous value stays.
     */
    private void setupInputListeners() {
        closeOptionView.setOnClickListener(this::onCloseOption);

        edDuration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int value = Integer.parseInt(s.toString());
                    if (watermarkConfig != null) {
                        watermarkConfig.setDuration(value);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int value = Integer.parseInt(s.toString());
                    if (watermarkConfig != null) {
                        watermarkConfig.setStart(value);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sbStart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a whole number from 0 to 10. This also runs for programmatic
                // progress, so syncControlsFromConfig's setProgress rewrites edStart with the
                // re-mapped value.
                int value = (int) DensityUtil.progressToValue(progress, 0, 10);
                edStart.setText("" + value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // setCanSwipe is a static call, so it switches swiping off for WatermarkView as a
                // class while a bar is dragged and back on when the drag ends.
                WatermarkView.setCanSwipe(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                WatermarkView.setCanSwipe(true);
            }
        });

        sbDurationFree.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Duration maps to the range 1 to 10, so the lowest progress still gives a
                // duration of 1 rather than 0.
                int value = (int) DensityUtil.progressToValue(progress, 1, 10);
                edDuration.setText("" + value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                WatermarkView.setCanSwipe(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                WatermarkView.setCanSwipe(true);
            }
        });
    }

    /**
     * The container may zoom down to 0.1, with double-tap zoom set to 1, but rotation and panning
     * are off. A single tap up toggles the panel.
     */
    private void setupGestures() {
        gestureVideo.setMinZoom(0.1f);
        gestureVideo.setRotationEnabled(false);
        gestureVideo.setTranslationEnabled(false);
        gestureVideo.setDoubleTapZoom(1f);
        gestureVideo.setOnGesturesListener(new GestureListener() {
            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public void onDown(MotionEvent e) {

            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (subOptionsVisible) {
                    hideSubOptions();
                } else {
                    showSubOptions();
                }
                return false;
            }
        });
    }

    /**
     * Called first in setupAfterLayout, so these buttons respond even if a later setup step
     * throws.
     */
    private void setupTypeClickListeners() {
        llFree.setOnClickListener(this::onFreeClicked);
        llTile.setOnClickListener(this::onTileClicked);
        llCross.setOnClickListener(this::onCrossClicked);
        btnDone.setOnClickListener(this::onDoneClicked);
        btnBack.setOnClickListener(this::onBackClicked);
        llChange.setOnClickListener(this::onChangeClicked);
    }

    private void onBackClicked(View v) {
        runIfActive(this, Activity::onBackPressed);
    }

    private void onChangeClicked(View v) {
        showTemplateView();
    }

    private void onDoneClicked(View v) {
        returnWatermarkToHome();
    }

    /**
     * Pausing first stops the progress loop and the overlay animation before the config is handed
     * over. sendWatermarkToHome takes a HomeWatermarkActivity, so the handoff goes through
     * runIfHomeActivity.
     */
    private void returnWatermarkToHome() {
        pauseVideo();
        runIfHomeActivity(this::sendWatermarkToHome);
    }

    private void onFreeClicked(View v) {
        selectTypeView(llFree);
        selectWatermarkType(WatermarkData.WatermarkType.FREE);
    }

    private void onTileClicked(View v) {
        selectTypeView(llTile);
        selectWatermarkType(WatermarkData.WatermarkType.TILE);
    }

    private void onCrossClicked(View v) {
        selectTypeView(llCross);
        selectWatermarkType(WatermarkData.WatermarkType.CROSS);
    }

    /**
     * Clears all three highlights before marking the chosen one, and also opens the panel.
     */
    private void selectTypeView(View view) {
        resetTypeHighlights();
        highlightSelectedType(view);
        showSubOptions();
    }

    private void highlightSelectedType(View view) {
        view.animate().alpha(1f).start();
        view.setBackgroundResource(R.drawable.bg_select_type_watermark);
    }

    /**
     * Re-selecting the current type returns early, so a repeat tap only re-highlights and opens
     * the panel. The type is set before syncing so that the switch in syncControlsFromConfig reads
     * the new type's fields.
     */
    private void selectWatermarkType(WatermarkData.WatermarkType type) {
        WatermarkData config = getWatermarkConfig();
        if (config == null) {
            showToastOnUiThread(getString(R.string.error_try_again));
            return;
        }
        if (config.type == type) return;
        config.type = type;
        syncControlsFromConfig(config);
        applyWatermarkType(type);
        refreshWatermark();
    }

    private void applyWatermarkType(WatermarkData.WatermarkType type) {
        updateTypeUi(type);
    }

    private void initTypeSpinner() {
        runIfActive(this, this::bindTypeSpinner);
    }

    /**
     * The adapter takes its labels and icons from WatermarkData. On selection the item text turns
     * white and the chosen item becomes the animation. Any exception, such as from a missing
     * tvType view, is swallowed before the assignment, leaving the animation unchanged.
     */
    private void bindTypeSpinner(Activity activity) {
        typeAdapter = new LogoTypeAdapter(activity);
        List<String> types = WatermarkData.getLabels();
        List<Integer> icons = WatermarkData.getIcons();
        typeAdapter.setData(types, icons);
        spTypeAnimation.setAdapter(typeAdapter);
        spTypeAnimation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    TextView tvAni = view.findViewById(R.id.tvType);
                    tvAni.setTextColor(Color.WHITE);
                    if (watermarkConfig != null) {
                        watermarkConfig.animation = typeAdapter.getItem(position);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Slides the panel to translationY 0 over 200 ms. Each frame shrinks the watermark canvas
     * through onSubOptionsAnimation.
     */
    private void showSubOptions() {
        if (subOptionsVisible) return;
        subOptionsVisible = true;
        flSubOption.animate()
                .translationY(0)
                .setUpdateListener(this::onSubOptionsAnimation)
                .setDuration(200)
                .start();
    }

    private void onSubOptionsAnimation(ValueAnimator valueAnimator) {
        adjustWatermarkForSheet((float) valueAnimator.getAnimatedValue(), true);
    }

    private void onSlideOutUpdate(ValueAnimator valueAnimator) {
        adjustWatermarkForSheet((float) valueAnimator.getAnimatedValue(), false);
    }

    /**
     * Works out how much of the panel covers the canvas at this animation fraction and shrinks the
     * canvas height by that much. If the panel is 800 px tall and showing at fraction 0.5, the
     * target is 400; with a bottom stack of 300 the overlap is 100, so a 1000 px canvas becomes
     * 900. Overlap below zero counts as zero, fraction 0 is skipped, and any exception, such as a
     * null config, is swallowed.
     */
    private void adjustWatermarkForSheet(float animatedValue, boolean isShowing) {
        if (animatedValue == 0) return;
        try {
            float subOptionVisibleHeight = Math.abs(flSubOption.getHeight());
            float targetHeight = isShowing
                    ? subOptionVisibleHeight * animatedValue
                    : subOptionVisibleHeight - (subOptionVisibleHeight * animatedValue);
            int bottomHeight = llBottom.getHeight() + llTypeWatermark.getHeight() + rlPayerVideo.getHeight();
            int visibleHeight = (int) targetHeight - bottomHeight;
            if (visibleHeight <= 0) visibleHeight = 0;
            WatermarkData d = getWatermarkConfig();
            RectF newDstRect = new RectF(0, 0, d.width, d.height - visibleHeight);
            DensityUtil.applyBounds(gestureVideo, newDstRect, getWatermarkConfig());
        } catch (Exception e) {

        }
    }

    /**
     * Slides the panel down by its own height. onSlideOutUpdate reverses the overlap as it goes.
     */
    private void hideSubOptions() {
        if (!subOptionsVisible) return;
        subOptionsVisible = false;
        flSubOption.animate()
                .translationY(subOptionView.getHeight())
                .setUpdateListener(this::onSlideOutUpdate)
                .setDuration(200)
                .start();
    }

    /**
     * Clears the flag unconditionally and moves the panel off-screen, so a showSubOptions call
     * right after it always animates in.
     */
    private void hideSubOptionsNow() {
        subOptionsVisible = false;
        animateTranslationY(flSubOption, subOptionView.getHeight(), 0);
    }

    private void showFreeOptions() {
        llAnimationFree.setVisibility(View.VISIBLE);
    }

    private void hideFreeOptions() {
        llAnimationFree.setVisibility(View.GONE);
    }

    private void showTileOptions() {
        tvMargin.setVisibility(View.VISIBLE);
        imvMargin.setVisibility(View.VISIBLE);
        sbMargin.setVisibility(View.VISIBLE);
        tvValueMargin.setVisibility(View.VISIBLE);
    }

    private void hideTileOptions() {
        tvMargin.setVisibility(View.GONE);
        imvMargin.setVisibility(View.GONE);
        sbMargin.setVisibility(View.GONE);
        tvValueMargin.setVisibility(View.GONE);
    }

    /**
     * Hides both type-specific groups first, then shows the one for the type. CROSS shows neither
     * group.
     */
    private void updateTypeUi(WatermarkData.WatermarkType type) {
        hideTileOptions();
        hideFreeOptions();

        if (type == WatermarkData.WatermarkType.FREE) {
            showFreeOptions();
        } else if (type == WatermarkData.WatermarkType.TILE) {
            showTileOptions();
        }
    }

    private void resetTypeHighlights() {
        llFree.animate().alpha(1f).start();
        llCross.animate().alpha(1f).start();
        llTile.animate().alpha(1f).start();
        llFree.setBackgroundColor(Color.TRANSPARENT);
        llCross.setBackgroundColor(Color.TRANSPARENT);
        llTile.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Highlights the stored type's button, which also opens the panel. It then pushes the stored
     * values into the controls and shows the matching option group. A type outside the three
     * listed highlights nothing.
     */
    private void restoreSelectedType() {
        WatermarkData.WatermarkType selected = getWatermarkConfig().type;
        if (selected == WatermarkData.WatermarkType.FREE) {
            selectTypeView(llFree);
        } else if (selected == WatermarkData.WatermarkType.TILE) {
            selectTypeView(llTile);
        } else if (selected == WatermarkData.WatermarkType.CROSS) {
            selectTypeView(llCross);
        }
        if (getWatermarkConfig() != null) {
            syncControlsFromConfig(getWatermarkConfig());
            updateTypeUi(getWatermarkConfig().type);
        }
    }

    public void openCreateProject() {
        runIfActive(this, this::startNewProjectActivity);
    }

    /**
     * Launches CreateActivity with action 1 and request 0 under code 845. Back here, that result
     * only collapses the template panel.
     */
    private void startNewProjectActivity(Activity activity) {
        Intent intent = new Intent(activity, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 1);
        intent.putExtra("request_watermark", 0);
        startActivityForResult(intent, 845);
    }

    public void applyTemplate(TemplateSettings s) {
        loadTemplate(s);
    }

    void loadTemplate(TemplateSettings s) {
        downloadTemplate(s);
    }

    /**
     * The progress dialog stays up from here until setupWatermarkFromVideoTextLoad reports back.
     * On error it is dismissed and a toast is shown, using the no-connection text instead of the
     * loader's message when the network is down.
     */
    private void downloadTemplate(TemplateSettings topic) {
        showProgressOnUi();
        new LogosLoader().loadTemplate(topic.topic + "/" + topic.templateName, new ResultCallback<String>() {
            @Override
            public void onError(String error) {
                dismissProgressOnUi();
                runIfActive(WatermarkVideoFragment.this, activity -> {
                    String message = error;
                    if (!DensityUtil.isNetworkAvailable(activity)) {
                        message = getString(R.string.no_connection);
                    }
                    showToastOnUiThread(message);
                });
            }

            @Override
            public void onSuccess(String logoUrl) {
                // The returned URL is handed to ProjectStorage, which prepares a project before
                // CreateActivity opens.
                downloadAndLoadImage(logoUrl);
            }
        });
    }

    private void downloadAndLoadImage(String logoUrl) {
        runIfActive(this, activity -> setupWatermarkFromVideoTextLoad(logoUrl, activity));
    }

    private void closeTemplateView() {
        if (templateListView != null) {
            templateListView.handleBack();
        }
    }

    /**
     * The bitmap goes through a static setter on WatermarkData, so it belongs to the class rather
     * than to this config. Passing null clears it.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setBackgroundBitmap(Bitmap bitmap) {
        WatermarkData.setBitmap(bitmap);
        watermarkViewVideo.postInvalidate();
    }


    private void showProgressOnUi() {
        runOnFragmentUi(this, this::showProgress);
    }

    private void showProgress() {
        progressDialog.show();
    }

    private void dismissProgressOnUi() {
        runOnFragmentUi(this, this::dismissProgress);
    }

    private void dismissProgress() {
        progressDialog.dismiss();
    }

    /**
     * Bitmap decoding runs on a new thread. The final refresh is posted back to the fragment's UI
     * thread.
     */
    private void processPickedInBackground(Intent intent) {
        new Thread(() -> processPickedIntent(intent)).start();
    }

    private void processPickedIntent(Intent intent) {
        runIfActive(this, activity ->
                decodePickedImages(intent, activity)
        );
    }

    /**
     * Without clip data, or with exactly one clip item, the single result comes from getData;
     * otherwise each clip item is decoded. Only the first bitmap becomes the watermark, and a
     * stream that BitmapFactory cannot decode adds null. Any exception is swallowed, leaving the
     * bitmap as it was, but the refresh still runs.
     */
    private void decodePickedImages(Intent intent, Activity activity) {
        try {
            List<Bitmap> list = new ArrayList<>();

            if (intent.getClipData() == null || intent.getClipData().getItemCount() == 1) {
                InputStream is = activity.getContentResolver().openInputStream(intent.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, new BitmapFactory.Options());
                list.add(bitmap);
            } else {
                for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                    Uri uri = intent.getClipData().getItemAt(i).getUri();
                    InputStream is = activity.getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, new BitmapFactory.Options());
                    list.add(bitmap);
                }
            }

            WatermarkData.setBitmap(list.get(0));

        } catch (Exception e) {

        }

        // Uses the centring redraw so a newly picked image starts from the middle of the canvas.
        runOnFragmentUi(this, this::refreshWatermarkAfterPick);
    }

    private void showTemplateView() {
        runIfActive(this, this::showTemplateList);
    }

    private void showColorDialog() {
        runIfActive(this, this::showRotationDialog);
    }

    /**
     * Opens SingleColorDialog seeded with the current tint. Confirming routes through
     * setSelectedColor, and cancelling changes nothing.
     */
    private void showRotationDialog(Activity activity) {
        SingleColorDialog singleColorDialog = new SingleColorDialog(activity, new SingleColorDialog.ColorListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(int color) {
                setSelectedColor(color);
            }
        }, getWatermarkConfig().tintColor, true);
        singleColorDialog.show();
    }

    /**
     * Builds a new panel on every Change press and adds it to root. templateListView always points
     * to the latest panel. Choosing a template or a project clears the other choice before moving
     * on.
     */
    private void showTemplateList(Activity activity) {
        templateListView = new ExpandPanelLayout(activity);
        templateListView.setTemplateListener(new TemplateListener() {
            @Override
            public void onTemplateSelected(TemplateSettings settings) {
                selectedTemplate = settings;
                selectedProject = null;
                openSelectedTemplate();
            }

            @Override
            public void onCreateClicked() {
                openCreateProject();
            }

            @Override
            public void onProjectSelected(ProjectItem projectItem) {
                selectedProject = projectItem;
                selectedTemplate = null;
                openSelectedTemplate();
            }

            @Override
            public void onGalleryClicked() {
                pickImageFromGallery();
            }
        });
        root.addView(templateListView);
    }

    /**
     * Asks for a single image through a chooser under code 990. If no app can handle the request,
     * a toast replaces the chooser.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 990);
        } catch (ActivityNotFoundException exception) {
            showToastOnUiThread(getString(R.string.save_image_lib_no_gallery));
        }
    }

    private void openSelectedTemplate() {
        runIfActive(this, this::checkPremiumAndOpen);
    }

    /**
     * A paid template for a non-member opens IAPActivity under code 9 and stops there. When
     * neither a template nor a project is selected, nothing happens. Otherwise the options dialog
     * opens.
     */
    private void checkPremiumAndOpen(Activity activity) {
        if (selectedTemplate != null) {
            if (selectedTemplate.iap && !MembershipManager.getInstance().isMember(activity)) {
                Intent intent = new Intent(activity, IAPActivity.class);
                startActivityForResult(intent, 9);
                return;
            }
        } else {
            if (selectedProject == null) return;
        }

        showTemplateOptionsDialog(activity);
    }

    /**
     * The same three buttons are wired differently for each source. For a template, Edit and
     * Transparent download it (request 0 or 2), and Background loads its thumbnail as the
     * watermark bitmap. For a project, Edit and Transparent reopen it in CreateActivity, and
     * Background decodes its thumbnail file.
     */
    public void showTemplateOptionsDialog(Activity activity) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_option_template2, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);

        Dialog dialog = builder.create();
        dialog.show();

        ImageView imvLogo = dialogView.findViewById(R.id.imvLogo);
        View tvEdit = dialogView.findViewById(R.id.tvEdit);
        View tvSelectBg = dialogView.findViewById(R.id.tvSelectBg);
        View tvSelectTransparent = dialogView.findViewById(R.id.tvSelectTransparent);

        if (selectedTemplate != null) {
            // Built from topic and templateName. The same address feeds both the preview and the
            // background choice.
            String url = "https://cdn.example/template/logos/" + selectedTemplate.topic + "/" + selectedTemplate.templateName + "/thumb.png";
            Glide.with(this).load(url).into(imvLogo);
            tvEdit.setOnClickListener(v -> onEditTemplateClicked(dialog, v));
            tvSelectBg.setOnClickListener(v -> onSelectBackgroundClicked(dialog, url, imvLogo, v));
            tvSelectTransparent.setOnClickListener(v -> onTransparentClicked(dialog, v));
        } else {
            Glide.with(this).load(new File(selectedProject.thumbPath)).into(imvLogo);
            tvEdit.setOnClickListener(v -> onEditProjectClicked(dialog, v));
            tvSelectBg.setOnClickListener(v -> onSelectBackgroundFromFile(dialog, v));
            tvSelectTransparent.setOnClickListener(v -> onTransparentFromFile(dialog, v));
        }
    }

    private void onEditTemplateClicked(Dialog dialog, View v) {
        analytics.logEvent("scr_watermark_dialog_click_edit", new Bundle());
        requestWatermark = 0;
        applyTemplate(selectedTemplate);
        dialog.dismiss();
    }

    private void onEditProjectClicked(Dialog dialog, View v) {
        analytics.logEvent("scr_watermark_dialog_click_edit", new Bundle());
        requestWatermark = 0;
        openEditProjectFlow(selectedProject);
        dialog.dismiss();
    }

    /**
     * The bitmap is cleared first, so nothing stale shows while loading, and the thumbnail is
     * loaded with a 1000 px override. Once ready, the drawable's bitmap becomes the watermark and
     * the template panel collapses. Returning false lets Glide also place the image in imvLogo.
     */
    private void onSelectBackgroundClicked(Dialog dialog, String url, ImageView imvLogo, View v) {
        analytics.logEvent("scr_watermark_dialog_click_bg", new Bundle());
        requestWatermark = 1;
        dialog.dismiss();
        setBackgroundBitmap(null);
        Glide.with(this)
                .load(url)
                .override(1_000)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        setBackgroundBitmap(bitmap);
                        closeTemplateView();
                        return false;
                    }
                }).into(imvLogo);
    }

    private void onTransparentClicked(Dialog dialog, View v) {
        analytics.logEvent("scr_watermark_dialog_click_transparent", new Bundle());
        requestWatermark = 2;
        applyTemplate(selectedTemplate);
        dialog.dismiss();
    }

    private void onSelectBackgroundFromFile(Dialog dialog, View v) {
        analytics.logEvent("scr_watermark_dialog_click_bg", new Bundle());
        requestWatermark = 1;
        dialog.dismiss();
        // decodeFile returns null for an unreadable file, which clears the watermark bitmap.
        setBackgroundBitmap(BitmapFactory.decodeFile(selectedProject.thumbPath));
    }

    private void onTransparentFromFile(Dialog dialog, View v) {
        analytics.logEvent("scr_watermark_dialog_click_transparent", new Bundle());
        requestWatermark = 2;
        openEditProjectFlow(selectedProject);
        dialog.dismiss();
    }

    private void openEditProjectFlow(ProjectItem projectItem) {
        runIfActive(this, activity -> openEditProject(projectItem, activity));
    }

    /**
     * Reopens the project with action 2, passing its name as "path_project" along with the current
     * requestWatermark.
     */
    private void openEditProject(ProjectItem projectItem, Activity activity) {
        Intent intent = new Intent(activity, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 2);
        intent.putExtra("path_project", projectItem.name);
        intent.putExtra("request_watermark", requestWatermark);
        startActivityForResult(intent, 845);
    }

    private void onCloseOption(View view) {
        hideSubOptions();
    }

    private WatermarkData getWatermarkConfig() {
        return watermarkConfig;
    }

    /**
     * Moves the bars to the stored values using the same ranges as the listeners. For example, a
     * FREE scale of 1.05 over 0.1–2 puts the bar at its midpoint. Opacity applies to every type.
     * FREE also clamps, sets configured and fills the animation fields, and CROSS rebuilds the
     * matrix. The bar listeners do not write back, because fromUser is false.
     */
    private void syncControlsFromConfig(WatermarkData d) {
        if (d == null) return;
        int opacity = d.opacity;
        sbOpacity.setProgress((int) DensityUtil.valueToProgress(opacity, 0, 255));

        switch (d.type) {
            case FREE: {
                float scale = d.scaleFree;
                sbScale.setProgress((int) DensityUtil.valueToProgress(scale, 0.1f, 2));
                float rotation = d.angle;
                sbRotation.setProgress((int) DensityUtil.valueToProgress(rotation, 0, 360));
                d.clampValues();
                d.configured = true;
                // Animation
                edStart.setText("" + d.getStart());
                edDuration.setText("" + d.getDuration());
                sbStart.setProgress((int) DensityUtil.valueToProgress(d.getStart(), 0, 10));
                sbDurationFree.setProgress((int) DensityUtil.valueToProgress(d.getDuration(), 1, 10));
                break;
            }
            case TILE: {
                float scale = d.count;
                sbScale.setProgress((int) DensityUtil.valueToProgress(scale, 2, 20));
                float rotation = d.rotateTile;
                sbRotation.setProgress((int) DensityUtil.valueToProgress(rotation, 0, 360));
                float margin = d.scaleTile;
                sbMargin.setProgress((int) DensityUtil.valueToProgress(margin, 0.1f, 1f));
                break;
            }
            case CROSS: {
                float scale = d.scaleCross;
                sbScale.setProgress((int) DensityUtil.valueToProgress(scale, 0.1f, 1f));
                // CROSS reads angle, matching the rotation bar, which writes to it for
                // CROSS.
                float rotation = d.angle;
                sbRotation.setProgress((int) DensityUtil.valueToProgress(rotation, 0, 360));
                d.updateMatrix();
                break;
            }
        }
    }

    /**
     * text carries the logo URL. ProjectStorage prepares a project from it and reports a path
     * string, which is cast from the result. Both outcomes hop to the fragment UI thread, dismiss
     * the progress dialog, and then either open CreateActivity with action 3 or show the error as
     * a toast.
     */
    private void setupWatermarkFromVideoTextLoad(String text, Activity activity) {
        ProjectStorage.prepareTemplate(activity, text, new ProjectStorage.ProjectCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                runOnFragmentUi(WatermarkVideoFragment.this, () -> handleSuccess(result));
            }

            @Override
            public void onError(String error) {
                runOnFragmentUi(WatermarkVideoFragment.this, () -> handleError(error));
            }

            private void handleSuccess(Object result) {
                String jsonPath = (String) result;
                dismissProgressOnUi();
                openCreateWithPath(jsonPath);
            }

            private void handleError(String error) {
                dismissProgressOnUi();
                showToastOnUiThread(error);
            }
        });
    }

    private void openCreateWithPath(String path) {
        runIfActive(this, activity -> openCreateFromPath(path, activity));
    }

    private void openCreateFromPath(String path, Activity activity) {
        Intent intent = new Intent(activity, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 3);
        intent.putExtra("path_project", path);
        intent.putExtra("request_watermark", requestWatermark);
        startActivityForResult(intent, 845);
    }

    private void showErrorDialog(String message) {
        runIfActive(this, activity -> showErrorAlert(message, activity));
    }

    /**
     * The OK button triggers back on the activity, so a setup failure leaves this screen instead
     * of showing a half-built editor.
     */
    private void showErrorAlert(String msg, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.error));
        builder.setMessage(msg);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.onBackPressed();
            }
        });
        builder.show();
    }

    private void sendWatermarkToHome(HomeWatermarkActivity activity) {
        // Passes the config object itself along with the video path and the fixed title.
        activity.applyWatermarkFromVideo(watermarkConfig, watermarkConfig.path, projectTitle);
    }

    /**
     * The flag is set before the loop starts because the loop checks it on its first tick and
     * would stop at once otherwise.
     */
    private void startVideoPlayback() {
        isPlaying = true;
        videoView.start();
        imvPlay.setImageResource(R.drawable.ic_video_pause);
        startProgressUpdates();
    }

    /**
     * Clearing the flag ends the progress loop at its next tick. The overlay animation is also
     * stopped so it does not keep running over a paused frame.
     */
    private void pauseVideo() {
        isPlaying = false;
        videoView.pause();
        imvPlay.setImageResource(R.drawable.ic_video_play);
        watermarkViewVideo.stopAnimation();
    }

    /**
     * Asks the VideoView for its real state rather than the flag, so the button matches what is on
     * screen.
     */
    private void onPlayClicked(View v) {
        if (videoView.isPlaying()) {
            pauseVideo();
        } else {
            startVideoPlayback();
        }
    }

    /**
     * Each call creates a new Handler on the calling thread's looper and starts a loop that
     * reschedules itself every 50 ms while isPlaying holds. Each tick sets the seek bar in whole
     * seconds and, for FREE only, drives the watermark animation with the position in
     * milliseconds.
     */
    private void startProgressUpdates() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isPlaying) {
                    int progress = videoView.getCurrentPosition() / 1000;
                    sbDuration.setProgress(progress);
                    int currentPosition = videoView.getCurrentPosition();
                    if (watermarkConfig.type == WatermarkData.WatermarkType.FREE) {
                        watermarkViewVideo.startAnimation(currentPosition);
                    }
                    handler.postDelayed(this, 50);
                }
            }
        });
    }
}
