/*
 * Shows a photo or a video under a WatermarkView and lets the user tune the watermark in one of
 * three layouts (free, tile or cross) through mode tabs, seek-bar submenus, start and duration
 * fields and an animation spinner. onViewCreated binds the views and calls initPreview, which
 * picks the image or video branch and wires the layout seek bars; the watermark data reaches the
 * view, and the controls are filled from it, only after the first layout pass. Most layout seek
 * bars write to the WatermarkView only on user drags, so filling them from code does not echo
 * back, while the start and duration controls write into the shared WatermarkData. During video
 * playback a handler loop moves the position bar and, in free mode, drives the watermark animation
 * from the playback time.
 */
package app.dev.watermark.screen.watermaker.preview;

import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.dev.watermark.screen.watermaker.home.templates.LogoTypeAdapter;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.ws_view.watermark.WatermarkData;
import app.dev.watermark.ws_view.watermark.WatermarkView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import app.media.matrix.MatrixUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PreviewWatermarkFragment extends Fragment {
    @BindView(R.id.animationFree)
    View animationFree;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.controlFree)
    View controlFree;
    @BindView(R.id.edDuration)
    EditText edDuration;
    @BindView(R.id.edStart)
    EditText edStart;
    @BindView(R.id.imv)
    ImageView imv;
    @BindView(R.id.imvPlay)
    ImageView imvPlay;
    @BindView(R.id.llAnimationFree)
    View llAnimationFree;
    @BindView(R.id.llControlFree)
    View llControlsFree;
    @BindView(R.id.llCross)
    View llCross;
    @BindView(R.id.llFree)
    View llFree;
    @BindView(R.id.llModeBottom)
    View llModeBottom;
    @BindView(R.id.llSubmenuCross)
    View llSubMenuCross;
    @BindView(R.id.llSubmenuFree)
    View llSubmenuFree;
    @BindView(R.id.llSubmenuTile)
    View llSubmenuTile;
    @BindView(R.id.llTile)
    View llTile;
    @BindView(R.id.llTitleFree)
    View llTitleFree;

    /**
     * Feeds the animation spinner; selecting an item stores that item as the watermark's
     * animation.
     */
    LogoTypeAdapter typeAdapter;
    @BindView(R.id.rlPayerVideo)
    View rlPayerVideo;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.sbDuration)
    SeekBar sbDuration;
    @BindView(R.id.sbDurationFree)
    SeekBar sbDurationFree;
    @BindView(R.id.sbMarginTile)
    SeekBar sbMarginTile;
    @BindView(R.id.sbOpacityCross)
    SeekBar sbOpacityCross;
    @BindView(R.id.sbOpacityFree)
    SeekBar sbOpacityFree;
    @BindView(R.id.sbOpacityTile)
    SeekBar sbOpacityTile;
    @BindView(R.id.sbRotationCross)
    SeekBar sbRotationCross;
    @BindView(R.id.sbRotationFree)
    SeekBar sbRotationFree;
    @BindView(R.id.sbRotationTile)
    SeekBar sbRotationTile;
    @BindView(R.id.sbScaleCross)
    SeekBar sbScaleCross;
    @BindView(R.id.sbScaleFree)
    SeekBar sbScaleFree;
    @BindView(R.id.sbScaleTile)
    SeekBar sbScaleTile;
    @BindView(R.id.sbStart)
    SeekBar sbStart;
    /**
     * Path of the media being previewed; the image branch hands it to Glide, the video branch
     * turns it into a file URI, and the view receives it once layout is done.
     */
    private String filePath = "";

    @BindView(R.id.spTypeAni)
    Spinner spTypeAni;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    @BindView(R.id.tvTimePlay)
    TextView tvTimePlay;
    /**
     * Open state of the tile submenu, flipped together with its visibility so that a second tap on
     * the Tile tab closes what the first one opened.
     */
    private boolean tileMenuOpen = false;
    @BindView(R.id.video)
    VideoView video;
    @BindView(R.id.watermark)
    WatermarkView watermarkView;
    private boolean freeMenuOpen = false;
    private boolean crossMenuOpen = false;
    /**
     * Chooses the video-player branch in initPreview and the video resize after layout; when false
     * the still image is shown instead.
     */
    private boolean videoMode = false;
    /**
     * Watermark data shared with the WatermarkView; the start, duration and animation controls
     * write into it, and the playback loop reads its type on each tick.
     */
    private WatermarkData watermarkSettings;

    /**
     * Loads labels and icons from WatermarkData into the adapter; the selection listener paints
     * the chosen row's label white and copies the adapter item at that position into the animation
     * field.
     */
    private void setupTypeSpinner() {
        typeAdapter = new LogoTypeAdapter(getContext());
        List<String> labels = WatermarkData.getLabels();
        List<Integer> icons = WatermarkData.getIcons();
        typeAdapter.setData(labels, icons);
        spTypeAni.setAdapter(typeAdapter);
        spTypeAni.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                try {
                    ((TextView) view.findViewById(R.id.tvType))
                            .setTextColor(Color.WHITE);
                    if (watermarkSettings != null) {
                        watermarkSettings.animation = typeAdapter.getItem(i);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Scales a rectangle the size of the watermark bounds to fit inside the WatermarkView and
     * gives the video that size, so the video matches the area the watermark is drawn over. Before
     * layout the view reports 0 by 0, which is why this runs from a global layout listener.
     */
    private void updateVideoSize() {
        RectF rF = new RectF(0.0f, 0.0f, watermarkSettings.bounds.width(), watermarkSettings.bounds.height());
        View view = watermarkView;
        int i = view != null ? view.getWidth() : 0;
        View view2 = watermarkView;
        // mapRect rewrites rF in place, so the width and height read below are the fitted size,
        // not the original bounds.
        MatrixUtils.fitRectFMatrix(rF, i, view2 != null ? view2.getHeight() : 0).mapRect(rF);
        video.getLayoutParams().width = (int) rF.width();
        video.getLayoutParams().height = (int) rF.height();
    }

    private void setupListeners() {
        container.setOnClickListener(view -> onContainerClick(view));
        edDuration.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                try {
                    // Empty or non-numeric text, or a number beyond int range, throws here and is
                    // swallowed, so the stored duration keeps its last valid value while the user
                    // is typing.
                    int parseInt = Integer.parseInt(charSequence.toString());
                    if (watermarkSettings != null) {
                        watermarkSettings.setDuration(parseInt);
                    }
                } catch (Exception e) {
                }
            }
        });
        edStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                try {
                    // Same parsing rule as the duration field: only text that parses as an int
                    // replaces the start value.
                    int parseInt = Integer.parseInt(charSequence.toString());
                    if (watermarkSettings != null) {
                        watermarkSettings.setStart(parseInt);
                    }
                } catch (Exception e) {
                }
            }
        });
        sbStart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                if (watermarkSettings != null) {
                    // Maps the bar's progress through DensityUtil onto the range 0 to 10, and the
                    // int cast truncates any fraction. Writing the text back fires the edStart
                    // watcher, which stores the same number again.
                    watermarkSettings.setStart((int) DensityUtil.progressToValue(i, 0.0f, 10.0f));
                    edStart.setText("" + watermarkSettings.getStart());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Blocks watermark swiping during the drag so the gesture moves the bar and not
                // the watermark; the flag is static and is turned back on when the touch ends.
                WatermarkView.setCanSwipe(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                WatermarkView.setCanSwipe(true);
            }
        });
        sbDurationFree.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                if (watermarkSettings != null) {
                    // Same as the start bar, but the range is 1 to 10, so the duration set from
                    // the bar is never below 1 before truncation.
                    watermarkSettings.setDuration((int) DensityUtil.progressToValue(i, 1.0f, 10.0f));
                    edDuration.setText("" + watermarkSettings.getDuration());
                }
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
        controlFree.setOnClickListener(view -> onControlClick(view));
        animationFree.setOnClickListener(view -> onAnimationClick(view));
        llFree.setOnClickListener(view -> onFreeClick(view));
        llTile.setOnClickListener(view -> onTileClick(view));
        llCross.setOnClickListener(view -> onCrossClick(view));
    }

    /**
     * The position bar counts whole seconds, and its maximum is set in setupVideo.
     */
    private void setupVideoSeekBar() {
        imvPlay.setOnClickListener(view -> onPlayClick(view));
        sbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Seeks only on user drags; progress set by the playback loop would otherwise seek
                // the video to its own position on every tick.
                if (z) {
                    // Converts the bar's seconds to the milliseconds seekTo expects, so progress 7
                    // seeks to 7000 ms.
                    video.seekTo(i * 1000);
                }
                // Shows the player's real position, not the bar value, so the label follows
                // whatever the player actually reached.
                tvTimePlay.setText(formatTime(video.getCurrentPosition()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void selectCrossMode() {
        resetModeBackgrounds();
        llCross.setBackgroundResource(R.color.color_app_2);
    }

    private void selectFreeMode() {
        resetModeBackgrounds();
        llFree.setBackgroundResource(R.color.color_app_2);
    }

    private void selectTileMode() {
        resetModeBackgrounds();
        llTile.setBackgroundResource(R.color.color_app_2);
    }

    /**
     * Formats milliseconds as minutes and seconds. For 125000 ms, toMinutes gives 2, the remaining
     * 5000 ms gives 5 seconds, and the result is "02:05". Minutes do not wrap at an hour: 3700000
     * ms gives "61:40". Leftover milliseconds are dropped.
     */
    public static String formatTime(long j) {
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        long toMinutes = timeUnit.toMinutes(j);
        long toSeconds = timeUnit.toSeconds(j - TimeUnit.MINUTES.toMillis(toMinutes));
        return String.format("%02d:%02d", Long.valueOf(toMinutes), Long.valueOf(toSeconds));
    }

    /**
     * Closes all three submenus and clears their open flags, so the next tap on any mode tab opens
     * its submenu.
     */
    private void hideAllSubMenus() {
        hideTileSubMenu();
        hideFreeSubMenu();
        hideCrossSubMenu();
    }

    private void hideCrossSubMenu() {
        crossMenuOpen = false;
        llSubMenuCross.setVisibility(View.GONE);
    }

    private void hideFreeSubMenu() {
        freeMenuOpen = false;
        llSubmenuFree.setVisibility(View.GONE);
    }

    private void hideTileSubMenu() {
        tileMenuOpen = false;
        llSubmenuTile.setVisibility(View.GONE);
    }

    private void onContainerClick(View view) {
        hideAllSubMenus();
    }

    private void onControlClick(View view) {
        showControlPanel();
    }

    private void onAnimationClick(View view) {
        showAnimationPanel();
    }

    /**
     * A tap on the tab of the current mode toggles its submenu. A tap on another mode switches the
     * style and leaves every submenu closed. Example: in tile mode with all menus closed, the free
     * submenu is first shown, then, because the style is not FREE, hideAllSubMenus closes it and
     * the style becomes FREE; the next tap on Free opens it.
     */
    private void onFreeClick(View view) {
        selectFreeMode();
        if (freeMenuOpen) {
            hideFreeSubMenu();
        } else {
            showFreeSubMenu();
        }

        if (watermarkView.getStyleWatermark() != WatermarkData.WatermarkType.FREE) {
            hideAllSubMenus();
            watermarkView.setStyleWatermark(WatermarkData.WatermarkType.FREE);
        }
    }

    /**
     * Same toggle-or-switch rule as onFreeClick, applied to the tile layout.
     */
    private void onTileClick(View view) {
        selectTileMode();
        if (tileMenuOpen) {
            hideTileSubMenu();
        } else {
            showTileSubMenu();
        }

        if (watermarkView.getStyleWatermark() != WatermarkData.WatermarkType.TILE) {
            hideAllSubMenus();
            watermarkView.setStyleWatermark(WatermarkData.WatermarkType.TILE);
        }

    }

    /**
     * Same toggle-or-switch rule as onFreeClick, applied to the cross layout.
     */
    private void onCrossClick(View view) {
        selectCrossMode();
        if (crossMenuOpen) {
            hideCrossSubMenu();
        } else {
            showCrossSubMenu();
        }
        if (watermarkView.getStyleWatermark() != WatermarkData.WatermarkType.CROSS) {
            hideAllSubMenus();
            watermarkView.setStyleWatermark(WatermarkData.WatermarkType.CROSS);
        }
    }

    private void onPlayClick(View view) {
        if (video.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    private void resetModeBackgrounds() {
        llFree.setBackgroundResource(R.color.color_app_1);
        llTile.setBackgroundResource(R.color.color_app_1);
        llCross.setBackgroundResource(R.color.color_app_1);
    }

    /**
     * Each call starts a new progress loop; the loop stops by itself once the video is no longer
     * playing.
     */
    private void playVideo() {
        video.start();
        imvPlay.setImageResource(R.drawable.ic_video_pause);
        startProgressUpdates();
    }

    /**
     * Sets up the player from filePath and sizes the position bar in whole seconds; integer
     * division truncates, so a 12750 ms clip gets a maximum of 12. The progress loop started here
     * ends on its first run unless playback has begun by then.
     */
    private void setupVideo() {
        video.setVideoURI(Uri.fromFile(new File(filePath)));
        video.requestFocus();
        tvTimePlay.setText(formatTime(0L));
        tvDuration.setText(formatTime(watermarkSettings.durationMs));
        sbDuration.setMax(watermarkSettings.durationMs / 1000);
        setupVideoSeekBar();
        startProgressUpdates();
    }

    private void initPreview() {
        // The watermark view gets its image path and data, and the controls are synced, only after
        // the first layout pass. The listener removes itself first so this runs once, and it runs
        // after setupListeners, so the sync also triggers the start and duration listeners.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                watermarkView.setPathImage(filePath);
                watermarkView.setWatermarkData(watermarkSettings);
                syncControlsFromWatermark();
            }
        });
        if (videoMode) {
            rlPayerVideo.setVisibility(View.VISIBLE);
            video.setVisibility(View.VISIBLE);
            llTitleFree.setVisibility(View.VISIBLE);
            // Swiping the watermark is turned off in video mode; in image mode it is turned on
            // below.
            WatermarkView.setCanSwipe(false);
            setupVideo();
            imv.setVisibility(View.GONE);
        } else {
            imv.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(this).load(filePath).into(imv);
            WatermarkView.setCanSwipe(true);
            rlPayerVideo.setVisibility(View.GONE);
            video.setVisibility(View.GONE);
            llTitleFree.setVisibility(View.GONE);
        }
        sbOpacityTile.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags are forwarded, so syncControlsFromWatermark can set the bar
                // without pushing the value back into the view. All three opacity bars set the
                // same single opacity.
                if (b) {
                    watermarkView.setOpacity(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbScaleTile.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    // This bar sets the tile count, and syncControlsFromWatermark fills it from
                    // getCountTile; the two must stay paired.
                    watermarkView.setCount(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        sbRotationTile.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    watermarkView.setRotateTile(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbMarginTile.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    // This bar sets the tile scale, and syncControlsFromWatermark fills it from
                    // getScaleTile; the two must stay paired.
                    watermarkView.setScaleTile(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        sbOpacityFree.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    watermarkView.setOpacity(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbScaleFree.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    watermarkView.setScaleFree(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbRotationFree.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    watermarkView.setRotationFree(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbOpacityCross.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    watermarkView.setOpacity(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbScaleCross.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    watermarkView.setScaleCross(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbRotationCross.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    watermarkView.setRotationCross(i);
                }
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
     * Shows the animation panel and highlights its tab. The controls panel is made INVISIBLE
     * rather than GONE, so it keeps its space and the layout does not jump when switching.
     */
    private void showAnimationPanel() {
        animationFree.setBackgroundResource(R.color.color_app_2);
        controlFree.setBackgroundResource(R.color.color_app_1);
        llAnimationFree.setVisibility(View.VISIBLE);
        llControlsFree.setVisibility(View.INVISIBLE);
    }

    private void showControlPanel() {
        animationFree.setBackgroundResource(R.color.color_app_1);
        controlFree.setBackgroundResource(R.color.color_app_2);
        llControlsFree.setVisibility(View.VISIBLE);
        llAnimationFree.setVisibility(View.INVISIBLE);
    }

    private void showCrossSubMenu() {
        crossMenuOpen = true;
        llSubMenuCross.setVisibility(View.VISIBLE);
    }

    private void showFreeSubMenu() {
        freeMenuOpen = true;
        llSubmenuFree.setVisibility(View.VISIBLE);
    }

    private void showTileSubMenu() {
        tileMenuOpen = true;
        llSubmenuTile.setVisibility(View.VISIBLE);
    }

    /**
     * Besides pausing, this stops the watermark animation; the progress loop ends on its next tick
     * because the video is no longer playing.
     */
    private void pauseVideo() {
        video.pause();
        imvPlay.setImageResource(R.drawable.ic_video_play);
        watermarkView.stopAnimation();
    }

    // Polls playback every 50 ms while the video is playing
    private void startProgressUpdates() {
        final Handler handler = new Handler();
        // The runnable reposts itself every 50 ms only while the video plays, so the chain ends
        // the first time it finds playback stopped. It sets the bar to whole seconds but passes
        // the exact millisecond position to the free-mode animation.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (video.isPlaying()) {
                    int duration = video.getCurrentPosition() / 1000;
                    sbDuration.setProgress(duration);
                    int wtime = video.getCurrentPosition();
                    // Only the free layout is animated; tile and cross watermarks stay still
                    // during playback.
                    if (watermarkSettings.type == WatermarkData.WatermarkType.FREE) {
                        watermarkView.startAnimation(wtime);
                    }
                    handler.postDelayed(this, 50);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Copies the view's current values into every seek bar, highlights the tab of the active
     * layout, then fills the start and duration controls from the shared data. Any exception, for
     * example from null data, silently skips the remaining steps.
     */
    public void syncControlsFromWatermark() {
        try {
            if (watermarkView != null) {
                int opacity = watermarkView.getOpacity();
                // The one opacity value fills all three opacity bars, because each of them writes
                // that same setting.
                sbOpacityCross.setProgress(opacity);
                sbOpacityTile.setProgress(opacity);
                sbOpacityFree.setProgress(opacity);
                int scaleFree = watermarkView.getScaleFree();
                sbScaleFree.setProgress(scaleFree);
                int rotationFree = watermarkView.getRotationFree();
                sbRotationFree.setProgress(rotationFree);
                int countTile = watermarkView.getCountTile();
                sbScaleTile.setProgress(countTile);
                int rotateTile = watermarkView.getRotateTile();
                sbRotationTile.setProgress(rotateTile);
                int scaleTile = watermarkView.getScaleTile();
                sbMarginTile.setProgress(scaleTile);
                int scaleCross = watermarkView.getScaleCross();
                sbScaleCross.setProgress(scaleCross);
                int rotationCross = watermarkView.getRotationCross();
                sbRotationCross.setProgress(rotationCross);
                switch (watermarkView.watermark.type) {
                    case FREE:
                        selectFreeMode();
                        break;
                    case TILE:
                        selectTileMode();
                        break;
                    case CROSS:
                        selectCrossMode();
                        break;
                }
                // Text is set before the bars. The start and duration bar listeners do not check
                // fromUser, so when this progress changes they convert it back and overwrite both
                // the stored value and the text.
                edStart.setText("" + watermarkSettings.getStart());
                edDuration.setText("" + watermarkSettings.getDuration());
                sbStart.setProgress((int) DensityUtil.valueToProgress(watermarkSettings.getStart(), 0.0f, 10.0f));
                sbDurationFree.setProgress((int) DensityUtil.valueToProgress(watermarkSettings.getDuration(), 1.0f, 10.0f));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Binding must come first, since every method below uses the bound view fields.
        ButterKnife.bind(this, view);

        initPreview();


        setupTypeSpinner();

        setupListeners();

        // Resizes the video once the WatermarkView has real dimensions; the listener removes
        // itself so this happens only after the first layout.
        watermarkView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                watermarkView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (videoMode) {
                    updateVideoSize();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return layoutInflater.inflate(R.layout.fragment_preview_watarmark, viewGroup, false);
    }

}
