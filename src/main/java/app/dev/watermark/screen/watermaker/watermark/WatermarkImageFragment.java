/*
 * Lets the user place a watermark on one photo or on a batch of photos. Each photo is previewed in
 * a swipeable pager, with a sliding panel of seek bars and colors that edits the current page's
 * WatermarkData. Setup runs in stages after the view is created: delayed posts build the pager and
 * the photo strip, then the option panel, whose controls are bound only once it is inflated. Every
 * control reads and writes through getCurrentWatermark, which indexes the pager adapter by
 * currentPosition, and then redraws the visible page. Picking a template or project opens an
 * option dialog that either starts CreateActivity with a backgroundType or sets a shared
 * background bitmap. Done either hands the watermark back to the home screen or opens the save
 * settings dialog.
 */
package app.dev.watermark.screen.watermaker.watermark;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.dev.watermark.MyApplication;
import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.animation.ProjectStorage;
import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.helper.folder_picker.FolderPicker;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.create.color.ColorAdapter;
import app.dev.watermark.screen.create.color.ColorPickerListener;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.iap.config.RemoteConfigHolder;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.picker_image.adapter.PhotoItem;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.screen.watermaker.home.templates.TemplateListener;
import app.dev.watermark.screen.watermaker.preview.PhotoPreviewAdapter;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.util.Slots;
import app.dev.watermark.util.ColorPresets;
import app.dev.watermark.util.WatermarkCreator;
import app.dev.watermark.ws_view.ExpandPanelLayout;
import app.dev.watermark.ws_view.SeekBarListener;
import app.dev.watermark.ws_view.dialog.ConfigDialog;
import app.dev.watermark.ws_view.dialog.SingleColorDialog;
import app.dev.watermark.ws_view.watermark.WatermarkData;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.callback.logos.LogosLoader;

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
import java.util.ArrayList;
import java.util.List;

/**
 * Fields marked BindView are filled by ButterKnife.bind in onViewCreated. The unannotated control
 * fields are looked up by bindSubOptionViews from the inflated option panel, so they stay null
 * until setupSubOption has run.
 */
public class WatermarkImageFragment extends BaseFragment {

    @BindView(R.id.root)
    @SuppressLint("NonConstantResourceId")
    RelativeLayout root;
    @BindView(R.id.rePreview)
    @SuppressLint("NonConstantResourceId")
    ViewPager2 pagerPreview;
    @BindView(R.id.imvLeft)
    @SuppressLint("NonConstantResourceId")
    View imvLeft;
    @BindView(R.id.imvRight)
    @SuppressLint("NonConstantResourceId")
    View imvRight;
    /**
     * Assigned in bindSubOptionViews and wired to collapse the panel in setCloseListener.
     */
    View closeOptionView;

    @BindView(R.id.btnDone)
    @SuppressLint("NonConstantResourceId")
    ImageView btnDone;
    @BindView(R.id.flSubOption)
    @SuppressLint("NonConstantResourceId")
    FrameLayout flSubOption;
    @BindView(R.id.btnBack)
    @SuppressLint("NonConstantResourceId")
    View btnBack;
    @BindView(R.id.rePhoto)
    @SuppressLint("NonConstantResourceId")
    RecyclerView rePhoto;
    @BindView(R.id.gestureView)
    @SuppressLint("NonConstantResourceId")
    GestureEx gestureView;

    @BindView(R.id.llFree)
    @SuppressLint("NonConstantResourceId")
    View llFree;
    @BindView(R.id.llChange)
    @SuppressLint("NonConstantResourceId")
    View llChange;
    /**
     * Horizontal list of preset colors, bound in bindSubOptionViews and given colorAdapter in
     * setupColorListLayout.
     */
    RecyclerView colorList;
    @BindView(R.id.llTile)
    @SuppressLint("NonConstantResourceId")
    View llTile;
    @BindView(R.id.llCross)
    @SuppressLint("NonConstantResourceId")
    View llCross;
    @BindView(R.id.tvIndexPager)
    @SuppressLint("NonConstantResourceId")
    TextView tvIndexPager;
    @BindView(R.id.swipeTutorial)
    @SuppressLint("NonConstantResourceId")
    View swipeTutorial;

    /**
     * Margin controls edit scaleTile and are shown only while the current watermark is TILE,
     * through updateMarginVisibility.
     */
    TextView marginValueText;
    View marginLabelView;
    View marginIconView;
    SeekBar marginSeekBar;
    TextView opacityValueText;
    SeekBar opacitySeekBar;
    TextView scaleValueText;
    SeekBar scaleSeekBar;


    TextView rotationValueText;
    SeekBar rotationSeekBar;
    @BindView(R.id.llApplyAll)
    @SuppressLint("NonConstantResourceId")
    View llApplyAll;
    @BindView(R.id.llTypeWatermark)
    @SuppressLint("NonConstantResourceId")
    View llTypeWatermark;
    @BindView(R.id.llBottom)
    @SuppressLint("NonConstantResourceId")
    View llBottom;

    @BindView(R.id.tvTitleScreen)
    @SuppressLint("NonConstantResourceId")
    TextView tvTitleScreen;


    /**
     * Holds the target of the last slide animation rather than its progress, so expandSubOption
     * and collapseSubOption ignore repeated calls in the same direction.
     */
    private boolean subOptionExpanded = false;
    private boolean swipeTutorialVisible = false;
    /**
     * Measured from the inflated panel in its first layout pass with a nonzero width; the height
     * is how far collapseSubOption slides the panel down.
     */
    private int subOptionWidth, subOptionHeight;
    /**
     * Page index last reported by the pager; getCurrentWatermark and every seek bar and color
     * listener edit the watermark at this index.
     */
    private int currentPosition;

    private PreviewAdapter pagerAdapter;
    private PhotoPreviewAdapter photoStripAdapter;
    /**
     * photos and watermarks are parallel lists: fillWatermarkList gives watermarks one null entry
     * per photo, and both are handed to the pager adapter in initPagerPreview.
     */
    public List<PhotoItem> photos = new ArrayList<>();
    public List<WatermarkData> watermarks = new ArrayList<>();

    // if editMode = 1 -> select only 1 foto
    // if editMode = 2 -> select many photos
    private int editMode = 1;
    private ColorAdapter colorAdapter;

    private FirebaseAnalytics analytics;
    public TemplateSettings selectedTemplate;
    public ProjectItem selectedProject;
    /**
     * Time of the latest page-index display, checked by hidePagerIndex so only the last of several
     * quick page changes fades the label out.
     */
    private long lastPageChangeTime;
    /**
     * Null until the user opens the template panel; back handling and closeTemplatePanel both
     * check it before use.
     */
    private ExpandPanelLayout templatePanel;
    // 0 : edit, 1 : background, 2 : transparent
    private int backgroundType = 0;

