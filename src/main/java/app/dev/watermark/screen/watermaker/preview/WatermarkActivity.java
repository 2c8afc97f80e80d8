/*
 * Lets the user lay the watermark bitmap, which WatermarkData holds statically, over a set of
 * selected photos or over one video. The user tunes it in one of three layouts (free, tile or
 * cross), then saves the results. onCreate checks that the bitmap exists and, after a short delay,
 * initializeViews wires the adapters, seekbars and listeners; setupIntentMode then picks the video
 * flow or the image flow from the intent extra. For images, buildPreviews makes one WatermarkData
 * per photo on a worker thread and hands them to the pager. currentWatermark() resolves which data
 * every control edits. Saving runs saveAll on a worker thread that shares the isSaving and
 * VideoEncoder.isRunning flags with the UI, and then hands off to showWorks.
 */
package app.dev.watermark.screen.watermaker.preview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.base.BaseActivity;
import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.animation.AnimationRenderer;
import app.dev.watermark.animation.ImageRepository;
import app.dev.watermark.animation.ProjectStorage;
import app.dev.watermark.data.database.logo.LogoDao;
import app.dev.watermark.data.model.LogoItem;
import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.helper.folder_picker.FolderPicker;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.callback.logos.LogosLoader;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.create.color.ColorAdapter;
import app.dev.watermark.screen.create.color.ColorPickerListener;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.iap.config.RemoteConfigHolder;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.picker_image.adapter.PhotoItem;
import app.dev.watermark.screen.watermaker.TestView;
import app.dev.watermark.screen.watermaker.home.templates.LogoTypeAdapter;
import app.dev.watermark.screen.watermaker.picker_watermark.PickerWatermarkFragment;
import app.dev.watermark.screen.watermaker.works.WorksFragment;
import app.dev.watermark.util.ColorPresets;
import app.dev.watermark.util.ConfigPrefs;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.util.ImageFileUtils;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.ws_view.SeekBarListener;
import app.dev.watermark.ws_view.dialog.ConfirmDialog;
import app.dev.watermark.ws_view.dialog.SingleColorDialog;
import app.dev.watermark.ws_view.watermark.RecyclerPage;
import app.dev.watermark.ws_view.watermark.WatermarkData;
import app.dev.watermark.ws_view.watermark.WatermarkView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.msc.privated.utils.external.gesture.GestureEx;
import com.msc.privated.utils.external.gesture.GestureListener;