    /**
     * Mode 1 keeps only the first photo, so a caller passing an empty list gets an
     * IndexOutOfBoundsException. Mode 2 keeps the whole list. For example, five photos in mode 1
     * give a single page, and in mode 2 give five pages.
     */
    public static WatermarkImageFragment newInstance(ArrayList<PhotoItem> _photos, int _editMode) {
        WatermarkImageFragment instance = new WatermarkImageFragment();
        if (_editMode == 1) {
            instance.photos = new ArrayList<>();
            instance.photos.add(_photos.get(0));
        } else if (_editMode == 2) {
            // Plain assignment, so the fragment shares the caller's list object instead of holding
            // its own.
            instance.photos = _photos;
        }
        // For a mode other than 1 or 2, photos stays the empty default list while editMode still
        // stores the given value.
        instance.editMode = _editMode;
        return instance;
    }

    /**
     * Open CreateActivity for creating a new watermark.
     */
    public void openCreateFlow() {
        runIfActive(this, this::openCreateActivity);
    }

    /**
     * Action 1 with request_watermark 0 starts a new watermark. Request code 845 has no branch of
     * its own in onActivityResult, so a successful result just closes the template panel there.
     */
    private void openCreateActivity(Activity activity) {
        Intent intent = new Intent(activity, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 1);
        intent.putExtra("request_watermark", 0);
        startActivityForResult(intent, 845);
    }

    /**
     * Expects either selectedTemplate or selectedProject to be set; checkIapAndShowOptions only
     * calls it in those cases. Each option closes the dialog itself.
     */
    public void showOptionDialog(Activity activity) {
        View rootView = getLayoutInflater().inflate(R.layout.dialog_option_template2, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setView(rootView);
        Dialog dialog = alertDialog.create();
        dialog.show();
        ImageView imvLogo = rootView.findViewById(R.id.imvLogo);
        View tvEdit = rootView.findViewById(R.id.tvEdit);
        View tvSelectBg = rootView.findViewById(R.id.tvSelectBg);
        View tvSelectTransparent = rootView.findViewById(R.id.tvSelectTransparent);

        if (selectedTemplate != null) {
            // The thumbnail address is built from the template's topic and templateName, and the
            // same string is reused as the background source if the user picks that option.
            String url = "https://templates.example/logos/" + selectedTemplate.topic + "/" + selectedTemplate.templateName + "/thumb.png";
            Glide.with(this).load(url).into(imvLogo);
            tvEdit.setOnClickListener(v -> onEditTemplateClicked(dialog, v));
            tvSelectBg.setOnClickListener(v -> onBackgroundUrlSelected(dialog, url, imvLogo, v));
            tvSelectTransparent.setOnClickListener(v -> onTransparentTemplateClicked(dialog, v));
        } else {
            // Reached only when selectedTemplate is null, so selectedProject must be non-null or
            // reading thumbPath throws.
            Glide.with(this).load(new File(selectedProject.thumbPath)).into(imvLogo);
            tvEdit.setOnClickListener(v -> onEditFromDialog(dialog, v));
            tvSelectBg.setOnClickListener(v -> onBackgroundDialogClicked(dialog, v));
            tvSelectTransparent.setOnClickListener(v -> onTransparentDialogClicked(dialog, v));
        }

    }

    /**
     * Editing keeps backgroundType 0, which openCreateWithProject forwards as request_watermark
     * when it reopens the saved project.
     */
    private void onEditFromDialog(Dialog dialog, View v) {
        analytics.logEvent("scr_watermark_dialog_click_edit", new Bundle());
        backgroundType = 0;
        openProjectEditor(selectedProject);
        dialog.dismiss();
    }

    private void onEditTemplateClicked(Dialog dialog, View v) {
        analytics.logEvent("scr_watermark_dialog_click_edit", new Bundle());
        backgroundType = 0;
        applyTemplate(selectedTemplate);
        dialog.dismiss();
    }

    /**
     * Uses the project's thumbnail file as the shared background. decodeFile returns null for an
     * unreadable file, and setBackgroundBitmap then clears the background instead.
     */
    private void onBackgroundDialogClicked(Dialog dialog, View v) {
        analytics.logEvent("scr_watermark_dialog_click_bg", new Bundle());
        backgroundType = 1;
        dialog.dismiss();
        Bitmap bg = BitmapFactory.decodeFile(selectedProject.thumbPath);
        setBackgroundBitmap(bg);
    }

    private void onBackgroundUrlSelected(Dialog dialog, String url, ImageView imvLogo, View v) {
        analytics.logEvent("scr_watermark_dialog_click_bg", new Bundle());
        backgroundType = 1;
        dialog.dismiss();
        // Clears the earlier background first, so the pages rebind without it while the download
        // runs.
        setBackgroundBitmap(null);
        Glide.with(this).
                load(url)
                .override(1000)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        // Returning false leaves Glide's normal failure handling in place after
                        // the toast.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> lTarget, DataSource dataSource, boolean isFirstResource) {
                        // The bitmap inside the loaded drawable becomes the shared background. The
                        // template panel closes because the choice is complete.
                        Bitmap bg = ((BitmapDrawable) resource).getBitmap();
                        setBackgroundBitmap(bg);
                        closeTemplatePanel();
                        // Returning false lets Glide still put the drawable into imvLogo, as the
                        // into call asks.
                        return false;
                    }
                })
                .into(imvLogo);
    }
    /**
     * Transparent mode stores backgroundType 2 before reopening the project, so CreateActivity
     * receives it as request_watermark.
     */
    private void onTransparentDialogClicked(Dialog dialog, View v) {
        analytics.logEvent("scr_watermark_dialog_click_transparent", new Bundle());
        backgroundType = 2;
        openProjectEditor(selectedProject);
        dialog.dismiss();
    }

    private void onTransparentTemplateClicked(Dialog dialog, View v) {
        analytics.logEvent("scr_watermark_dialog_click_transparent", new Bundle());
        backgroundType = 2;
        applyTemplate(selectedTemplate);
        dialog.dismiss();
    }

    private void openProjectEditor(ProjectItem project) {
        runIfActive(this, activity -> openCreateWithProject(project, activity));
    }

    /**
     * Action 2 names the saved project by its name. The same request code as the other
     * CreateActivity launches means every result takes the same path in onActivityResult.
     */
    private void openCreateWithProject(ProjectItem project, Activity activity) {
        Intent intent = new Intent(activity, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 2);
        intent.putExtra("path_project", project.name);
        intent.putExtra("request_watermark", backgroundType);
        startActivityForResult(intent, 845);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watermark, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Binding must come first: every BindView field used by the later setup steps is null
        // until this call.
        ButterKnife.bind(this, v);
        runIfActive(this, this::onActivityReady);
    }

    private void onActivityReady(Activity activity) {
        // analytics is created here and later used by all the dialog option handlers, so those
        // handlers depend on this having run.
        analytics = FirebaseAnalytics.getInstance(activity);
        analytics.logEvent("scr_add_watermark_open", new Bundle());

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.loading));
        // Runs right away because it touches only views bound by ButterKnife. Mode and photo count
        // decide which navigation controls are shown.
        updateDoneButton();

        // The remaining setup is posted 200 ms later, so pagerAdapter and the other objects built
        // in setupAfterLoad stay null until then.
        handler.postDelayed(this::setupAfterLoad, 200);
    }

    /**
     * The order matters. The watermark slots must exist before initPagerPreview hands them to the
     * adapter. pagerAdapter must exist before the reload that scheduleInit posts 100 ms later.
     */
    private void setupAfterLoad() {
        fillWatermarkList();
        initPagerPreview();
        initPhotoStripAdapter();
        scheduleInit();
        setupClickListeners();
        setupGesture();
        scheduleSwipeTutorial();
    }

    /**
     * One null slot per photo; for example, three photos give [null, null, null], the same marker
     * applyWatermarkToAll writes into the pages it resets.
     */
    private void fillWatermarkList() {
        for (int i = 0; i < photos.size(); i++) {
            watermarks.add(null);
        }
    }

    private void updateDoneButton() {

        // A batch with a single photo is treated like single mode: no strip, no apply-all button
        // and no arrows. The Done icon becomes the plain check.
        if (editMode == 1 || photos.size() == 1) {
            rePhoto.setVisibility(View.GONE);
            llApplyAll.setVisibility(View.GONE);
            imvLeft.setVisibility(View.INVISIBLE);
            imvRight.setVisibility(View.INVISIBLE);
            tvTitleScreen.setText(getString(R.string.add_watermark));
            btnDone.setImageResource(R.drawable.ic_done);
        } else if (editMode == 2) {
            llApplyAll.setVisibility(View.VISIBLE);
            rePhoto.setVisibility(View.VISIBLE);
            imvLeft.setVisibility(View.VISIBLE);
            imvRight.setVisibility(View.VISIBLE);
            tvTitleScreen.setText(getString(R.string.preview_adn_edit));
            btnDone.setImageResource(R.drawable.ic_saved_edit);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void scheduleInit() {
        handler.postDelayed(this::reloadPhotos, 100);
    }

    private void reloadPhotos() {
        // The factory is installed before the adapter is refreshed, so pages bound by
        // notifyDataSetChanged can already use it. setupSubOption then inflates and binds the
        // option controls that the later UI refresh needs.
        setWatermarkFactory();
        pagerAdapter.notifyDataSetChanged();
        setupSubOption();
        observeLayout();
    }

    private void initPhotoStripAdapter() {
        photoStripAdapter = new PhotoPreviewAdapter();
        photoStripAdapter.setListener(this::setPagerItem);
        runIfActive(this, this::setupPhotoStripLayout);
    }

    private void initPagerPreview() {
        // The adapter works on the fragment's own photos and watermarks lists, so edits made
        // through getCurrentWatermark change the objects stored in watermarks.
        pagerAdapter = new PreviewAdapter();
        pagerAdapter.setData(photos, watermarks);
        pagerPreview.setAdapter(pagerAdapter);
        pagerPreview.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // currentPosition is updated first because every refresh call that follows reads
                // it to find the page's watermark.
                currentPosition = position;
                refreshPhotoStrip();
                showPagerIndexIfTwo();
                refreshCurrentWatermarkUi();
                updatePagerArrows();

                // hide swipe tutorial when swipe another photo
                if (position != 0) {
                    hideSwipeTutorial();
                }

            }
        });

        // Publishes the pager through the static MyApplication.viewPager field.
        MyApplication.viewPager = pagerPreview;
    }

    private void setWatermarkFactory() {
        pagerAdapter.setWatermarkFactory(new PreviewAdapter.WatermarkFactory() {
            @Override
            public WatermarkData create(PhotoItem photoItem) {
                // The pager's width and height are read each time a watermark is created, not when
                // the factory is installed, so sizes reflect the current layout.
                return WatermarkCreator.createWatermark(photoItem, pagerPreview.getWidth(), pagerPreview.getHeight());
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showPagerIndexIfTwo() {
        // The page counter appears only in batch mode; single mode has one page.
        if (editMode == 2) {
            runOnFragmentUi(this, this::showPagerIndex);
        }
    }

    /**
     * Fades the counter in and schedules a hide check one second later. For example, moving to the
     * third of five pages makes currentPosition 2, and the label reads 3/5.
     */
    private void showPagerIndex() {

        tvIndexPager.animate().alpha(1).setDuration(200).start();
        lastPageChangeTime = System.currentTimeMillis();

        int current = currentPosition + 1;
        tvIndexPager.setText("" + current + "/" + pagerAdapter.getItemCount());
        handler.postDelayed(this::hidePagerIndex, 1000);
    }

    /**
     * Skips the fade when a newer page change happened. For example, with changes at 0 ms and 600
     * ms, the first check runs at 1000 ms, sees a gap of 400, and does nothing. The second check
     * runs at 1600 ms, sees a gap of 1000, and fades the label out.
     */
    private void hidePagerIndex() {
        long now = System.currentTimeMillis();
        if (now - lastPageChangeTime >= 1000) {
            tvIndexPager.animate().alpha(0).setDuration(200).start();
        }
    }

    /**
     * For three pages: position 0 hides the left arrow and shows the right one. Position 1 shows
     * both. Position 2 shows the left arrow, hides the right one, and returns early so the final
     * line cannot show it again.
     */
    private void updatePagerArrows() {
        if (editMode == 2 && pagerAdapter.getItemCount() > 1) {
            if (currentPosition == 0) {
                imvLeft.setVisibility(View.INVISIBLE);
            } else if (currentPosition == pagerAdapter.getItemCount() - 1) {
                imvLeft.setVisibility(View.VISIBLE);
                imvRight.setVisibility(View.INVISIBLE);
                return;
            } else {
                imvLeft.setVisibility(View.VISIBLE);
            }
            imvRight.setVisibility(View.VISIBLE);
        }
    }

    private void setupClickListeners() {
        llFree.setOnClickListener(this::onFreeClicked);
        llTile.setOnClickListener(this::onTileClicked);
        llCross.setOnClickListener(this::onCrossClicked);
        btnDone.setOnClickListener(this::onDoneClicked);
        btnBack.setOnClickListener(this::onBackClicked);
        llApplyAll.setOnClickListener(this::onApplyAllClicked);
        llChange.setOnClickListener(this::onChangeClicked);
    }

    /**
     * Rotation and fling are turned off and the minimum zoom is 0.1. The only custom reaction is a
     * single tap, which toggles the option panel and hides the swipe hint.
     */
    private void setupGesture() {
        gestureView.setMinScale(0.1f);
        gestureView.setRotationEnabled(false);
        gestureView.setFlingEnabled(false);
        gestureView.setDoubleTapZoom(1);
        gestureView.setOnGesturesListener(new GestureListener() {
            @Override
            public void onDown(MotionEvent event) {

            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (subOptionExpanded) {
                    collapseSubOption();
                } else {
                    expandSubOption();
                }
                hideSwipeTutorial();
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {

            }

            @Override
            public void onShowPress(MotionEvent event) {

            }
        });
    }

    // Type watermark
    private void onFreeClicked(View view) {
        // Each type button highlights itself, switches the current watermark to its type, and
        // opens the panel so the matching controls are visible.
        selectTypeView(llFree);
        changeWatermarkType(WatermarkData.WatermarkType.FREE);
        expandSubOption();
    }

    private void onTileClicked(View view) {
        selectTypeView(llTile);
        changeWatermarkType(WatermarkData.WatermarkType.TILE);
        expandSubOption();
    }

    private void onCrossClicked(View view) {
        selectTypeView(llCross);
        changeWatermarkType(WatermarkData.WatermarkType.CROSS);
        expandSubOption();
    }

    private void selectTypeView(View view) {
        resetTypeBackgrounds();
        highlightView(view);
    }

    private void resetTypeBackgrounds() {
        // All three buttons are reset before one is highlighted, so exactly one carries the
        // selected background after selectTypeView.
        llFree.animate().alpha(1f).start();
        llCross.animate().alpha(1f).start();
        llTile.animate().alpha(1f).start();
        llFree.setBackgroundColor(Color.TRANSPARENT);
        llCross.setBackgroundColor(Color.TRANSPARENT);
        llTile.setBackgroundColor(Color.TRANSPARENT);
    }

    private void highlightView(View view) {
        view.animate().alpha(1f).start();
        view.setBackgroundResource(R.drawable.bg_select_type_watermark);
    }

    /**
     * When there is no current watermark, a toast appears and nothing changes. Otherwise the type
     * changes, the seek bars are reloaded from the new type's fields, and the page is redrawn.
     */
    private void changeWatermarkType(WatermarkData.WatermarkType type) {
        WatermarkData watermark = getCurrentWatermark();
        if (watermark == null) {
            showToastOnUiThread(getString(R.string.error_try_again));
            return;
        }

        // don't spam click this type
        if (watermark.type == type) return;

        watermark.type = type;
        // Bars set here are not changed by the user, so their listeners only rewrite the value
        // labels and do not write back into the model.
        applyWatermarkToSeekBars(watermark);
        onWatermarkTypeChanged(type);
    }

    private void applyWatermarkToSeekBars(WatermarkData watermark) {
        if (watermark == null) return;

        int opacity255 = watermark.opacity;
        float opacityMax = 255;
        // Opacity is kept in the 0 to 255 range; each min and max pair here matches the pair that
        // setupSeekBars uses to convert progress back.
        opacitySeekBar.setProgress((int) DensityUtil.toProgress(opacity255, 0, opacityMax));
        switch (watermark.type) {
            case FREE:

                // scale
                scaleSeekBar.setProgress((int) DensityUtil.toProgress(watermark.scaleFree, 0.1f, 2));

                // rotation
                rotationSeekBar.setProgress((int) DensityUtil.toProgress(watermark.angle, 0, 360));

                watermark.updateFree();
                // The free layout is recomputed and the watermark is flagged as placed, so later
                // updates keep its position.
                watermark.configured = true;
                break;
            case TILE:
                // scale
                scaleSeekBar.setProgress((int) DensityUtil.toProgress(watermark.count, 2, 20));

                // rotation
                rotationSeekBar.setProgress((int) DensityUtil.toProgress(watermark.rotateTile, 0, 360));

                // gap
                marginSeekBar.setProgress((int) DensityUtil.toProgress(watermark.scaleTile, 0.1f, 1f));
                // Only the tile case sets the margin bar; other types leave it as it is, because
                // updateMarginVisibility hides it.
                break;
            case CROSS:
                // scale
                scaleSeekBar.setProgress((int) DensityUtil.toProgress(watermark.scaleCross, 0.1f, 1f));

                // rotation
                rotationSeekBar.setProgress((int) DensityUtil.toProgress(watermark.angle, 0, 360));

                // Unlike FREE, cross mode recomputes its layout here without setting configured.
                watermark.updateCross();
                break;
        }
    }

    /**
     * Reloads the whole panel from the current page's watermark: type highlight, seek bars, color
     * selection and margin visibility. It does nothing when there is no watermark.
     */
    private void refreshCurrentWatermarkUi() {
        if (getCurrentWatermark() != null) {
            WatermarkData.WatermarkType mode = getCurrentWatermark().type;
            if (mode == WatermarkData.WatermarkType.FREE) {
                selectTypeView(llFree);
            } else if (mode == WatermarkData.WatermarkType.TILE) {
                selectTypeView(llTile);
            } else if (mode == WatermarkData.WatermarkType.CROSS) {
                selectTypeView(llCross);
            }

            applyWatermarkToSeekBars(getCurrentWatermark());
            refreshColorSelection(getCurrentWatermark());
            updateMarginVisibility(getCurrentWatermark().type);
        }
    }

    private void refreshColorSelection(WatermarkData watermark) {
        // Color selection is posted to the main thread.
        runOnMainThread(() -> selectColorForWatermark(watermark));
    }

    /**
     * A tint of 0 selects the first entry. A nonzero tint that matches a preset selects that entry
     * and scrolls to it. Any other tint selects index 1. For example, a tint equal to the fourth
     * preset selects index 3.
     */
    private void selectColorForWatermark(WatermarkData watermark) {
        int color = watermark.tintColor;
        if (color != 0) {
            boolean found = false;
            for (int i = 0; i < colorAdapter.getColors().size(); i++) {
                if (color == colorAdapter.getColors().get(i)) {
                    colorAdapter.select(i);
                    colorList.smoothScrollToPosition(i);
                    found = true;
                    break;
                }
            }
            // color not in the preset list
            if (!found) {
                colorAdapter.select(1);
            }
            return;
        }
        colorAdapter.select(0);
    }

    private void onWatermarkTypeChanged(WatermarkData.WatermarkType type) {
        // Only the current page is rebound, so other pages keep their own types.
        pagerAdapter.notifyItemChanged(currentPosition);
        updateMarginVisibility(type);
    }

    private void updateMarginVisibility(WatermarkData.WatermarkType type) {
        if (type == WatermarkData.WatermarkType.TILE) {
            // Hidden with INVISIBLE rather than GONE, so the rows keep their space and the panel's
            // height stays the same as the one measured in setupSubOption.
            showMarginControls();
        } else {
            hideMarginControls();
        }
    }

    private void showMarginControls() {
        marginLabelView.setVisibility(View.VISIBLE);
        marginIconView.setVisibility(View.VISIBLE);
        marginSeekBar.setVisibility(View.VISIBLE);
        marginValueText.setVisibility(View.VISIBLE);
    }

    private void hideMarginControls() {
        marginLabelView.setVisibility(View.INVISIBLE);
        marginIconView.setVisibility(View.INVISIBLE);
        marginSeekBar.setVisibility(View.INVISIBLE);
        marginValueText.setVisibility(View.INVISIBLE);
    }

    private void refreshWatermark() {
        redrawWatermarkPreview(false);
    }

    private void refreshWatermarkAnimated() {
        redrawWatermarkPreview(true);
    }

    /**
     * ViewPager2 keeps its pages in an internal RecyclerView as its first child, which is how the
     * current page's holder is found. When that page has no bound holder, the model keeps the edit
     * but nothing is redrawn now.
     */
    private void redrawWatermarkPreview(boolean animate) {
        RecyclerView rv = ((RecyclerView) pagerPreview.getChildAt(0));
        PreviewAdapter.ItemViewHolder viewHolder = (PreviewAdapter.ItemViewHolder) rv.findViewHolderForAdapterPosition(currentPosition);
        if (viewHolder != null) {
            // Both the free and cross layouts are recomputed whatever the current type is, before
            // the view is invalidated.
            getCurrentWatermark().updateFree();
            getCurrentWatermark().updateCross();

            viewHolder.watermarkView.postInvalidate();
            if (animate) {
                // The animated path also replays the watermark's animation for its duration; it is
                // used after a new image is loaded from the gallery.
                viewHolder.watermarkView.startAnimation(getCurrentWatermark().getDuration());
            }
        }

    }

    private void onDoneClicked(View view) {
        handleDone();
    }

    private void handleDone() {
        // In batch mode a non-member is sent to the purchase screen when the remote flag
        // key_reward_not_open_share is false, or when the stored KEY_OPEN_SCR_SHARE_1 preference
        // is true. Otherwise, and always for members, the save settings dialog opens.
        if (editMode == 2) {
            if (!MembershipManager.getInstance().isMember(getActivity())) {
                if (!RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("key_reward_not_open_share")) {
                    startActivity(new Intent(getActivity(), IAPActivity.class));
                    return;
                }
                if (PrefsHelper.getInstance(getActivity()).getBoolean("KEY_OPEN_SCR_SHARE_1", false)) {
                    startActivity(new Intent(getActivity(), IAPActivity.class));
                    return;
                }
            }
            openConfigDialog();
        } else if (editMode == 1) {
            runIfHomeActivity(this::applyAndReturnHome);
        }
    }

    private void applyAndReturnHome(HomeWatermarkActivity activity) {
        // Single mode returns the result through the static WatermarkCreator.lastWatermark field
        // rather than through the call itself.
        WatermarkCreator.lastWatermark = getCurrentWatermark();
        activity.onWatermarkApplied(null);
    }

    private void openHomeActivity() {
        runIfHomeActivity(this::passDataToHome);
    }

    private void passDataToHome(HomeWatermarkActivity activity) {
        // Sends every photo with its matching watermark slot, together with the name, name flag,
        // format, folder and resolution read from ConfigDialog.getInstance.
        activity.showSaveImage(photos, watermarks,
                ConfigDialog.getInstance(activity, null).getCustomName(),
                ConfigDialog.getInstance(activity, null).customNameEnabled,
                ConfigDialog.getInstance(activity, null).format,
                ConfigDialog.getInstance(activity, null).savePath,
                ConfigDialog.getInstance(activity, null).resolution
        );
    }

    private void onBackClicked(View view) {
        runIfActive(this, activity -> activity.onBackPressed());
    }

    private void onApplyAllClicked(View view) {
        // Uses the watermark of the visible page as the template for every page.
        applyWatermarkToAll(getCurrentWatermark());
    }

    @SuppressLint("NotifyDataSetChanged")
    private void applyWatermarkToAll(WatermarkData currentWatermarkData) {
        // copy data to model save
        WatermarkCreator.lastWatermark.copyFrom(currentWatermarkData);


        // reload photos except position of current watermark
        for (int i = 0; i < pagerAdapter.getItemCount(); i++) {
            // For example, with four pages and currentPosition 1, slots 0, 2 and 3 become null and
            // slot 1 keeps its object; edits made on the other pages are dropped.
            if (currentPosition != i) {
                pagerAdapter.getWatermarkDataList().set(i, null);
            }
        }

        pagerAdapter.notifyDataSetChanged();
        showToastOnUiThread(getString(R.string.successfully));
    }

    private void onChangeClicked(View view) {
        showTemplateEditor();
    }

    private void openFolderPicker() {
        runIfActive(this, this::openFolderPickerActivity);
    }

    /**
     * The chosen folder returns under request code 111, and onActivityResult passes it to
     * ConfigDialog as the save path.
     */
    private void openFolderPickerActivity(Activity activity) {
        Intent intent = new Intent(activity, FolderPicker.class);
        startActivityForResult(intent, 111);
    }

    /**
     * Setup the photo preview strip adapter and layout.
     */
    private void setupPhotoStripLayout(Activity activity) {
        rePhoto.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        photoStripAdapter.setItems(photos);
        rePhoto.setAdapter(photoStripAdapter);
    }

    private void setupSubOption() {
        // Inflated without a parent and added to flSubOption only after its controls are bound and
        // wired, so every listener is in place before the panel can be seen.
        View optionView = getLayoutInflater().inflate(R.layout.layout_sub_option2, null, false);
        bindSubOptionViews(optionView);
        setCloseListener();
        setupSeekBars();
        initColorPicker();
        flSubOption.addView(optionView);
        optionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                subOptionWidth = optionView.getWidth();
                subOptionHeight = optionView.getHeight();
                // Layout passes that report width 0 are ignored. The listener removes itself on
                // the first real size, so the panel is placed and opened once.
                if (subOptionWidth != 0) {
                    optionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The panel is first placed at its measured offset without animation, then
                    // slid open, then filled from the current watermark.
                    showSubOptionInstantly();
                    expandSubOption();

                    // load view to bind watermark
                    refreshCurrentWatermarkUi();
                }
            }
        });
    }

    private void bindSubOptionViews(View optionView) {
        colorList = optionView.findViewById(R.id.reColor);
        closeOptionView = optionView.findViewById(R.id.imvCloseOption);
        marginValueText = optionView.findViewById(R.id.tvValueMargin);
        marginLabelView = optionView.findViewById(R.id.tvMargin);
        marginIconView = optionView.findViewById(R.id.imvMargin);
        marginSeekBar = optionView.findViewById(R.id.sbMargin);
        opacitySeekBar = optionView.findViewById(R.id.sbOpacity);
        opacityValueText = optionView.findViewById(R.id.tvValueOpacity);
        scaleSeekBar = optionView.findViewById(R.id.sbScale);
        scaleValueText = optionView.findViewById(R.id.tvValueScale);
        rotationValueText = optionView.findViewById(R.id.tvValueRotation);
        rotationSeekBar = optionView.findViewById(R.id.sbRotation);
    }

    /**
     * Configure opacity, margin, scale and rotation seek bars.
     */
    private void setupSeekBars() {
        // Every bar writes into the model only when fromUser is true, so loading values in
        // applyWatermarkToSeekBars cannot overwrite the watermark. The text label always shows the
        // raw progress.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    float opacity = DensityUtil.fromProgress(progress, 0, 255);
                    // The converted opacity is truncated to an int before it is stored.
                    getCurrentWatermark().opacity = (int) opacity;
                    refreshWatermark();
                }
                opacityValueText.setText(progress + "");
            }
        });

        marginSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgress(int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress maps to a tile gap factor between 0.1 and 1, the same range
                    // applyWatermarkToSeekBars uses when loading scaleTile.
                    float margin = DensityUtil.fromProgress(progress, 0.1f, 1);
                    getCurrentWatermark().scaleTile = margin;
                    refreshWatermark();
                }
                marginValueText.setText(progress + "");
            }
        });

        scaleSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgress(int progress, boolean fromUser) {
                // One bar serves three fields. The current watermark's type decides which field
                // and which range apply each time the bar moves.
                WatermarkData.WatermarkType type = getCurrentWatermark().type;
                float min, max, scale;
                switch (type) {
                    case FREE:
                        min = 0.1f;
                        max = 2f;
                        scale = DensityUtil.fromProgress(progress, min, max);
                        if (fromUser) {
                            getCurrentWatermark().scaleFree = scale;
                            refreshWatermark();
                        }
                        break;
                    case TILE:
                        min = 2f;
                        max = 20f;
                        scale = DensityUtil.fromProgress(progress, min, max);
                        // The tile count is made positive, then truncated by the int cast, so a
                        // converted value of 7.8 gives 7 tiles.
                        scale = Math.abs(scale);
                        if (fromUser) {
                            getCurrentWatermark().count = (int) scale;
                            refreshWatermark();
                        }
                        break;
                    case CROSS:
                        min = 0.1f;
                        max = 1f;
                        scale = DensityUtil.fromProgress(progress, min, max);
                        if (fromUser) {
                            getCurrentWatermark().scaleCross = scale;
                            refreshWatermark();
                        }
                        break;
                }
                scaleValueText.setText(progress + "");
            }
        });


        rotationSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgress(int progress, boolean fromUser) {
                WatermarkData.WatermarkType type = getCurrentWatermark().type;
                // Rotation spans 0 to 360 for every type.
                float rotation = DensityUtil.fromProgress(progress, 0, 360);
                switch (type) {
                    // Free and cross share one rotation field, while tiles keep a separate
                    // rotateTile.
                    case FREE:
                    case CROSS:
                        if (fromUser) {
                            getCurrentWatermark().angle = rotation;
                            refreshWatermark();
                        }
                        break;
                    case TILE:
                        if (fromUser) {
                            getCurrentWatermark().rotateTile = rotation;
                            refreshWatermark();
                        }
                        break;

                }
                rotationValueText.setText(progress + "");
            }
        });

    }

    /**
     * Configure close behavior for sub-option panel.
     */
    private void setCloseListener() {
        closeOptionView.setOnClickListener(this::onCloseOptionClicked);
    }

    private void onCloseOptionClicked(View view) {
        collapseSubOption();
    }

    /**
     * Observe layout changes for screen dimension updates.
     */
    private void observeLayout() {
        // The listener is never removed, so the stored sizes follow every later layout of the
        // pager.
        pagerPreview.getViewTreeObserver().addOnGlobalLayoutListener(this::updateScreenSize);
    }

    /**
     * Update cached screen dimensions.
     */
    private void updateScreenSize() {
        // Zero sizes from an unfinished layout are skipped, so Slots.slotC and Slots.slotD keep
        // their last nonzero values.
        if (pagerPreview.getWidth() != 0) {
            Slots.slotC = pagerPreview.getWidth();
        }
        if (pagerPreview.getHeight() != 0) {
            Slots.slotD = pagerPreview.getHeight();
        }
    }

    /**
     * Initialize color picker RecyclerView.
     */
    private void initColorPicker() {
        // Choosing none stores tint 0, which selectColorForWatermark later shows by selecting the
        // first entry. The picker entry opens a dialog for a free color instead.
        colorAdapter = new ColorAdapter(ColorPresets.getDefaultColors());
        colorAdapter.setListener(new ColorPickerListener() {
            @Override
            public void onItemSelected(int position) {
                scrollColorList(position);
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
                requestColorPicker();

            }
        });
        // The list layout needs an activity context, so it is set only while the fragment has one.
        runIfActive(this, this::setupColorListLayout);
    }

    private void setupColorListLayout(Activity activity) {
        colorList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorList.setAdapter(colorAdapter);
    }

    /**
     * Last selected color index, used by scrollColorList to tell which way the selection moved.
     */
    private int lastColorPosition = 0;

    /**
     * Update color list scroll based on selection.
     */
    private void scrollColorList(int position) {
        // Scrolls one item past the selection in the direction of travel, so the next color stays
        // in view. For example, moving from 3 to 5 scrolls to 6, and moving from 5 to 2 scrolls to
        // 1.
        if (lastColorPosition < position) {
            colorList.scrollToPosition(position + 1);
        } else {
            colorList.scrollToPosition(position - 1);
        }
        lastColorPosition = position;
    }

    private void requestColorPicker() {
        runIfActive(this, this::showColorPickerDialog);
    }

    private void showColorPickerDialog(Activity activity) {
        // The dialog starts from the current watermark's tint. Cancelling changes nothing, and
        // confirming applies the chosen color.
        SingleColorDialog dialog = new SingleColorDialog(activity, new SingleColorDialog.ColorListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(int color) {
                setWatermarkColor(color);
            }
        }, getCurrentWatermark().tintColor, true);
        dialog.show();
    }

    private void setWatermarkColor(int color) {
        // A color of 0 means no tint, matching the none entry of the color list.
        getCurrentWatermark().tintColor = color;
        refreshWatermark();
    }

    /**
     * Set current pager item.
     */
    private void setPagerItem(int position) {
        pagerPreview.setCurrentItem(position);
    }

    private void refreshPhotoStrip() {
        // Keeps the thumbnail strip's highlight and scroll in step with the pager after each page
        // change.
        photoStripAdapter.setSelectedPosition(currentPosition);
        rePhoto.smoothScrollToPosition(currentPosition);
    }

    // region sub_option
    private void collapseSubOption() {
        // Slides the panel down by its measured height. The update listener moves the arrows and
        // gesture bounds frame by frame.
        if (!subOptionExpanded) return;
        subOptionExpanded = false;
        flSubOption.animate().translationY(subOptionHeight)
                .setUpdateListener(this::onSubOptionAnimUpdate)
                .setDuration(200)
                .start();
    }

    private void onSubOptionAnimUpdate(ValueAnimator valueAnimator) {
        applySlideOffset((float) valueAnimator.getAnimatedValue(), false);
    }

    private void expandSubOption() {
        if (subOptionExpanded) return;
        subOptionExpanded = true;
        flSubOption.animate().translationY(0).setUpdateListener(this::onSubOptionSlide).setDuration(200).start();
    }

    private void onSubOptionSlide(ValueAnimator valueAnimator) {
        applySlideOffset((float) valueAnimator.getAnimatedValue(), true);
    }

    /**
     * offset is the animator's fraction from 0 to 1, and frames at exactly 0 are skipped. For
     * example, with a panel 400 px tall and an expand frame at 0.5, translateY starts at 200. A
     * collapse frame at 0.5 gives 400 minus 200, also 200.
     */
    private void applySlideOffset(float offset, boolean fromExpand) {
        if (offset == 0) return;
        try {
            int absOptionHeight = Math.abs(flSubOption.getHeight());
            int translateY;
            if (fromExpand) {
                translateY = (int) (offset * absOptionHeight);
            } else {
                translateY = (int) (absOptionHeight - offset * absOptionHeight);
            }

            // The bottom bar and the type row are subtracted and the result is clamped at zero.
            // With bars of 60 and 80 px, the 200 above becomes 60, and a result below zero becomes
            // 0.
            translateY -= llBottom.getHeight() + llTypeWatermark.getHeight();
            translateY = translateY <= 0 ? 0 : translateY;
            translateArrows(translateY);

            // check bound
            WatermarkData watermark = getCurrentWatermark();
            // The gesture area shrinks by the same amount, so the watermark is bounded above the
            // panel's overlap.
            RectF bound = new RectF(0, 0, watermark.width, watermark.height - translateY);
            DensityUtil.setGestureBounds(gestureView, bound, getCurrentWatermark());
        } catch (Exception ignored) {

        }
    }

    private void translateArrows(int translateY) {
        // Arrows move up by half the overlap, keeping them centred in the part of the pager left
        // visible; an overlap of 60 px shifts them by 30.
        imvLeft.animate().translationY(-translateY / 2).setDuration(0).start();
        imvRight.animate().translationY(-translateY / 2).setDuration(0).start();
    }

    private void showSubOptionInstantly() {
        animateTranslationY(flSubOption, subOptionHeight, 0);
    }

    // endregion sub_option

    // region swipe_tutorial

    private void scheduleSwipeTutorial() {
        // The swipe hint appears only in batch mode with more than one photo and hides after two
        // seconds. A tap or a change to a page other than the first hides it sooner.
        if (editMode == 2 && photos.size() > 1) {
            showSwipeTutorial();
            handler.postDelayed(this::hideSwipeTutorialDelayed, 2000);
        } else {
            hideSwipeTutorial();
        }
    }

    private void hideSwipeTutorialDelayed() {
        hideSwipeTutorial();
    }

    private void showSwipeTutorial() {
        // The visibility flag stops repeated calls from restarting the fade in either direction.
        if (swipeTutorialVisible) return;
        swipeTutorialVisible = true;
        swipeTutorial.animate().alpha(1).setDuration(200).start();
    }

    private void hideSwipeTutorial() {
        if (!swipeTutorialVisible) return;
        swipeTutorialVisible = false;
        swipeTutorial.animate().alpha(0).setDuration(200).start();
    }

    // endregion swipe_tutorial

    public boolean handleBackPress() {
        // Back on gallery template
        if (templatePanel != null && templatePanel.handleBack()) {
            // Returns false when the back press was used here, first by the template panel if its
            // handleBack returns true, then by collapsing the option panel. It returns true only
            // when neither had anything to close.
            return false;
        }
        if (subOptionExpanded) {
            collapseSubOption();
            return false;
        }
        return true;
    }

    private void closeTemplatePanel() {
        if (templatePanel != null) {
            templatePanel.handleBack();
        }
    }

    /**
     * When reading the adapter throws, for example because the adapter is not built yet or the
     * index is out of range, the shared lastWatermark is returned instead. A null slot is returned
     * as null.
     */
    private WatermarkData getCurrentWatermark() {
        try {
            WatermarkData watermarkData = pagerAdapter.getWatermarkData(currentPosition);
            return watermarkData;
        } catch (Exception e) {
            return WatermarkCreator.lastWatermark;
        }
    }

    /**
     * Shows the progress dialog, then downloads the template by its topic/templateName key.
     * Success moves on to importTemplate, which prepares it as a project and opens it in
     * CreateActivity.
     */
    void applyTemplateInternal(TemplateSettings templateSettings) {
        prepareLoading();
        new LogosLoader().loadTemplate(templateSettings.topic + "/" + templateSettings.templateName, new ResultCallback<String>() {

            @Override
            public void onError(String s) {
                hideLoadingSafely();
                runIfActive(WatermarkImageFragment.this, activity -> {
                    // When the device is offline, the no connection text replaces the loader's own
                    // error message.
                    String message = !DensityUtil.isNetworkAvailable(activity) ? getString(R.string.no_connection) : s;
                    showToastOnUiThread(message);
                });
            }

            @Override
            public void onSuccess(String s) {
                importTemplate(s);
            }
        });
    }

    public void applyTemplate(TemplateSettings templateSettings) {
        applyTemplateInternal(templateSettings);
    }

    private void importTemplate(String templatePath) {
        runIfActive(this, activity -> importTemplateFile(templatePath, activity));
    }

    private void importTemplateFile(String templatePath, Activity activity) {
        ProjectStorage.prepareTemplate(activity, templatePath, new ProjectStorage.ProjectCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object model) {
                runOnFragmentUi(WatermarkImageFragment.this, () -> {
                    // The prepared template arrives as a project path string. Loading is hidden
                    // before CreateActivity is opened.
                    String projectPath = (String) model;
                    hideLoadingSafely();
                    openProjectPath(projectPath);
                });
            }

            @Override
            public void onError(String message) {
                runOnFragmentUi(WatermarkImageFragment.this, () -> {
                    hideLoadingSafely();
                    showToastOnUiThread(message);
                });

            }
        });
    }

    private void openProjectPath(String path) {
        runIfActive(this, activity -> openCreateWithPath(path, activity));

    }

    private void openCreateWithPath(String path, Activity activity) {
        Intent intent = new Intent(activity, CreateActivity.class);
        // Action 3 opens a prepared template by its path, unlike action 2, which opens a saved
        // project by name; both forward backgroundType.
        intent.putExtra("what_action_from_intent", 3);
        intent.putExtra("path_project", path);
        intent.putExtra("request_watermark", backgroundType);
        startActivityForResult(intent, 845);
    }

    private void showTemplateEditor() {
        runIfActive(this, this::showTemplatePanel);
    }

    /**
     * Each call builds a new panel, adds it to root, and replaces the templatePanel reference.
     */
    private void showTemplatePanel(Activity activity) {
        templatePanel = new ExpandPanelLayout(activity);
        templatePanel.setTemplateListener(new TemplateListener() {
            @Override
            public void onGalleryClicked() {
                openGalleryPicker();
            }

            @Override
            public void onCreateClicked() {
                openCreateFlow();
            }

            @Override
            public void onTemplateSelected(TemplateSettings templateSettings) {
                // Choosing a template clears the project, and the reverse, so showOptionDialog can
                // branch on which one is non-null.
                selectedTemplate = templateSettings;
                selectedProject = null;
                applyTemplateSelection();
            }

            @Override
            public void onProjectSelected(ProjectItem selectedProject1) {
                selectedProject = selectedProject1;
                selectedTemplate = null;
                applyTemplateSelection();
            }

        });
        root.addView(templatePanel);
    }

    private void applyTemplateSelection() {
        runIfActive(this, this::checkIapAndShowOptions);
    }

    private void checkIapAndShowOptions(Activity activity) {
        if (selectedTemplate != null) {
            // Paid templates open the option dialog only for members; others are sent to the
            // purchase screen.
            if (!selectedTemplate.iap || MembershipManager.getInstance().isMember(activity)) {
                showOptionDialog(activity);
            } else {
                // Request code 9 is skipped in onActivityResult after the template panel closes,
                // so a purchase does not reopen the option dialog by itself.
                startActivityForResult(new Intent(activity, IAPActivity.class), 9);
            }
        } else if (selectedProject != null) {
            showOptionDialog(activity);
        }
    }

    private void openGalleryPicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // Only one image is requested; the chooser result returns under request code 990.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 990);
        } catch (ActivityNotFoundException e) {
            showToastOnUiThread(getString(R.string.save_image_lib_no_gallery));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every returning activity closes the template panel first, whatever its request code or
        // result.
        closeTemplatePanel();

        // RESULT OF choosing folder save
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // The folder picker returns its chosen path in the data extra, and that path becomes
            // the save folder.
            loadTemplateFromFolder(data.getExtras().getString("data"));
        } else if (requestCode != 9) {
            // RESULT OF GALLERY
            if (requestCode == 990 && resultCode == Activity.RESULT_OK) {
                processGalleryResult(data);
            } else if (resultCode == Activity.RESULT_OK) {
                closeTemplatePanel();
            }
        }
    }

    private void loadTemplateFromFolder(String path) {
        runIfActive(this, activity -> ConfigDialog.getInstance(activity, null).setSavePath(path));
    }

    private void processGalleryResult(Intent data) {
        // Decoding is started on a new thread.
        new Thread(() -> loadImagesAsync(data)).start();
    }

    private void loadImagesAsync(Intent data) {
        runIfActive(this, activity -> loadImagesFromIntent(data, activity));
    }

    private void loadImagesFromIntent(Intent data, Activity activity) {
        try {
            List<Bitmap> listBitmap = new ArrayList<>();
            // With no clip data or a single clip item, the image comes from getData; otherwise
            // each clip item is decoded in order.
            if (data.getClipData() == null || data.getClipData().getItemCount() == 1) {
                Uri imageUri = data.getData();
                Bitmap bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(imageUri), null, new BitmapFactory.Options());
                listBitmap.add(bitmap);

            } else {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    Uri imageUri = data.getClipData().getItemAt(i).getUri();
                    Bitmap bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(imageUri), null, new BitmapFactory.Options());
                    listBitmap.add(bitmap);
                }
            }
            // Only the first decoded bitmap becomes the shared image. Any decoding or stream
            // failure is ignored, and the preview is still refreshed.
            WatermarkData.setBitmap(listBitmap.get(0));
        } catch (Exception ignored) {
        }
        runOnFragmentUi(this, this::refreshWatermarkAnimated);
    }

    private void prepareLoading() {
        // Show and hide both go through runOnFragmentUi, since the loader callbacks that call them
        // may arrive off the main thread.
        runOnFragmentUi(this, this::showLoading);
    }

    private void showLoading() {
        progressDialog.show();
    }

    private void dismissLoading() {
        progressDialog.dismiss();
    }
    private void hideLoadingSafely() {
        runOnFragmentUi(this, this::dismissLoading);
    }

    private void openConfigDialog() {
        runIfActive(this, this::showConfigDialog);
    }

    private void showConfigDialog(Activity activity) {
        // The save dialog previews the adapter's photos. Saving passes photos, watermarks and the
        // dialog's settings to the home screen through passDataToHome.
        ConfigDialog dialog = ConfigDialog.newInstance(activity, new ConfigDialog.ConfigListener() {
            @Override
            public void onSave() {
                openHomeActivity();
            }

            @Override
            public List<PhotoItem> getPreviewItems() {
                return getSelectedPhotos();
            }

            @Override
            public void onFolderClick() {
                openFolderPicker();
            }
        });
        dialog.showDialog();
    }

    private List<PhotoItem> getSelectedPhotos() {
        return pagerAdapter.getItems();
    }

    /**
     * Created in onActivityReady, so the loading helpers must not run before that step.
     */
    private ProgressDialog progressDialog;

    @SuppressLint("NotifyDataSetChanged")
    private void setBackgroundBitmap(Bitmap bg) {
        // The background is set through a static WatermarkData method, and every page is rebound
        // so all previews show the new background or its removal.
        WatermarkData.setBitmap(bg);
        pagerAdapter.notifyDataSetChanged();
    }
}