import app.media.matrix.MatrixUtils;
import media.video.encoder.FrameProvider;
import media.video.encoder.VideoEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WatermarkActivity extends BaseActivity {
    private final static String TAG = WatermarkActivity.class.getSimpleName();
    ProgressDialog progressDialog;
    /**
     * Intent extra key read in setupIntentMode; true selects the video flow.
     */
    public static String videoKey = "KEY_IS_VIDEO";
    /**
     * Static list of the chosen media. In image mode every entry becomes a preview page; in video
     * mode only the first entry's path is loaded.
     */
    public static List<PhotoItem> selectedImages = new ArrayList<>();
    List<Integer> colorList = ColorPresets.getDefaultColors();
    ColorAdapter colorAdapter;
    PhotoPreviewAdapter photoAdapter;
    WatermarkPreviewAdapter previewAdapter;
    LogoTypeAdapter typeAdapter;
    /**
     * Set by the picker together with selectedSavedProject; the picker listener clears one
     * whenever it sets the other, so after a pick at most one of the two is non-null.
     */
    public TemplateSettings selectedProject;
    public ProjectItem selectedSavedProject;
    /**
     * Shared paint, created in initializeViews and used by saveImageWatermark on the save worker
     * thread.
     */
    Paint paint;
    @BindView(R.id.llTypeWatermark)
    View llTypeWatermark;
    @BindView(R.id.sbDurationFree)
    SeekBar sbDurationFree;
    @BindView(R.id.edDuration)
    EditText edDuration;
    @BindView(R.id.edStart)
    EditText edStart;
    @BindView(R.id.sbStart)
    SeekBar sbStart;
    @BindView(R.id.llControlFree)
    View llControlsFree;
    @BindView(R.id.llAnimationFree)
    View llAnimationFree;
    @BindView(R.id.spTypeAni)
    Spinner spTypeAni;
    @BindView(R.id.animationFree)
    View animationFree;
    @BindView(R.id.controlFree)
    View controlFree;
    @BindView(R.id.btnBack)
    View btnBack;
    @BindView(R.id.llChange)
    View llChange;
    @BindView(R.id.tvTitleScreen)
    TextView tvTitleScreen;
    @BindView(R.id.llTile)
    View llTile;
    @BindView(R.id.llCross)
    View llCross;
    @BindView(R.id.llFree)
    View llFree;
    @BindView(R.id.mask)
    View mask;
    @BindView(R.id.tvTimePlay)
    TextView tvTimePlay;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    @BindView(R.id.llSaving)
    View llSaving;
    @BindView(R.id.txt_process)
    TextView txtProcess;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tvCancelSave)
    View tvCancelSave;
    @BindView(R.id.tvPercentSave)
    TextView tvPercentSave;
    @BindView(R.id.sbDuration)
    SeekBar sbDuration;
    @BindView(R.id.imvPlay)
    ImageView imvPlay;
    @BindView(R.id.llSubmenuFree)
    View llSubMenuFree;
    @BindView(R.id.llSubmenuCross)
    View llSubMenuCross;
    @BindView(R.id.llApplyAll)
    View llApplyAll;
    @BindView(R.id.reColor)
    RecyclerView reColor;
    @BindView(R.id.llSubmenuTile)
    View llSubmenuTile;
    @BindView(R.id.llTitleFree)
    View llTitleFree;
    @BindView(R.id.llVideo)
    View llVideo;
    @BindView(R.id.layout_native_ad)
    RelativeLayout layoutNativeAd;
    @BindView(R.id.sbMarginTile)
    SeekBar sbMarginTile;
    @BindView(R.id.sbScaleTile)
    SeekBar sbScaleTile;
    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.tvValueMarginTile)
    TextView tvValueMarginTile;
    @BindView(R.id.tvValueScaleTile)
    TextView tvValueScaleTile;
    @BindView(R.id.rlSubmenu)
    View rlSubMenu;
    @BindView(R.id.video)
    VideoView videoView;
    @BindView(R.id.watermarkVideo)
    WatermarkView watermarkViewVideo;
    @BindView(R.id.sbRotationTile)
    SeekBar sbRotationTile;
    @BindView(R.id.tvValueRotationTile)
    TextView tvValueRotationTile;
    @BindView(R.id.sbOpacityTile)
    SeekBar sbOpacityTile;
    @BindView(R.id.tvValueOpacityTile)
    TextView tvValueOpacityTile;
    @BindView(R.id.btnDone)
    ImageView btnDone;
    @BindView(R.id.imvCloseOption)
    View imvCloseSubMenu;
    @BindView(R.id.tvValueRotationFree)
    TextView tvValueRotationFree;
    @BindView(R.id.tvValueScaleFree)
    TextView tvValueScaleFree;
    @BindView(R.id.sbRotationFree)
    SeekBar sbRotationFree;
    @BindView(R.id.sbScaleFree)
    SeekBar sbScaleFree;
    @BindView(R.id.tvValueOpacityFree)
    TextView tvValueOpacityFree;
    @BindView(R.id.sbOpacityFree)
    SeekBar sbOpacityFree;
    @BindView(R.id.imvRight)
    View imvRight;
    @BindView(R.id.imvLeft)
    View imvLeft;
    @BindView(R.id.sbRotationCross)
    SeekBar sbRotationCross;
    @BindView(R.id.tvValueRotationCross)
    TextView tvValueRotationCross;
    @BindView(R.id.tvValueOpacityCross)
    TextView tvValueOpacityCross;
    @BindView(R.id.tvValueScaleCross)
    TextView tvValueScaleCross;
    @BindView(R.id.sbScaleCross)
    SeekBar sbScaleCross;
    @BindView(R.id.sbOpacityCross)
    SeekBar sbOpacityCross;
    private FirebaseAnalytics analytics;
    /**
     * Read only by showWorks, which shows this ad instead of the works screen when adPending is
     * set, the activity is resumed and the ad is non-null.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * True between onResume and onStop; showWorks only shows the ad while it is true.
     */
    private boolean isResumed;
    private boolean adPending;
    @BindView(R.id.rePreview)
    RecyclerPage rePreview;
    @BindView(R.id.rePhoto)
    RecyclerView rePhoto;
    @BindView(R.id.rlVideo)
    GestureEx gestureVideo;
    private PreviewNameAdapter nameAdapter;
    private WorksFragment worksFragment;
    /**
     * One of "auto", "png" or "jpg". With "auto", saveImageWatermark keeps the extension of the
     * source path and picks PNG only for ".png".
     */
    private String saveFormat = "auto";
    /**
     * Output directory for saved images. It starts as DCIM plus folderName and is replaced by the
     * FolderPicker result (request 111). Video output ignores it and builds its own DCIM path.
     */
    private String folderPath;
    private TextView pathTextView;
    private int actionType = 0; // request_watermark for CreateActivity: 0 edit, 1 background, 2 transparent
    /**
     * Chooses RESULT_OK over RESULT_CANCELED in finishWithResult; set once showWorks opens the
     * works screen.
     */
    private boolean hasResult = false;
    /**
     * When false, saveImageWatermark discards the label and names the file by the current time in
     * milliseconds.
     */
    private boolean useCustomName = false;
    private String folderName = "Watermark - Sample Studio";
    private boolean isVideoMode = false;
    /**
     * Cleared by hideSavingOverlay. saveAll checks it before each image, and showWorks returns
     * early when it is false.
     */
    private boolean isSaving = true;
    /**
     * Created by loadVideo and null before it runs, which is why the text watchers and the spinner
     * check for null.
     */
    private WatermarkData currentVideoWatermark;
    /**
     * Pager position of the page being edited. onPreviewPageChanged updates it, and
     * currentWatermark and updateGestureMatrix read it.
     */
    private int currentIndex = 0;
    /**
     * Starts true, so the first hideSubMenu call really animates the panel away instead of
     * returning early.
     */
    private boolean subMenuVisible = true;
    /**
     * Keeps the startProgressUpdates loop alive; when it is false the loop does not post itself
     * again.
     */
    private boolean isVideoPlaying = false;
    /**
     * Snapshot of the first image's watermark taken at Done in add mode; onPreviewsBuilt copies it
     * onto every rebuilt page.
     */
    private WatermarkData lastWatermark;
    /**
     * 1f is add mode (only the first image is previewed) and 2f is preview mode (all images);
     * onDoneClick branches on it.
     */
    private float mode = 1;
    @BindView(R.id.testView)
    TestView testView;
    private boolean showColorList = true;
    private PickerWatermarkFragment pickerFragment;
    /**
     * Last color position picked, used by scrollColorListTo to tell which way the selection moved.
     */
    private int checkColor = 0;

    /**
     * Copies the candidate's settings into each page's own WatermarkData through copyFrom, then
     * rebinds that row so the views redraw. The candidate may be one of those pages; it is then
     * copied onto itself and does not change.
     */
    private void applyWatermarkToAll(WatermarkData candidate) {
        for (int i = 0; i < previewAdapter.countItems(); i++) {
            previewAdapter.getWatermark(i).copyFrom(candidate);
            previewAdapter.notifyItemChanged(i);
        }
    }

    private void onCloseSubMenuClick(View view) {
        hideSubMenu();
    }

    /**
     * The first animation snaps the panel one full height down with zero duration. The second
     * slides it up to 0 over 200 ms, and each frame shrinks the gesture area so the watermark
     * stays clear of the rising panel.
     */
    private void showSubMenu() {
        subMenuVisible = true;
        rlSubMenu.animate().translationY(rlSubMenu.getHeight()).setDuration(0).start();
        rlSubMenu.animate().translationY(0).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The animated value is the 0..1 fraction. With a 600 px panel, a 200 px bottom
                // bar plus type row, and a fraction of 0.5, h = 300 - 200 = 100, so the area loses
                // 100 px of height.
                int h = (int)(rlSubMenu.getHeight() * value) - (llBottom.getHeight() + llTypeWatermark.getHeight());
                // While the panel has not yet passed the bottom bar and type row, the area is left
                // unchanged.
                if(h <= 0)return;
                Log.i("Ksdfs", "onAnimationUpdate: " + h);
                WatermarkData currentWatermark = currentWatermark();
                RectF area = new RectF(0, 0, currentWatermark.width, currentWatermark.height - h);
                updateGestureMatrix(area);
            }
        }).setDuration(200).start();
    }

    /**
     * The pager shows one editable page per photo and the strip below shows thumbnails. Tapping a
     * thumbnail scrolls the pager, and a pager page change (onPreviewPageChanged) moves
     * currentIndex and the strip selection.
     */
    private void setupPreviewLists() {
        previewAdapter = new WatermarkPreviewAdapter();
        previewAdapter.setListener(position -> {
            onPreviewItemClick(position);

        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rePreview.setLayoutManager(layoutManager);
        rePreview.setAdapter(previewAdapter);

        rePreview.setOnPageChangedListener((oldPosition, newPosition) -> {
            onPreviewPageChanged(oldPosition, newPosition);
        });

        photoAdapter = new PhotoPreviewAdapter();
        photoAdapter.setListener(position -> scrollPreviewTo(position));
        rePhoto.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rePhoto.setAdapter(photoAdapter);
    }

    /**
     * actionType has to be set before openCreateForProject, because that method copies it into the
     * intent as request_watermark.
     */
    private void onTransparentProjectClick(Dialog overDialog, View view) {
        analytics.logEvent("scr_watermark_dialog_click_transparent", new Bundle());
        actionType =  2;
        openCreateForProject(selectedSavedProject);
        overDialog.dismiss();
    }

    /**
     * Clearing isVideoPlaying ends the startProgressUpdates loop at its next tick, and stopping
     * the overlay animation keeps the watermark still with the paused frame.
     */
    private void pauseVideo() {
        isVideoPlaying = false;
        videoView.pause();
        imvPlay.setImageResource(R.drawable.ic_video_play);
        watermarkViewVideo.stopAnimation();
    }

    /**
     * "None" writes tint 0 through setWatermarkColor, and the picker entry opens SingleColorDialog
     * seeded with the current tint.
     */
    private void setupColorList() {
        colorAdapter = new ColorAdapter(colorList);
        colorAdapter.setListener(new ColorPickerListener() {
            @Override
            public void onItemSelected(int position) {
                scrollColorListTo(position);
            }

            @Override
            public void onColorSelected(int color) {
                setWatermarkColor(color);
            }

            @Override
            public void onNoneSelected() {
                setWatermarkColor(0);
            }

            @Override
            public void onPickerSelected() {
                openColorPicker();
            }
        });
        reColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        reColor.setAdapter(colorAdapter);

    }

    private void onNextPreviewClick(View view) {
        // No bounds check here; updateArrows hides the right arrow on the last page, so the click
        // cannot go past the end.
        rePreview.scrollToPosition(currentIndex + 1);
    }

    private void updateFolderLabel() {
        pathTextView.setText(folderPath);
    }

    /**
     * Labels and icons come from WatermarkData as parallel lists. Choosing an entry stores that
     * item as the video watermark's animation. Any exception in the handler, including a row view
     * without tvType, is ignored.
     */
    private void setupTypeSpinner() {
        typeAdapter = new LogoTypeAdapter(this);
        List<String> importantText = WatermarkData.getLabels();
        List<Integer> drawables = WatermarkData.getIcons();
        typeAdapter.setData(importantText, drawables);
        spTypeAni.setAdapter(typeAdapter);

        spTypeAni.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    TextView typeText = view.findViewById(R.id.tvType);
                    typeText.setTextColor(Color.WHITE);
                    if(currentVideoWatermark != null){
                        currentVideoWatermark.animation = typeAdapter.getItem(position);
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
     * Stores the typed base label in nameAdapter; saveAll later asks it for the name of each index
     * through getLabelAt.
     */
    private void onApplyNameClick(EditText edFolder, View view) {
        analytics.logEvent("scr_watermark_apply_name", new Bundle());
        String labelText = edFolder.getText().toString();
        nameAdapter.setLabel(labelText);
        DensityUtil.hideKeyboard(this,edFolder);
    }

    /**
     * The runnable runs once now and then every 50 ms while isVideoPlaying holds. Each tick sets
     * the seekbar to whole seconds (for example 12 750 ms gives 12) and, for FREE type, advances
     * the overlay animation to the exact playback position.
     */
    private void startProgressUpdates() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isVideoPlaying) {
                    int seconds = videoView.getCurrentPosition() / 1000;
                    sbDuration.setProgress(seconds);
                    int currentPosition = videoView.getCurrentPosition();
                    if (currentVideoWatermark.type == WatermarkData.WatermarkType.FREE) {
                        watermarkViewVideo.startAnimation(currentPosition);
                    }
                    handler.postDelayed(this, 50L);
                }
            }
        });
    }

    private void hideSavingOverlay() {
        // Clearing both flags stops saveAll before its next image and makes showWorks skip the
        // works screen when the worker finishes.
        VideoEncoder.isRunning = false;
        isSaving = false;
        llSaving.setVisibility(View.INVISIBLE);
    }

    private void onPrevPreviewClick(View view) {
        rePreview.scrollToPosition(currentIndex - 1);
    }

    /**
     * Color 0 is what the "none" choice sends; any other value is stored as the tint, and the
     * current page redraws.
     */
    private void setWatermarkColor(int color) {
        currentWatermark().tintColor = color;
        refreshWatermark();
    }

    /**
     * The name row shows only while the box is checked, and useCustomName follows the box, so
     * unchecking it makes files fall back to timestamp names.
     */
    private void onCustomNameChecked(View llCustomName, CompoundButton button, boolean checked) {
        analytics.logEvent("scr_watermark_click_custom_name", new Bundle());
        llCustomName.setVisibility(checked ? View.VISIBLE : View.GONE);
        useCustomName = checked;
    }

    /**
     * Example with three pages: index 0 hides the left arrow, index 2 hides the right one, and
     * index 1 shows both. With one page both arrows hide.
     */
    private void updateArrows() {
        if (currentIndex == 0) {
            imvLeft.setVisibility(View.INVISIBLE);
        } else {
            imvLeft.setVisibility(View.VISIBLE);
        }
        if (currentIndex == previewAdapter.getItemCount() - 1) {
            imvRight.setVisibility(View.INVISIBLE);
        } else {
            imvRight.setVisibility(View.VISIBLE);
        }
    }

    private void onApplyAllClick(View view) {
        confirmApplyAll();
    }

    /**
     * A template flagged iap opens the purchase screen for non-members with request 9, which
     * onActivityResult otherwise ignores. With neither a template nor a saved project selected,
     * nothing happens.
     */
    private void checkPurchaseAndShowOptions() {
        if (selectedProject != null) {
            if (selectedProject.iap && !MembershipManager.getInstance().isMember(WatermarkActivity.this)) {
                startActivityForResult(new Intent(WatermarkActivity.this, IAPActivity.class), 9);
                return;
            }
        } else if (selectedSavedProject == null) return;

        showOptionsDialog();
    }

    /**
     * The checkbox itself is not clickable, so the row is the only way to toggle it and to log the
     * event.
     */
    private void onCustomNameRowClick(CheckBox cbCustomName, View view) {
        analytics.logEvent("scr_watermark_custom_name", new Bundle());
        cbCustomName.setChecked(!cbCustomName.isChecked());
    }

    /**
     * In video mode Done saves at once. In add mode (1f) it remembers the designed watermark and
     * rebuilds previews for every selected image. In preview mode (2f) it opens the save options.
     */
    private void onDoneClick(View view) {
        if(isVideoMode){
            startSaving();
            return;
        }
        if (mode == 1f) {
            lastWatermark = currentWatermark();
            setPreviewModeUi();
            startBuildPreviews(selectedImages);
        } else if (mode == 2f) {
            // For non-members with key_apply_watermark_iap on: if key_reward_not_open_share is off
            // they always go to IAP. If it is on, they go to IAP only once KEY_OPEN_SCR_SHARE_1
            // has been set by an earlier finished save. Members and the flag-off case fall through
            // to the dialog.
            if (RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("key_apply_watermark_iap")
                    && !MembershipManager.getInstance().isMember(this)) {
                if (!RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("key_reward_not_open_share")){
                    Intent openIap = new Intent(this, IAPActivity.class);
                    startActivity(openIap);
                    return;
                }
                if(PrefsHelper.getInstance(this).getBoolean("KEY_OPEN_SCR_SHARE_1", false)) {
                    Intent openIap = new Intent(this, IAPActivity.class);
                    startActivity(openIap);
                    return;
                }
            }
            showSaveOptionsDialog();
        }
    }

    /**
     * Once the user has ticked "never show", apply-all runs straight away with only a toast;
     * otherwise it goes through the confirmation dialog.
     */
    private void confirmApplyAll() {
        if (!ConfigPrefs.getBooleanPref("is_never_show_confirm_apply_all", false)) {
            showApplyAllDialog();
        } else {
            Toast.makeText(this, "Applied all images ", Toast.LENGTH_SHORT).show();
            applyCurrentToAll();
        }
    }

    /**
     * The three format rows keep their radio buttons mutually exclusive by hand and set saveFormat
     * to match.
     */
    private void onAutoFormatClick(RadioButton formatAuto, RadioButton formatPng, RadioButton formatJpg, View view) {
        analytics.logEvent("scr_watermark_auto", new Bundle());
        formatAuto.setChecked(true);
        formatPng.setChecked(false);
        formatJpg.setChecked(false);
        saveFormat = "auto";
    }

    /**
     * Maps the video's own bounds through baseMatrix to get its on-screen size and offset. The
     * VideoView is then sized and translated to sit exactly under the overlay; for example, a
     * 1920x1080 video fitted to a 1080 px width becomes 1080x607 after the int cast.
     */
    private void layoutVideoOverlay() {
        RectF videoBounds = new RectF(0, 0, currentVideoWatermark.bounds.width(), currentVideoWatermark.bounds.height());
        currentVideoWatermark.baseMatrix.mapRect(videoBounds);
        videoView.getLayoutParams().width = (int) videoBounds.width();
        videoView.getLayoutParams().height = (int) videoBounds.height();
        videoView.animate().translationY(MatrixUtils.getTranslateY(currentVideoWatermark.baseMatrix)).setDuration(0).start();
        videoView.animate().translationX(MatrixUtils.getTranslateX(currentVideoWatermark.baseMatrix)).setDuration(0).start();
    }

    private void onChangeClick(View view) {
        showWatermarkPicker();
    }

    private void onPngFormatClick(RadioButton formatAuto, RadioButton formatPng, RadioButton formatJpg, View view) {
        analytics.logEvent("scr_watermark_png", new Bundle());
        formatAuto.setChecked(false);
        formatPng.setChecked(true);
        formatJpg.setChecked(false);
        saveFormat = "png";
    }

    /**
     * Highlights only the tab matching the newly shown page's type, so each page keeps its own
     * layout choice, and closes the submenu if it is open.
     */
    private void updateModeHighlight() {
        WatermarkData currentWatermark = currentWatermark();
        switch (currentWatermark.type){
            case FREE:
                resetModeHighlights();
                llFree.setBackgroundResource(R.color.color_app_2);

                break;
            case TILE:
                resetModeHighlights();
                llTile.setBackgroundResource(R.color.color_app_2);
                break;
            case CROSS:
                resetModeHighlights();
                llCross.setBackgroundResource(R.color.color_app_2);
                break;

        }
        if(subMenuVisible)hideSubMenu();
    }

    private void setupClickListeners() {
        llApplyAll.setOnClickListener(v -> onApplyAllClick(v));
        btnDone.setOnClickListener(v -> onDoneClick(v));
        // A click listener, even an empty one, makes the view clickable so that it keeps receiving
        // taps.
        gestureVideo.setOnClickListener(v -> {
        });
        // The video overlay can shrink to 10 % but cannot rotate or fling; a single tap closes the
        // submenu.
        gestureVideo.setMinScale(0.1f);
        gestureVideo.setRotationEnabled(false);
        gestureVideo.setFlingEnabled(false);
        gestureVideo.setOnGesturesListener(new GestureListener() {
            @Override
            public void onTouch(MotionEvent e) {

            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return false;
            }

            @Override
            public void onDown(MotionEvent event) {

            }

            @Override
            public void onLongPress(MotionEvent event) {

            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                hideSubMenu();
                return false;
            }
        });
        llChange.setOnClickListener(v -> onChangeClick(v));
        btnBack.setOnClickListener(v -> onBackButtonClick(v));
        tvCancelSave.setOnClickListener(v -> onCancelSaveClick(v));
        llFree.setOnClickListener(v -> onFreeModeClick(v));
        llTile.setOnClickListener(v -> onTileModeClick(v));
        llCross.setOnClickListener(v -> onCrossModeClick(v));
        imvCloseSubMenu.setOnClickListener(v -> onCloseSubMenuClick(v));
        imvRight.setOnClickListener(v -> onNextPreviewClick(v));
        imvLeft.setOnClickListener(v -> onPrevPreviewClick(v));
    }

    private void onBackButtonClick(View v) {
        onBackPressed();
    }

    private void onJpgFormatClick(RadioButton formatAuto, RadioButton formatPng, RadioButton formatJpg, View view) {
        analytics.logEvent("scr_watermark_jpg", new Bundle());
        formatAuto.setChecked(false);
        formatPng.setChecked(false);
        formatJpg.setChecked(true);
        saveFormat = "jpg";
    }

    /**
     * Progress maps linearly to opacity 0..255, scale 0.1..1 and angle 0..360. Only user drags
     * write into the data; the setProgress calls in applyModeSettings just refresh the labels.
     * Scale and angle call updateCross so the cross layout is rebuilt before redrawing.
     */
    private void setupCrossSeekBars() {
        sbOpacityCross.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    // The opacity label shows the raw progress, not the 0..255 value stored here.
                    currentWatermark().opacity =(int) DensityUtil.mapProgress(progress, 0f, 255f);
                    refreshWatermark();
                }
                tvValueOpacityCross.setText(progress + "");
            }
        });

        sbScaleCross.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                float value = DensityUtil.mapProgress(progress, 0.1f, 1f);
                if (fromUser) {
                    currentWatermark().scaleCross = value;
                    currentWatermark().updateCross();
                    refreshWatermark();
                }
                tvValueScaleCross.setText(DensityUtil.formatValue(value)+"");
            }
        });

        sbRotationCross.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                float value = DensityUtil.mapProgress(progress, 0, 360f);
                if (fromUser) {
                    // angle is the same field that FREE rotation writes, so switching between
                    // cross and free keeps the rotation.
                    currentWatermark().angle = value;
                    currentWatermark().updateCross();
                    refreshWatermark();
                }
                tvValueRotationCross.setText((int)value + "");
            }
        });

    }

    /**
     * Same pattern as the cross bars, but the scale range is 0.1..2, and after each change
     * updateFree rebuilds the free layout before redrawing.
     */
    private void setupFreeSeekBars() {

        sbOpacityFree.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    currentWatermark().opacity = (int)DensityUtil.mapProgress(progress, 0, 255);
                    refreshWatermark();
                }
                tvValueOpacityFree.setText(progress+"");
            }
        });

        sbScaleFree.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                float value = DensityUtil.mapProgress(progress, 0.1f, 2f);
                if (fromUser) {
                    currentWatermark().scaleFree = value;
                    currentWatermark().updateFree();
                    refreshWatermark();
                }

                tvValueScaleFree.setText(DensityUtil.formatValue(value)+"");
            }
        });


        sbRotationFree.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                float value = DensityUtil.mapProgress(progress, 0f, 360f);
                if (fromUser) {
                    currentWatermark().angle = DensityUtil.mapProgress(progress, 0f, 360f);
                    currentWatermark().updateFree();
                    refreshWatermark();
                }

                tvValueRotationFree.setText((int)value + "");
            }
        });
    }

    private void onCancelSaveClick(View view) {
        hideSavingOverlay();
    }

    /**
     * Wires the animation tab of the video FREE panel. The text fields take whole seconds; the
     * seekbars write start (0..10) and duration (1..10) and echo the value into the fields, which
     * fires the watcher again with the same number.
     */
    private void setupControlSeekBars() {
        controlFree.setOnClickListener(v -> onControlsTabClick(v));
        animationFree.setOnClickListener(v -> onAnimationTabClick(v));

        edDuration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    // An empty or non-numeric entry throws NumberFormatException and is ignored,
                    // so half-typed input leaves the stored value alone.
                    int sec = Integer.parseInt(s.toString());
                    if(currentVideoWatermark != null)
                        currentVideoWatermark.setDuration(sec);
                }catch (Exception e){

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
                try{
                    int sec = Integer.parseInt(s.toString());
                    if(currentVideoWatermark != null)
                        currentVideoWatermark.setStart(sec);
                }catch (Exception e){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sbStart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic changes too, so currentVideoWatermark must exist first;
                // applyModeSettings only moves this bar in video mode, after loadVideo.
                currentVideoWatermark.setStart((int) DensityUtil.mapProgress(progress, 0f, 10f));
                edStart.setText(currentVideoWatermark.getStart() + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Swiping is turned off on WatermarkView for as long as the thumb is held, and
                // turned back on at release.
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
                currentVideoWatermark.setDuration((int) DensityUtil.mapProgress(progress, 1f, 10f));
                edDuration.setText(currentVideoWatermark.getDuration() + "");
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
     * The dialog is dismissed before saving starts, so the saving overlay is not hidden behind it.
     */
    private void onSaveDialogClick(Dialog duplicateDialog, View view) {
        analytics.logEvent("scr_watermark_save", new Bundle());
        duplicateDialog.dismiss();
        startSaving();
    }

    /**
     * Opacity maps to 0..255. The sbScaleTile bar writes count as a whole number in 2..20,
     * rotation is cut to whole degrees in 0..360, and the margin bar writes scaleTile in 0.1..1.
     */
    private void setupTileSeekBars() {

        sbOpacityTile.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    currentWatermark().opacity =(int) DensityUtil.mapProgress(progress, 0, 255);
                    refreshWatermark();
                }
                tvValueOpacityTile.setText(progress + "");
            }
        });

        sbScaleTile.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                // Math.abs and the int cast turn the mapped float into a positive whole count; for
                // example 7.8 becomes 7.
                int value = (int)Math.abs(DensityUtil.mapProgress(progress,2, 20f));
                if (fromUser) {
                    currentWatermark().count =value;
                    refreshWatermark();
                }
                tvValueScaleTile
                        .setText(value+"");
            }
        });

        sbRotationTile.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                float value = (int) Math.abs(DensityUtil.mapProgress(progress, 0, 360));
                if (fromUser) {
                    currentWatermark().rotateTile = value;
                    refreshWatermark();
                }
                tvValueRotationTile.setText((int)value + "");
            }
        });

        sbMarginTile.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgress(int progress, boolean fromUser) {
                float value = DensityUtil.mapProgress(progress, 0.1f, 1);
                if (fromUser) {
                    currentWatermark().scaleTile = DensityUtil.mapProgress(progress, 0.1f, 1);
                    refreshWatermark();
                }
                tvValueMarginTile.setText("" + DensityUtil.formatValue(value));
            }
        });
    }

    /**
     * applyModeSettings runs after the submenu becomes visible; it sets the type on the current
     * watermark and moves the free bars to that watermark's values.
     */
    private void onFreeModeClick(View view) {
        resetModeHighlights();
        llFree.setBackgroundResource(R.color.color_app_2);
        llSubMenuFree.setVisibility(View.VISIBLE);
        showSubMenu();
        applyModeSettings(WatermarkData.WatermarkType.FREE);
    }

    /**
     * The playback bar counts whole seconds, so a user drag to 7 seeks to 7000 ms; both time
     * labels refresh on every change, including the progress-loop updates.
     */
    private void setupVideoSeekBar() {
        imvPlay.setOnClickListener(v -> onPlayClick(v));
        sbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser){
                    videoView.seekTo(progress * 1000);
                }
                tvTimePlay.setText(PreviewWatermarkFragment.formatTime(videoView.getCurrentPosition()));
                tvDuration.setText(PreviewWatermarkFragment.formatTime(currentVideoWatermark.durationMs));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    private void onFolderClick(View v) {
        analytics.logEvent("scr_watermark_folder", new Bundle());
        openFolderPicker();
    }

    /**
     * Scans every pixel's alpha (the top byte of the ARGB int) and grows a bounding box over those
     * that are not fully transparent. Example: a 100x100 image opaque only at x 10..19, y 40..59
     * gives a 10x20 copy taken from (10, 40). One getPixel call per pixel.
     */
    private Bitmap cropTransparentBorders(Bitmap src) {
        int xStart = src.getWidth(), xEnd = -1, yStart = src.getHeight(), yEnd = -1;
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int alpha = (src.getPixel(x, y) >> 24) & 0xff;
                if (alpha > 0) {
                    if (x < xStart) xStart = x;
                    if (x > xEnd) xEnd = x;
                    if (y < yStart) yStart = y;
                    if (y > yEnd) yEnd = y;
                }
            }
        }

        // Fully transparent bitmap: nothing to keep
        if (yEnd < yStart || xEnd < xStart) return null;
        return Bitmap.createBitmap(src, xStart, yStart, xEnd - xStart + 1, yEnd - yStart + 1);
    }

    private void onControlsTabClick(View view) {
        showControlsTab();
    }

    /**
     * Apply persists "never show" only when its box is checked; the row toggles the box, and
     * Cancel just closes the dialog.
     */
    private void showApplyAllDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm_apply_all, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        dialog.show();
        View btnNeverShow = dialogView.findViewById(R.id.llCbNeverShow);
        CheckBox cbNeverShow = dialogView.findViewById(R.id.cbNeverShow);
        View btnCancel = dialogView.findViewById(R.id.cancel);
        View btnApply = dialogView.findViewById(R.id.apply);
        btnApply.setOnClickListener(v -> this.onApplyAllConfirmed(cbNeverShow, dialog, v));
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnNeverShow.setOnClickListener(v -> cbNeverShow.setChecked(!cbNeverShow.isChecked()));
    }

    /**
     * A fully transparent logo crops to null, which initializeViews then treats as having no
     * watermark.
     */
    private void cropCurrentWatermark() {
        WatermarkData.setBitmap(cropTransparentBorders(WatermarkData.getBitmap()));
    }

    private void showSavingOverlay() {
        llSaving.setVisibility(View.VISIBLE);
    }

    /**
     * The template is fetched by "topic/templateName". On error the message becomes the
     * no-connection string when the device is offline. On success the loading overlay stays up
     * until onTemplateDownloaded's callbacks dismiss it.
     */
    private void downloadTemplate(TemplateSettings project) {
        showLoading();
        new LogosLoader().loadTemplate(project.topic + "/" + project.templateName, new ResultCallback<String>() {
            @Override
            public void onError(String error) {
                dismissLoading();
                if (!DensityUtil.isOnline(WatermarkActivity.this)) {
                    error = getString(R.string.no_connection);
                }
                Toast.makeText(WatermarkActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String callbackParam) {
                onTemplateDownloaded(callbackParam);
            }
        });
    }

    private void onAnimationTabClick(View view) {
        showAnimationControls();
    }

    /**
     * Add mode shows only the first image, so the thumbnail strip and the right arrow are hidden.
     */
    private void setAddModeUi() {
        mode = 1f;
        rePhoto.setVisibility(View.GONE);
        tvTitleScreen.setText(getString(R.string.add_watermark));
        btnDone.setImageResource(R.drawable.ic_done);
        imvRight.setVisibility(View.INVISIBLE);
    }

    /**
     * Action 2 opens a saved project by name, passing actionType as request_watermark; request 845
     * falls into the generic RESULT_OK branch of onActivityResult.
     */
    private void openCreateForProject(ProjectItem project) {
        Intent intent = new Intent(this, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 2);
        intent.putExtra("path_project", project.name);
        intent.putExtra("request_watermark", actionType);
        startActivityForResult(intent, 845);
    }

    /**
     * Preview mode shows the strip, and the Done icon switches to save.
     */
    private void setPreviewModeUi() {
        mode = 2f;
        rePhoto.setVisibility(View.VISIBLE);
        tvTitleScreen.setText(getString(R.string.preview_adn_edit));
        btnDone.setImageResource(R.drawable.ic_saved_edit);
    }

    private void onPlayClick(View view) {
        if (videoView.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    /**
     * Action 3 opens a template that onTemplateDownloaded has already unpacked to keyPath.
     */
    private void openCreateForPath(String keyPath) {
        Intent intent = new Intent(WatermarkActivity.this, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 3);
        intent.putExtra("path_project", keyPath);
        intent.putExtra("request_watermark", actionType);
        startActivityForResult(intent, 845);
    }

    /**
     * Not cancelable, so the only way out is the exit button, which finishes with the current
     * result code.
     */
    private void showNoWatermarkDialog() {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);

        builder.setMessage(getString(R.string.null_watermark_title));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {

                        finishWithResult();
                    }
                });
        builder.show();
    }

    /**
     * Single image, request 990; a device with no app for ACTION_GET_CONTENT gets a toast instead
     * of a crash.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 990);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(hasResult ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Any setup failure closes the loading UI, shows the exception message and ends the activity.
     */
    private void onLoadFailed(Exception e) {
        dismissLoading();
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Returns without doing anything if saving was cancelled. If an ad is pending and can be shown
     * it takes over, and neither the result nor the saving overlay is touched.
     */
    private void showWorks(List<String> savedPaths) {
        if (!VideoEncoder.isRunning) {
            return;
        }
        if (!isSaving) {
            return;
        }
        if (adPending && isResumed) {
            com.google.android.gms.ads.interstitial.InterstitialAd ad = interstitialAd;
            if (ad != null) {
                ad.show(this);
                return;
            }
        }
        hasResult = true;
        worksFragment = new WorksFragment();
        worksFragment.setFilter(isVideoMode ? WorksFragment.WorksTab.VIDEO : WorksFragment.WorksTab.IMAGE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flFragment, worksFragment);
        // commitAllowingStateLoss lets the swap go through even when the activity state was saved
        // while the long save ran in the background.
        transaction.commitAllowingStateLoss();
        notifySaveFinished();
    }

    /**
     * In image mode this needs the adapter to hold data at currentIndex, so controls only act on
     * real pages after onPreviewsBuilt.
     */
    private WatermarkData currentWatermark() {
        if (isVideoMode) {
            return currentVideoWatermark;
        }
        return previewAdapter.getWatermark(currentIndex);
    }

    /**
     * Missing extras throw here and end in onLoadFailed. The video branch waits for the first
     * layout of gestureVideo so its size is known for fitting, then loads, sizes and plays the
     * video in that order; any failure there shows the corrupted-file dialog.
     */
    private void setupIntentMode() {
        try {
            isVideoMode = getIntent().getExtras().getBoolean(videoKey);
            if (isVideoMode) {
                setupTypeSpinner();
                llVideo.setVisibility(View.VISIBLE);
                rePreview.setVisibility(View.INVISIBLE);
                dismissLoading();
                gestureVideo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        gestureVideo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        try {
                            loadVideo(selectedImages.get(0).getPath());
                            layoutVideoOverlay();
                            prepareVideoPlayer();
                            applyModeSettings(WatermarkData.WatermarkType.FREE);
                            showSubMenu();
                        } catch (Exception e) {
                            showCorruptedFileDialog(e.getMessage());
                        }
                    }
                });
            } else {
                rePreview.setVisibility(View.VISIBLE);
                llVideo.setVisibility(View.INVISIBLE);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewTreeObserver observer;
                        ViewTreeObserver.OnGlobalLayoutListener listener;
                        // One photo goes straight to preview mode. With several, only the first is
                        // built in add mode, so the watermark is designed once before Done builds
                        // them all.
                        if (selectedImages.size() == 1) {
                            setPreviewModeUi();
                            observer = rePreview.getViewTreeObserver();
                            listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    rePreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    startBuildPreviews(selectedImages);
                                }
                            };
                        } else {
                            setAddModeUi();
                            observer = rePreview.getViewTreeObserver();
                            listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    rePreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    List<PhotoItem> firstImage = new ArrayList<>();
                                    firstImage.add(selectedImages.get(0));
                                    startBuildPreviews(firstImage);
                                }
                            };
                        }
                        observer.addOnGlobalLayoutListener(listener);
                        // Asks for the layout pass the listener waits for; nothing else may request one.
                        rePreview.requestLayout();
                    }
                }, 500L);
            }
            if (isVideoMode) {
                llTitleFree.setVisibility(View.VISIBLE);
            } else {
                llTitleFree.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            BaseFragment.runOnActivityUi(this, () -> onLoadFailed(e));
        }
    }

    /**
     * Setting KEY_OPEN_SCR_SHARE_1 is what later sends non-members to IAP in onDoneClick when the
     * reward flag is on.
     */
    private void hideSavingAndMarkShared() {
        llSaving.setVisibility(View.INVISIBLE);
        PrefsHelper.getInstance(this).putBoolean("KEY_OPEN_SCR_SHARE_DONE_1", true);
        PrefsHelper.getInstance(this).putBoolean("KEY_OPEN_SCR_SHARE_1", true);
    }

    /**
     * Both outcomes are posted with runOnUiThread before touching views; a success opens
     * CreateActivity on the unpacked path.
     */
    private void onTemplateDownloaded(String templateData) {
        ProjectStorage.prepareTemplate(this, templateData, new ProjectStorage.ProjectCallback() {
            private void onSaved(Object result) {
                String path = (String) result;
                dismissLoading();
                openCreateForPath(path);
            }

            private void onSaveFailed(String message) {
                dismissLoading();
                Toast.makeText(WatermarkActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                runOnUiThread(() -> onSaved(result));
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> onSaveFailed(message));
            }
        });
    }

    /**
     * FolderPicker returns the chosen directory in the "data" extra under request 111.
     */
    private void openFolderPicker() {
        Intent intent = new Intent(this, FolderPicker.class);
        startActivityForResult(intent, 111);
    }

    private void dismissLoading() {
        // Skips the work once the activity is finishing or destroyed, since the dialog's window
        // may already be gone.
        if (!isDestroyed() && !isFinishing()) {
            progressDialog.dismiss();
            mask.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the default output folder, crops the logo and stops if nothing is left. Setup then
     * runs with the adapters before the listeners that use them, and setupIntentMode last because
     * it starts loading content into those views.
     */
    private void initializeViews() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + folderName;
        File file = new File(folderPath);
        if (!file.exists()) {
            // mkdir creates only the last path level, so this needs DCIM to exist already.
            file.mkdir();
        }
        cropCurrentWatermark();
        boolean hasLogo = WatermarkData.getBitmap() != null;
        if (!hasLogo) {
            showNoWatermarkDialog();
            return;
        }
        setupPreviewLists();
        setupColorList();
        setupClickListeners();
        setupFreeSeekBars();
        setupTileSeekBars();
        setupCrossSeekBars();
        setupControlSeekBars();
        setupIntentMode();
        updateColorListVisibility();
    }

    /**
     * Decoding content streams can be slow, so it runs on a new thread and reports back through
     * onImagesDecoded.
     */
    private void processPickedImages(Intent data){
        new Thread(()->decodePickedImages(data)).start();
    }

    private void notifySaveFinished() {
        runOnUiThread(()-> hideSavingAndMarkShared());
    }

    /**
     * A plain redraw for slider edits; it recomputes the cross layout but not the matrix.
     */
    private void refreshWatermark() {
        updateWatermarkView(false);
    }

    /**
     * Mirrors showSubMenu: it resets the panel to 0 and slides it down over 200 ms, growing the
     * gesture area as it goes. Example: a 600 px panel at fraction 0.25 gives 450 - 200 = 250 px
     * still covered.
     */
    private void hideSubMenu() {
        if (!subMenuVisible) return;
        subMenuVisible = false;
        rlSubMenu.animate().translationY(0).setDuration(0).start();

        rlSubMenu.animate().translationY(rlSubMenu.getHeight()).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The first frame, at fraction 0, is skipped, so the area is not recomputed for a
                // panel that has not moved yet.
                if (value == 0) return;
                float absValue = Math.abs(rlSubMenu.getHeight());
                int h = (int)(absValue - value * absValue) - (llBottom.getHeight() + llTypeWatermark.getHeight());
                if(h <= 0)return;
                Log.i("kaka", "onAnimationUpdate: " + h);
                WatermarkData currentWatermark = currentWatermark();
                RectF area = new RectF(0, 0, currentWatermark.width, currentWatermark.height - h);
                updateGestureMatrix(area);
            }
        }).setDuration(200).start();

    }

    private void onImagesDecoded(){
        updateWatermarkView(true);
    }

    /**
     * fromCode true also calls updateMatrix, which is what a new bitmap needs. If the current
     * page's view holder is not bound, nothing in image mode is redrawn.
     */
    private void updateWatermarkView(boolean fromCode){
        WatermarkView wsView;
        if (isVideoMode) {
            watermarkViewVideo.postInvalidate();
            watermarkViewVideo.watermark.updateCross();
            if(!fromCode)return;
            wsView = watermarkViewVideo;
        } else {
            WatermarkPreviewAdapter.WatermarkViewHolder vh = (WatermarkPreviewAdapter.WatermarkViewHolder) rePreview.findViewHolderForAdapterPosition(currentIndex);
            if (vh == null) return;
            vh.watermarkView.postInvalidate();
            vh.watermarkView.watermark.updateCross();
            if(!fromCode)return;
            wsView = vh.watermarkView;

        }
        wsView.watermark.updateMatrix();
    }

    /**
     * The preference is written only after applying, and only if the box was ticked.
     */
    private void onApplyAllConfirmed(CheckBox cbNeverShow, Dialog dialog, View view) {
        applyCurrentToAll();
        if (cbNeverShow.isChecked()) {
            ConfigPrefs.putBooleanPref("is_never_show_confirm_apply_all", true);
        }
        dialog.dismiss();
    }

    /**
     * Clears all three tab highlights and hides all three submenus, so callers then turn on
     * exactly one.
     */
    private void resetModeHighlights() {
        llFree.setBackgroundColor(0);
        llTile.setBackgroundColor(0);
        llCross.setBackgroundColor(0);
        llSubMenuFree.setVisibility(View.GONE);
        llSubmenuTile.setVisibility(View.GONE);
        llSubMenuCross.setVisibility(View.GONE);
    }

    /**
     * A clip list with other than one item decodes every entry, otherwise the single data URI is
     * used; only the first bitmap becomes the watermark. Any failure, including an empty clip
     * list, is ignored, and the UI still refreshes.
     */
    private void decodePickedImages(Intent data) {
        try {
            List<Bitmap> bitmaps = new ArrayList<>();
            if (data.getClipData() != null && data.getClipData().getItemCount() != 1) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    Uri uri = data.getClipData().getItemAt(i).getUri();
                    bitmaps.add(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null,
                            new BitmapFactory.Options()));
                }
            } else {
                bitmaps.add(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()), null,
                        new BitmapFactory.Options()));
            }
            WatermarkData.setBitmap(bitmaps.get(0));
        } catch (Exception e) {
        }
        runOnUiThread(() -> onImagesDecoded());
    }

    /**
     * Each call starts a fresh progress loop, and that loop lasts only until the next pause.
     */
    private void playVideo() {
        isVideoPlaying = true;
        videoView.start();
        imvPlay.setImageResource(R.drawable.ic_video_pause);
        startProgressUpdates();
    }

    /**
     * The DAO is created on the UI thread and handed to the worker, which writes one record per
     * output.
     */
    @SuppressLint("SetTextI18n")
    private void startSaving() {
        isSaving = true;
        VideoEncoder.isRunning = true;
        LogoDao workDao = new LogoDao(this);
        showSavingOnUi();
        new Thread(() -> saveAll(workDao)).start();
    }

    /**
     * index is zero-based: index 2 of 4 shows ".../3/4" and 75 %, and the last item pins the bar
     * at 100.
     */
    private void updateApplyProgress(int index, int total) {
        String label = getString(R.string.apply_photo);
        int done = index + 1;
        setSavingText(label + done + "/" + total);
        int percent = (int) ((float) done / total * 100.0F);
        txtProcess.setText(percent + "%");
        if (percent < 100) {
            progressBar.setProgress(percent);
        } else {
            progressBar.setProgress(100);
        }
    }

    /**
     * Decodes the source from its path or content URI, rotates it by its stored rotation and draws
     * it onto a canvas sized to the bounds buildPreviews set. It then draws the watermark for the
     * type at scale 1.0 and writes the file with quality 100.
     */
    private String saveImageWatermark(WatermarkData data, String name) {
        try {
            if (!useCustomName) {
                name = "" + System.currentTimeMillis();
            }
            RectF bounds = data.bounds;
            Bitmap source;
            if (data.uri == null) {
                source = BitmapFactory.decodeFile(data.path);
            } else {
                source = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.uri), null,
                        new BitmapFactory.Options());
            }
            Bitmap rotated = ImageFileUtils.rotateBitmap(source, data.rotation);
            Bitmap result = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), source.getConfig());
            Canvas canvas = new Canvas(result);
            paint.setAlpha(255);
            Matrix matrix = new Matrix();
            matrix.postTranslate(0.0F, bounds.height());
            matrix.postRotate(data.rotation, 0.0F, bounds.height());
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(rotated, 0.0F, 0.0F, paint);
            switch (data.type) {
                case FREE:
                    AnimationRenderer.drawStatic(canvas, data, paint, 1.0F);
                    break;
                case TILE:
                    AnimationRenderer.drawStaticAlt(canvas, data, paint, 1.0F);
                    break;
                case CROSS:
                    AnimationRenderer.drawOutline(this, canvas, data, paint, 1.0F);
                    break;
                default:
                    break;
            }
            String sourcePath = data.path;
            // Without a path, a timestamp name ending in ".jpeg" stands in, so "auto" then saves
            // as JPEG.
            if (sourcePath == null || sourcePath.isEmpty()) {
                sourcePath = System.currentTimeMillis() + ".jpeg";
            }
            // Example: name "trip", source "a.png", format auto gives "trip.png"; with format jpg
            // it gives "trip.jpg".
            String fileName = saveFormat.equals("auto") ? name + sourcePath.substring(sourcePath.lastIndexOf("."))
                    : name + "." + saveFormat;
            File file = new File(folderPath, fileName);
            int copy = 0;
            String copyName;
            // Append " (n)" until the name is free
            for (; file.exists(); file = new File(folderPath, copyName)) {
                copy++;
                copyName = saveFormat.equals("auto")
                        ? name + " (" + copy + ")" + sourcePath.substring(sourcePath.lastIndexOf("."))
                        : name + " (" + copy + ")." + saveFormat;
            }
            FileOutputStream stream = new FileOutputStream(file);
            Bitmap.CompressFormat format;
            if (saveFormat.equals("auto")) {
                // Only a ".png" source extension gives PNG; ".jpg", ".jpeg" and anything else give
                // JPEG.
                format = sourcePath.substring(sourcePath.lastIndexOf(".")).equals(".png") ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG;
                result.compress(format, 100, stream);
            } else if (saveFormat.equals("png")) {
                format = Bitmap.CompressFormat.PNG;
                result.compress(format, 100, stream);
            } else if (saveFormat.equals("jpg")) {
                format = Bitmap.CompressFormat.JPEG;
                result.compress(format, 100, stream);
            }
            stream.close();
            result.recycle();
            source.recycle();
            rotated.recycle();
            return file.getAbsolutePath();
        } catch (Exception | OutOfMemoryError e) {
            Log.e(TAG, "saveWatermark: ", e);
            return "";
        }
    }

    private void updateLoadingMessage(int index, List<PhotoItem> photos) {
        // index is zero-based, so the first photo of three shows "Loading 0/3".
        progressDialog.setMessage("Loading " + index + "/" + photos.size());
    }

    /**
     * Draws one ARGB_8888 overlay the size of the video. Tile and cross stay as drawn once, while
     * FREE is redrawn for every frame at its timestamp. The encoder writes the range 0..durationMs
     * to DCIM/folderName/SGN_<date>_<millis>.mp4.
     */
    private String saveVideoWatermark(String videoPath, WatermarkData data) {
        try {
            Bitmap frame = Bitmap.createBitmap((int) data.bounds.width(), (int) data.bounds.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            Paint framePaint = new Paint();
            framePaint.setAntiAlias(true);
            framePaint.setFilterBitmap(true);
            switch (data.type) {
                case FREE:
                    AnimationRenderer.drawStatic(canvas, data, framePaint, 1.0F);
                    break;
                case TILE:
                    AnimationRenderer.drawStaticAlt(canvas, data, framePaint, 1.0F);
                    break;
                case CROSS:
                    AnimationRenderer.drawOutline(this, canvas, data, framePaint, 1.0F);
                    break;
                default:
                    break;
            }
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dcim = new File(absolutePath, "DCIM");
            if (!dcim.exists()) {
                dcim.mkdir();
            }
            File folder = new File(dcim, folderName);
            if (!folder.exists()) {
                folder.mkdir();
            }
            long currentTimeMillis = System.currentTimeMillis();
            String fileName = "SGN_" + new SimpleDateFormat("MM_dd_yyyy").format(new Date(currentTimeMillis)) + "_"
                    + currentTimeMillis + ".mp4";
            File output = new File(folder, fileName);
            // The encoder asks for the overlay of each video frame
            VideoEncoder.encode(getApplicationContext(), Uri.fromFile(new File(videoPath)), output.getAbsolutePath(), 0, data.durationMs,
                    new FrameProvider() {
                @Override
                public Bitmap getFrame(long timeUs) {
                    // Timestamps arrive in microseconds. Example: 2 500 000 µs of a 10 000 ms
                    // video is 2500 ms, so the bar and the text show 25 %.
                    float elapsedMs = timeUs / 1000.0F;
                    int duration = data.durationMs;
                    if ((int) (elapsedMs / duration * 100.0F) < 100) {
                        progressBar.setProgress((int) (elapsedMs / duration * 100.0F));
                    } else {
                        progressBar.setProgress(100);
                    }
                    setSavingText(getString(R.string.convert_video) + (int) (elapsedMs / data.durationMs * 100.0F) + " %");
                    if (data.type == WatermarkData.WatermarkType.FREE) {
                        AnimationRenderer.drawAnimated(canvas, data, timeUs / 1000, data.stepDuration, data.startTime);
                    }
                    // The same bitmap is returned for every frame, so the encoder gets whatever
                    // was last drawn on it.
                    return frame;
                }
            });
            frame.recycle();
            return output.getAbsolutePath();
        } catch (Exception | OutOfMemoryError e) {
            Log.i(TAG, "Exception: " + e.getMessage());
            return "";
        }
    }

    private void onSaveCompleted(List<String> savedPaths) {
        showWorks(savedPaths);
    }

    /**
     * Scrolls one item past the selection in the direction of travel so the next color stays
     * visible. Example: moving from 3 to 5 scrolls to 6, and moving back to 2 scrolls to 1.
     */
    private void scrollColorListTo(int position) {
        if (checkColor < position) {
            reColor.scrollToPosition(position + 1);
        } else {
            reColor.scrollToPosition(position - 1);
        }
        checkColor = position;
    }

    /**
     * setData has to come first because applyModeSettings reads the current page from the adapter.
     * The current page defaults to TILE with its submenu open. When coming from add mode,
     * lastWatermark then overrides the settings of every page.
     */
    private void onPreviewsBuilt(List<PhotoItem> photos, List<WatermarkData> watermarks) {
        previewAdapter.setData(photos, watermarks);
        photoAdapter.setItems(photos);
        applyModeSettings(WatermarkData.WatermarkType.TILE);
        resetModeHighlights();
        llSubmenuTile.setVisibility(View.VISIBLE);
        dismissLoading();
        updateArrows();
        if (photos.size() == 1) {
            showSubMenu();
        }
        WatermarkData previous = lastWatermark;
        if (previous != null) {
            applyWatermarkToAll(previous);
        }
    }

    private void updateColorListVisibility() {
        if (showColorList) {
            reColor.setVisibility(View.VISIBLE);
        } else {
            reColor.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the save worker. A video is a single encode and record. Images are saved one by one
     * until isSaving clears, with progress posted to the UI, a 500 ms pause per item, and a media
     * scan so galleries see each file.
     */
    private void saveAll(LogoDao workDao) {
        List<String> savedPaths = new ArrayList<>();
        if (isVideoMode) {
            WatermarkData data = currentVideoWatermark;
            String path = saveVideoWatermark(data.path, data);
            workDao.insert(new LogoItem(path, new Date(System.currentTimeMillis())));
        } else {
            int count = previewAdapter.countItems();
            for (int i = 0; i < count && isSaving; i++) {
                int index = i;
                runOnUiThread(() -> updateApplyProgress(index, count));
                try {
                    Thread.sleep(500L);
                } catch (Exception e) {
                    Log.e(TAG, "saveWatermark: ", e);
                }
                // nameAdapter exists here because image saving is reached only from the save
                // dialog, which creates it.
                String path = saveImageWatermark(previewAdapter.getWatermark(i), nameAdapter.getLabelAt(i));
                workDao.insert(new LogoItem(path, new Date(System.currentTimeMillis())));
                MediaScannerConnection.scanFile(this, new String[]{path}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String scannedPath, Uri uri) {
                    }
                });
            }
        }
        runOnUiThread(() -> onSaveCompleted(savedPaths));
    }

    private void setSavingText(String text) {
        runOnUiThread(() -> showSavingText(text));
    }

    /**
     * Runs on a worker after a 500 ms pause. It reads each photo's size and stored rotation and
     * fits the bounds into the pager's current size. It then posts the finished list to the UI
     * thread.
     */
    private void buildPreviews(List<PhotoItem> photos) {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<WatermarkData> watermarks = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            Log.e(TAG, "applyImage: " + i);
            int index = i;
            runOnUiThread(() -> updateLoadingMessage(index, photos));
            Pair size = DensityUtil.getImageSize(this, photos.get(i));
            int width = (Integer) size.first;
            int height = (Integer) size.second;
            int rotation = ImageRepository.getRotationDegrees(photos.get(i).getPath());
            RectF bounds;
            // Rotations of 90 and 270 swap width and height, so the bounds match the upright
            // image: a 4000x3000 file at 90 gives 3000x4000. Any other value, 180 included, keeps
            // the stored size.
            if (rotation == 0) {
                bounds = new RectF(0.0F, 0.0F, width, height);
            } else if (rotation == 90) {
                bounds = new RectF(0.0F, 0.0F, height, width);
            } else if (rotation == 270) {
                bounds = new RectF(0.0F, 0.0F, height, width);
            } else {
                bounds = new RectF(0.0F, 0.0F, width, height);
            }
            Matrix matrix = MatrixUtils.fitRectFMatrix(bounds, rePreview.getWidth(), rePreview.getHeight());
            WatermarkData data = new WatermarkData(rePreview.getWidth(), rePreview.getHeight(), bounds, matrix);
            data.path = photos.get(i).getPath();
            data.uri = photos.get(i).uri;
            data.rotation = rotation;
            watermarks.add(data);
        }
        BaseFragment.runOnActivityUi(this, () -> onPreviewsBuilt(photos, watermarks));
    }

    /**
     * Sets the type and then moves that type's bars to the stored values through toProgress, the
     * inverse of mapProgress. Since the bars ignore changes that did not come from the user, this
     * only syncs positions and labels. A redraw follows.
     */
    private void applyModeSettings(WatermarkData.WatermarkType type) {
        WatermarkData data = currentWatermark();
        data.type = type;
        switch (type) {
            case FREE: {
                int opacity = currentWatermark().opacity;
                sbOpacityFree.setProgress((int) DensityUtil.toProgress(opacity, 0.0F, 255.0F));
                float scale = currentWatermark().scaleFree;
                sbScaleFree.setProgress((int) DensityUtil.toProgress(scale, 0.1F, 2.0F));
                float angle = currentWatermark().angle;
                sbRotationFree.setProgress((int) DensityUtil.toProgress(angle, 0.0F, 360.0F));
                if (isVideoMode) {
                    edStart.setText("" + data.getStart());
                    edDuration.setText("" + data.getDuration());
                    sbStart.setProgress((int) DensityUtil.toProgress(data.getStart(), 0.0F, 10.0F));
                    sbDurationFree.setProgress((int) DensityUtil.toProgress(data.getDuration(), 1.0F, 10.0F));
                }
                currentWatermark().updateFree();
                // configured marks that FREE settings have been set up for this watermark at
                // least once.
                currentWatermark().configured = true;
                break;
            }
            case TILE: {
                int opacity = currentWatermark().opacity;
                sbOpacityTile.setProgress((int) DensityUtil.toProgress(opacity, 0.0F, 255.0F));
                float scale = currentWatermark().count;
                sbScaleTile.setProgress((int) DensityUtil.toProgress(scale, 2.0F, 20.0F));
                float rotation = currentWatermark().rotateTile;
                sbRotationTile.setProgress((int) DensityUtil.toProgress(rotation, 0.0F, 360.0F));
                float margin = currentWatermark().scaleTile;
                sbMarginTile.setProgress((int) DensityUtil.toProgress(margin, 0.1F, 1.0F));
                break;
            }
            case CROSS: {
                int opacity = currentWatermark().opacity;
                sbOpacityCross.setProgress((int) DensityUtil.toProgress(opacity, 0.0F, 255.0F));
                float scale = currentWatermark().scaleCross;
                sbScaleCross.setProgress((int) DensityUtil.toProgress(scale, 0.1F, 1.0F));
                float angle = currentWatermark().angle;
                sbRotationCross.setProgress((int) DensityUtil.toProgress(angle, 0.0F, 360.0F));
                currentWatermark().updateCross();
                break;
            }
            default:
                break;
        }
        refreshWatermark();
    }

    private void showSavingText(String text) {
        tvPercentSave.setText(text);
    }

    /**
     * The playback bar's max is in whole seconds, so 65 400 ms gives 65. Reaching the end pauses
     * and resets the play icon, and playback starts immediately.
     */
    private void prepareVideoPlayer() {
        videoView.setVideoURI(Uri.fromFile(new File(currentVideoWatermark.path)));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pauseVideo();
            }
        });
        videoView.requestFocus();
        tvTimePlay.setText(PreviewWatermarkFragment.formatTime(0L));
        tvDuration.setText(PreviewWatermarkFragment.formatTime(currentVideoWatermark.durationMs));
        sbDuration.setMax(currentVideoWatermark.durationMs / 1000);
        setupVideoSeekBar();
        playVideo();
    }

    /**
     * Tapping a page only closes the submenu.
     */
    private void onPreviewItemClick(int position) {
        Log.i("KSDFSDf", "buildPreview: click");
        hideSubMenu();
    }

    /**
     * The two tabs share one area: one panel is visible and the other invisible, with the active
     * tab highlighted.
     */
    private void showAnimationControls() {
        animationFree.setBackgroundResource(R.color.color_app_2);
        controlFree.setBackgroundResource(R.color.color_app_1);
        llAnimationFree.setVisibility(View.VISIBLE);
        llControlsFree.setVisibility(View.INVISIBLE);
    }

    /**
     * Edit is actionType 0; the template is downloaded first and then opened through
     * openCreateForPath.
     */
    private void onEditTemplateClick(Dialog dialog, View view) {
        analytics.logEvent("scr_watermark_dialog_click_edit", new Bundle());
        actionType = 0;
        openTemplate(selectedProject);
        dialog.dismiss();
    }

    private void showControlsTab() {
        animationFree.setBackgroundResource(R.color.color_app_1);
        controlFree.setBackgroundResource(R.color.color_app_2);
        llControlsFree.setVisibility(View.VISIBLE);
        llAnimationFree.setVisibility(View.INVISIBLE);
    }

    /**
     * currentIndex must change first, because updateModeHighlight reads the page through
     * currentWatermark. The strip scrolls one past the new position in the direction of travel.
     */
    private void onPreviewPageChanged(int oldPosition, int newPosition) {
        currentIndex = newPosition;
        updateModeHighlight();
        photoAdapter.setSelectedPosition(newPosition);
        if (oldPosition < newPosition) {
            rePhoto.scrollToPosition(newPosition + 1);
        } else {
            rePhoto.scrollToPosition(newPosition - 1);
        }
        updateArrows();
    }

    /**
     * Confirming ends the activity through finishWithResult, so a broken video leaves the screen.
     */
    private void showCorruptedFileDialog(String message) {
        ConfirmDialog dialog = ConfirmDialog.create(this);
        dialog.setMessage("Looks like selected file is corrupted or not playable. Please try again with different file.");
        dialog.setOkButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        dialog.showDialog();
    }

    private void onBackgroundTemplateClick(Dialog dialog, View view) {
        analytics.logEvent("scr_watermark_dialog_click_bg", new Bundle());
        actionType = 1;
        openTemplate(selectedProject);
        dialog.dismiss();
    }

    /**
     * Only "yes" finishes; "no" just closes the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.are_you_sure));
        builder.setPositiveButton(getString(R.string.yes_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishWithResult();
            }
        });
        builder.setNegativeButton(getString(R.string.no_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void scrollPreviewTo(int position) {
        rePreview.scrollToPosition(position);
    }

    private void onTransparentTemplateClick(Dialog dialog, View view) {
        analytics.logEvent("scr_watermark_dialog_click_transparent", new Bundle());
        actionType = 2;
        openTemplate(selectedProject);
        dialog.dismiss();
    }

    /**
     * The dialog opens with the current tint, and confirming applies the new color the same way
     * the list does.
     */
    private void openColorPicker() {
        new SingleColorDialog(this, new SingleColorDialog.ColorListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(int color) {
                setWatermarkColor(color);
            }
        }, currentWatermark().tintColor, true).show();
    }

    /**
     * Moves the watermark's visible rect to the origin and fits it into the given area, then sets
     * that matrix on the gesture view. In image mode this is the current page's view, and nothing
     * happens if that page is not bound.
     */
    private void updateGestureMatrix(RectF area) {
        RectF visible = currentWatermark().getRect();
        if (isVideoMode) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(-visible.left, -visible.top);
            matrix.postConcat(MatrixUtils.fitRectFMatrix(new RectF(0.0F, 0.0F, visible.width(), visible.height()),
                    (int) area.width(), (int) area.height()));
            gestureVideo.setMatrix(matrix);
        } else {
            WatermarkPreviewAdapter.WatermarkViewHolder vh = (WatermarkPreviewAdapter.WatermarkViewHolder) rePreview.findViewHolderForAdapterPosition(currentIndex);
            if (vh != null) {
                Matrix matrix = new Matrix();
                matrix.postTranslate(-visible.left, -visible.top);
                matrix.postConcat(MatrixUtils.fitRectFMatrix(new RectF(0.0F, 0.0F, visible.width(), visible.height()),
                        (int) area.width(), (int) area.height()));
                vh.gestureView.setMatrix(matrix);
            }
        }
    }

    /**
     * Same order as the free tab: highlight, open the panel, then switch the type and sync the
     * tile bars.
     */
    private void onTileModeClick(View view) {
        resetModeHighlights();
        llTile.setBackgroundResource(R.color.color_app_2);
        llSubmenuTile.setVisibility(View.VISIBLE);
        showSubMenu();
        applyModeSettings(WatermarkData.WatermarkType.TILE);
    }

    /**
     * The mask is shown along with the dialog and both are hidden together in dismissLoading.
     */
    private void showLoading() {
        progressDialog.show();
        mask.setVisibility(View.VISIBLE);
    }

    /**
     * Apply-all is only offered with more than one photo; the pages are built off the UI thread
     * while loading shows.
     */
    private void startBuildPreviews(List<PhotoItem> photos) {
        if (photos.size() == 1) {
            llApplyAll.setVisibility(View.GONE);
        } else {
            llApplyAll.setVisibility(View.VISIBLE);
        }
        showLoading();
        new Thread(() -> buildPreviews(photos)).start();
    }

    /**
     * Edit on a saved project: actionType 0, then CreateActivity opens that project.
     */
    private void onEditProjectClick(Dialog dialog, View view) {
        analytics.logEvent("scr_watermark_dialog_click_edit", new Bundle());
        actionType = 0;
        openCreateForProject(selectedSavedProject);
        dialog.dismiss();
    }

    /**
     * Picking a template or a saved project clears the other choice before the purchase check. The
     * gallery option uses request 990. The fragment is removed again in onActivityResult or on
     * back.
     */
    private void showWatermarkPicker() {
        pickerFragment = new PickerWatermarkFragment();
        pickerFragment.disableStepView();
        pickerFragment.setListener(new PickerWatermarkFragment.WatermarkPickerListener() {
            @Override
            public void onTemplateSelected(TemplateSettings template) {
                selectedProject = template;
                selectedSavedProject = null;
                checkPurchaseAndShowOptions();
            }

            @Override
            public void onGallerySelected() {
                pickImageFromGallery();
            }

            @Override
            public void onProjectSelected(ProjectItem project) {
                selectedSavedProject = project;
                selectedProject = null;
                checkPurchaseAndShowOptions();
            }

            @Override
            public void onCreateSelected() {
                openCreateNew();
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flFragment, pickerFragment);
        transaction.commit();
    }

    /**
     * The stored size is swapped only for rotation 90, so 1920x1080 recorded at 90 becomes
     * 1080x1920 bounds; other rotations keep the stored size. Missing metadata makes parseInt
     * throw, and setupIntentMode turns that into the corrupted-file dialog.
     */
    private void loadVideo(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        int width;
        String heightText;
        if (Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) == 90) {
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        } else {
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        }
        int height = Integer.parseInt(heightText);
        retriever.release();
        RectF bounds = new RectF(0.0F, 0.0F, width, height);
        // gestureVideo must already be laid out, otherwise its width and height are zero.
        Matrix matrix = MatrixUtils.fitRectFMatrix(bounds, gestureVideo.getWidth(), gestureVideo.getHeight());
        WatermarkData data = new WatermarkData(gestureVideo.getWidth(), gestureVideo.getHeight(), bounds, matrix);
        currentVideoWatermark = data;
        data.path = path;
        data.durationMs = duration;
        watermarkViewVideo.setWatermarkData(data);
        watermarkViewVideo.setStyleWatermark(WatermarkData.WatermarkType.FREE);
        resetModeHighlights();
        llFree.setBackgroundResource(R.color.color_app_2);
        llSubMenuFree.setVisibility(View.VISIBLE);
    }

    private void onCrossModeClick(View view) {
        resetModeHighlights();
        llCross.setBackgroundResource(R.color.color_app_2);
        llSubMenuCross.setVisibility(View.VISIBLE);
        showSubMenu();
        applyModeSettings(WatermarkData.WatermarkType.CROSS);
    }

    /**
     * A fresh name adapter is made on every open. pathTextView is kept in a field so a folder
     * picked later updates this dialog's label. Only the custom-name row toggles the checkbox, and
     * the check listener shows the name field and sets useCustomName.
     */
    private void showSaveOptionsDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_config_wateremark, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        dialog.show();
        View tvCancel = dialogView.findViewById(R.id.tvCancel);
        View tvSave = dialogView.findViewById(R.id.tvSave);
        View llAuto = dialogView.findViewById(R.id.llAuto);
        RadioButton rbAuto = dialogView.findViewById(R.id.rbAuto);
        View llPng = dialogView.findViewById(R.id.llPNG);
        RadioButton rbPng = dialogView.findViewById(R.id.rbPNG);
        View llJpg = dialogView.findViewById(R.id.llJPG);
        RadioButton rbJpg = dialogView.findViewById(R.id.rbJPG);
        View rlCustomName = dialogView.findViewById(R.id.rlCustomName);
        View llCustomName = dialogView.findViewById(R.id.llCustomName);
        CheckBox cbCustomName = dialogView.findViewById(R.id.cbCustomName);
        EditText edName = dialogView.findViewById(R.id.edName);
        View tvApplyName = dialogView.findViewById(R.id.tvApplyName);
        View llFolder = dialogView.findViewById(R.id.llFolder);
        pathTextView = dialogView.findViewById(R.id.tvPathDir);
        pathTextView.setText(folderPath);
        RecyclerView rePreviewName = dialogView.findViewById(R.id.rePreviewName);
        nameAdapter = new PreviewNameAdapter();
        rePreviewName.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rePreviewName.setAdapter(nameAdapter);
        tvApplyName.setOnClickListener(v -> onApplyNameClick(edName, v));
        cbCustomName.setClickable(false);
        cbCustomName.setOnCheckedChangeListener((button, checked) -> onCustomNameChecked(llCustomName, button, checked));
        rlCustomName.setOnClickListener(v -> onCustomNameRowClick(cbCustomName, v));
        llAuto.setOnClickListener(v -> onAutoFormatClick(rbAuto, rbPng, rbJpg, v));
        llPng.setOnClickListener(v -> onPngFormatClick(rbAuto, rbPng, rbJpg, v));
        llJpg.setOnClickListener(v -> onJpgFormatClick(rbAuto, rbPng, rbJpg, v));
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        tvSave.setOnClickListener(v -> onSaveDialogClick(dialog, v));
        llFolder.setOnClickListener(v -> onFolderClick(v));
    }

    private void applyCurrentToAll() {
        applyWatermarkToAll(currentWatermark());
    }

    private void onBackgroundProjectClick(Dialog dialog, View view) {
        analytics.logEvent("scr_watermark_dialog_click_bg", new Bundle());
        actionType = 1;
        openCreateForProject(selectedSavedProject);
        dialog.dismiss();
    }

    /**
     * Posted so the worker can call it as well.
     */
    private void showSavingOnUi() {
        runOnUiThread(() -> showSavingOverlay());
    }

    void requestTemplate(TemplateSettings template) {
        downloadTemplate(template);
    }

    public void openTemplate(TemplateSettings template) {
        requestTemplate(template);
    }

    /**
     * Action 1 creates a new watermark, with request_watermark 0.
     */
    public void openCreateNew() {
        Intent intent = new Intent(this, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 1);
        intent.putExtra("request_watermark", 0);
        startActivityForResult(intent, 845);
    }

    /**
     * The picker is removed first whenever it is added, whatever the result. 111 updates the
     * folder, 9 (purchase) gets no further handling, 990 decodes the picked image, and any other
     * success, such as 845 from CreateActivity, removes the picker again if it is still added.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = pickerFragment;
        if (fragment != null && fragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(pickerFragment);
            transaction.commit();
        }
        if (requestCode == 111 && resultCode == RESULT_OK) {
            folderPath = data.getExtras().getString("data");
            updateFolderLabel();
        } else if (requestCode != 9) {
            if (requestCode == 990 && resultCode == RESULT_OK) {
                processPickedImages(data);
            } else if (resultCode == RESULT_OK) {
                Fragment picker = pickerFragment;
                if (picker != null && picker.isAdded()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(pickerFragment);
                    transaction.commit();
                    FragmentTransaction secondTransaction = getSupportFragmentManager().beginTransaction();
                    secondTransaction.remove(pickerFragment);
                    secondTransaction.commit();
                }
            }
        }
    }

    /**
     * Back closes the works screen first, then the picker, and only asks to exit when neither is
     * showing.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = worksFragment;
        FragmentTransaction transaction;
        Fragment target;
        if (fragment != null && fragment.isAdded()) {
            transaction = getSupportFragmentManager().beginTransaction();
            target = worksFragment;
        } else {
            Fragment picker = pickerFragment;
            if (picker == null || !picker.isAdded()) {
                showExitDialog();
                return;
            }
            transaction = getSupportFragmentManager().beginTransaction();
            target = pickerFragment;
        }
        transaction.remove(target);
        transaction.commit();
    }

    /**
     * Views are bound before the bitmap check so the no-watermark dialog can show. Without a
     * bitmap nothing else is set up. Otherwise the loading UI is shown and initializeViews is
     * posted 200 ms later on the main looper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark);
        ButterKnife.bind(this);
        if (WatermarkData.getBitmap() == null) {
            showNoWatermarkDialog();
            return;
        }
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("scr_add_watermark_open", new Bundle());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        showLoading();
        new Handler(Looper.getMainLooper()).postDelayed(() -> initializeViews(), 200L);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    /**
     * A template's thumbnail comes from the remote URL built from topic and templateName; a saved
     * project's comes from its thumbPath file. Edit, background and transparent map to actionType
     * 0, 1 and 2. The else branch needs selectedSavedProject to be set, which
     * checkPurchaseAndShowOptions ensures.
     */
    public void showOptionsDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_option_template, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        dialog.show();
        ImageView imvLogo = dialogView.findViewById(R.id.imvLogo);
        View tvEdit = dialogView.findViewById(R.id.tvEdit);
        View tvSelectBg = dialogView.findViewById(R.id.tvSelectBg);
        View tvSelectTransparent = dialogView.findViewById(R.id.tvSelectTransparent);
        View.OnClickListener transparentListener;
        if (selectedProject != null) {
            String thumbUrl = "https://templates.example/template/logos/" + selectedProject.topic + "/"
                    + selectedProject.templateName + "/thumb.png";
            Glide.with(this).load(thumbUrl).into(imvLogo);
            tvEdit.setOnClickListener(v -> onEditTemplateClick(dialog, v));
            tvSelectBg.setOnClickListener(v -> onBackgroundTemplateClick(dialog, v));
            transparentListener = v -> onTransparentTemplateClick(dialog, v);
        } else {
            Glide.with(this).load(new File(selectedSavedProject.thumbPath)).into(imvLogo);
            tvEdit.setOnClickListener(v -> onEditProjectClick(dialog, v));
            tvSelectBg.setOnClickListener(v -> onBackgroundProjectClick(dialog, v));
            transparentListener = v -> onTransparentProjectClick(dialog, v);
        }
        tvSelectTransparent.setOnClickListener(transparentListener);
    }
}
