/*
 * Runs the home screen and the watermarking flow built on it. The user picks a watermark (a
 * template, a saved project, a gallery image or a new one made in the editor activity), then
 * photos or a video, then edits and saves. Each step is a fragment added over the last in one
 * container and recorded on the back stack. Two static flags, hasWatermarkBitmap and
 * hasPickedImages, record progress, and handleWatermarkFlow reads them to choose the next screen.
 * Results from the editor, the gallery chooser and permission requests feed back into that same
 * method. The activity also sets up banner or membership views, billing ownership queries that
 * write preferences, and the drawer menu actions.
 */
package app.dev.watermark.screen.watermaker.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dev.watermark.MyApplication;
import app.dev.watermark.animation.ProjectStorage;
import app.dev.watermark.base.BaseActivity;
import app.dev.watermark.data.model.ClipRange;
import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.callback.logos.LogosLoader;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.crossads.CrossNewActivity;
import app.dev.watermark.screen.crossads.LogoAdActivity;
import app.dev.watermark.screen.faq.FAQActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.iap.config.RemoteConfigHolder;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.picker_image.PickerImageFragment;
import app.dev.watermark.screen.picker_image.adapter.PhotoItem;
import app.dev.watermark.screen.watermaker.picker_watermark.PickerWatermarkFragment;
import app.dev.watermark.screen.watermaker.save.SaveWatermarkImageFragment;
import app.dev.watermark.screen.watermaker.save.SaveWatermarkVideoFragment;
import app.dev.watermark.screen.watermaker.watermark.WatermarkImageFragment;
import app.dev.watermark.screen.watermaker.watermark.WatermarkVideoFragment;
import app.dev.watermark.screen.watermaker.works.WorksFragment;
import app.dev.watermark.util.AdAppCatalog;
import app.dev.watermark.util.AppConstants;
import app.dev.watermark.util.CrossAdMenuViewFactory;
import app.dev.watermark.util.CrossAdViewFactory;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.util.FileUtils;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.util.RateAppDialog;
import app.dev.watermark.util.RateDialogHelper;
import app.dev.watermark.util.ShareAppDialog;
import app.dev.watermark.util.Slots;
import app.dev.watermark.util.WatermarkCreator;
import app.dev.watermark.ws_view.dialog.BackPressDialog;
import app.dev.watermark.ws_view.watermark.WatermarkData;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Both billing clients register this activity as their purchase listener, which is why it
 * implements PurchasesUpdatedListener.
 */
public class HomeWatermarkActivity extends BaseActivity implements PurchasesUpdatedListener {

    private static final String TAG = HomeWatermarkActivity.class.getSimpleName();

    /**
     * Static, so it is shared process-wide and survives this activity. It is set once media is
     * chosen (onImagesPicked, addPendingMedia). It is cleared when openPickerImage starts, when
     * the image picker is backed out of, and when a REQUEST_SHOW_REQUEST_APP result arrives.
     * handleWatermarkFlow reads it as its second gate.
     */
    public static boolean hasPickedImages = false;


    /**
     * The first gate of handleWatermarkFlow. It is set once WatermarkData holds a bitmap from the
     * gallery, a template thumbnail or a saved project's thumbnail, and also when the editor
     * returns. Backing out of the watermark picker clears it, so the next flow starts at that
     * picker again.
     */
    public static boolean hasWatermarkBitmap = false;

    /**
     * Read by the editor: true would make a fresh creation (mode 1) save at once instead of asking
     * how it will be used. Home opens saved projects in mode 2, so nothing here sets it.
     */
    public static boolean isProjectEdit = false;

    /**
     * Turns a topic/templateName path into the text that downloadTemplate passes to
     * ProjectStorage.
     */
    LogosLoader templateApi = new LogosLoader();
    /**
     * Created in onCreate, so fetchTemplate and processPickedIntent can show it only after that
     * point. Their callbacks dismiss it.
     */
    ProgressDialog loadingDialog;
    /**
     * The picker callbacks set one of selectedProject and savedProject and clear the other.
     * showOptionDialog builds the template version of the dialog when selectedProject is non-null
     * and otherwise reads savedProject.
     */
    public TemplateSettings selectedProject;
    public ProjectItem savedProject;
    /**
     * Request code for editor results that onActivityResult dispatches on Key_action. The editor
     * is started with it unless requestWatermark is 3.
     */
    private static final int REQUEST_AFTER_SELECTED_IMAGE = 845;


    /**
     * Set when the user backs out of the video editor or the preview. maybeShowRateDialog consumes
     * it once the back stack is empty, so the rate or invite prompt runs once per abandoned flow.
     * Opening either picker clears it.
     */
    private boolean pendingReturnToPicker = false;

    /**
     * The option dialog's choice: 0 from the edit buttons, 1 from the background buttons and 3
     * from the PNG buttons. It is forwarded to the editor as request_watermark, and 3 also
     * switches the request code to REQUEST_AFTER_SELECTED_IMAGE_V2.
     */
    private int requestWatermark = 0;

    /**
     * Media from the image picker, or a one-item list holding the video from addPendingMedia.
     * showSelectedMedia reads it, and showPreviewWatermarkImage falls back to it when given null.
     */
    private List<PhotoItem> pickedImages;
    private PickerWatermarkFragment pickerWatermarkFragment;
    private WatermarkImageFragment watermarkImageFragment;
    private PickerImageFragment pickerImageFragment;
    /**
     * A second WatermarkImageFragment instance (mode 2), kept apart from watermarkImageFragment
     * (mode 1) so onBackPressed can tell which screen is on top.
     */
    private WatermarkImageFragment previewImageFragment;
    private SaveWatermarkImageFragment saveImageFragment;
    private SaveWatermarkVideoFragment saveVideoFragment;

    private WorksFragment worksFragment;
    private WatermarkVideoFragment watermarkVideoFragment;

    /**
     * Makes showSelectedMedia open the video editor instead of the image screens. openPickerImage
     * sets it from its argument, and handlePickedClip sets it to true.
     */
    private boolean pickVideoMode = false;
    /**
     * Overlay shown while a template loads or the editor starts; several back-press branches hide
     * it again.
     */
    View maskLoadingView;

    /**
     * Banner ad. It is paused whenever a full-screen fragment or the drawer covers it and resumed
     * when the home screen shows again.
     */
    AdView adView;

    RelativeLayout crossAdLayout;

    RelativeLayout nativeAdLayout;

    ImageView rateButton;

    ImageView helpButton;

    RelativeLayout proLogoLayout;

    ImageView proBannerImage;

    ImageView premiumIapButton;

    TextView premiumText;

    TextView watermarkHeadText;

    View createLogoView;

    View photoMoreView;

    View videoMoreView;

    LinearLayout savedWatermarkLayout;

    DrawerLayout drawerLayout;

    View menuButton;

    View closeMenuButton;

    View logoAdView;

    LinearLayout welcomeProLayout;

    RelativeLayout joinProLayout;

    RelativeLayout createWatermarkLayout;

    RelativeLayout qaLayout;

    View shareButton;

    RelativeLayout moreAppLayout;

    TextView moreAppText;

    View ourAppButton;

    View policyButton;

    TextView versionText;
    /**
     * The tab the works list opens on: WATERMARK after the editor reports a saved watermark, IMAGE
     * from the saved-work button.
     */
    private WorksFragment.WorksTab worksType = WorksFragment.WorksTab.IMAGE;
    private FirebaseAnalytics analytics;
    /**
     * A picked video held while the length check or the purchase screen decides whether it may be
     * used. addPendingMedia consumes it and sets it back to null.
     */
    private ClipRange pendingMedia;
    private View rewardDialogView;
    /**
     * Built only when the remote flag in onCreate is on. If it stays null, a back press on the
     * bare home screen finishes without offering the reward.
     */
    private BackPressDialog rewardDialog;

    /**
     * Two separate clients are used: this one queries one-time purchases ("inapp") and
     * subscriptionBillingClient queries subscriptions ("subs").
     */
    private BillingClient inAppBillingClient;
    private BillingClient subscriptionBillingClient;

    /**
     * Builds the reward bottom sheet. The dialog's own back press and its close icon both finish
     * the activity. The invite button dismisses the dialog, clears KEY_OPEN_SCR_SHARE_1, starts
     * the create flow through the permission helper and then shows the reward toast.
     */
    private void initRewardDialog() {
        rewardDialog = new BackPressDialog(HomeWatermarkActivity.this, R.style.BottomSheetDialog);
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView further down.
        rewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rewardDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rewardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Copying the window's current attributes first keeps every other setting while only width
        // and height are overridden: full width, height wrapping the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(rewardDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rewardDialog.getWindow().setAttributes(lp);
        rewardDialog.setBackPressListener(new BackPressDialog.BackPressListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        rewardDialogView = getLayoutInflater().inflate(R.layout.dialog_get_reward, null, false);
        rewardDialog.setContentView(rewardDialogView);
        rewardDialogView.findViewById(R.id.img_cancel).setOnClickListener(view -> onNoThanksClick(view));
        TextView btnInviteNow = rewardDialogView.findViewById(R.id.txt_invite_now);
        btnInviteNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardDialog.dismiss();
                analytics.logEvent("scr_main_get_reward", new Bundle());
                PrefsHelper.getInstance(HomeWatermarkActivity.this).putBoolean("KEY_OPEN_SCR_SHARE_1", false);
                // From API 33 the helper is asked for the media permissions in place of the legacy
                // storage permission. The same split appears wherever a create flow is started.
                if (Build.VERSION.SDK_INT < 33) {
                    HomePermissionHelper.checkStoragePermissionThen(HomeWatermarkActivity.this, null, false);
                } else {
                    HomePermissionHelper.checkMediaPermissionThen(HomeWatermarkActivity.this, null, false);
                }

                Toast.makeText(HomeWatermarkActivity.this, getString(R.string.actived_reward), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Second stage of loading a template, after fetchTemplate has resolved a download location.
     * Both outcomes are moved onto the UI thread before the dialog or an activity is touched. On
     * success the editor starts in mode 3, and on error the message is shown as a toast.
     */
    private void downloadTemplate(String downloadUrl) {
        ProjectStorage.prepareTemplate(this, downloadUrl, new ProjectStorage.ProjectCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                runOnUiThread(() -> handleSuccess(result));
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> handleError(message));
            }


            private void handleSuccess(Object result) {
                // A successful result is the prepared template's JSON text, passed to the editor
                // as path_project, which mode 3 opens as JSON rather than as a folder.
                String json = (String) result;
                loadingDialog.dismiss();
                openCreateForPath(json);
            }

            private void handleError(String message) {
                loadingDialog.dismiss();
                Toast.makeText(HomeWatermarkActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Starts the editor in mode 1 with request_watermark 0. Its Key_action result then decides the
     * next step in onActivityResult.
     */
    public void openCreateWatermarkNew() {
        Intent intent = new Intent(this, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 1);
        intent.putExtra("request_watermark", 0);
        startActivityForResult(intent, REQUEST_AFTER_SELECTED_IMAGE);
    }

    /**
     * Same intent and request code as openCreateWatermarkNew.
     */
    public void openCreateWatermark() {
        Intent intent = new Intent(this, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 1);
        intent.putExtra("request_watermark", 0);
        startActivityForResult(intent, REQUEST_AFTER_SELECTED_IMAGE);
    }

    /**
     * A null list means "use the stored picks", which lets callers reuse pickedImages without
     * passing it. The preview fragment (mode 2) is pushed onto the back stack and shown.
     */
    public void showPreviewWatermarkImage(List<PhotoItem> photoItems) {
        if (photoItems == null) {
            photoItems = this.pickedImages;
        }
        this.previewImageFragment = WatermarkImageFragment.newInstance((ArrayList<PhotoItem>) photoItems, 2);
        addFragment(this.previewImageFragment, "previewWatermarkImageFragment");
        showFragment(this.previewImageFragment);
    }

    /**
     * Passes every save setting unchanged to a new save fragment and pushes it. onBackPressed pops
     * it as a single entry.
     */
    public void showSaveImage(
            List<PhotoItem> photos,
            List<WatermarkData> watermarks,
            String namePhoto,
            boolean showName,
            String prefix,
            String action,
            int quality
    ) {

        this.saveImageFragment = SaveWatermarkImageFragment.newInstance(photos, watermarks, namePhoto, showName, prefix, action, quality);
        addFragment(this.saveImageFragment, SaveWatermarkImageFragment.TAG);
        showFragment(this.saveImageFragment);
    }

    /**
     * The single-photo editor (mode 1) is done: its watermark is in WatermarkCreator.lastWatermark,
     * and the preview opens over it for the picked media (null list: the stored picks).
     */
    public void onWatermarkApplied(List<PhotoItem> photoItems) {
        showPreviewWatermarkImage(photoItems);
    }

    /**
     * The video editor is done: its watermark goes on to the video save step.
     */
    public void applyWatermarkFromVideo(WatermarkData watermark, String videoPath, String namePrefix) {
        showSaveVideo(watermark, videoPath, namePrefix);
    }

    /**
     * The video counterpart of showSaveImage. It is pushed under its own tag so onBackPressed can
     * find it through saveVideoFragment.
     */
    public void showSaveVideo(WatermarkData watermark, String videoPath, String namePrefix) {
        this.saveVideoFragment = SaveWatermarkVideoFragment.newInstance(watermark, videoPath, namePrefix);
        addFragment(this.saveVideoFragment, "saveWatermarkVideoFragment");
        showFragment(this.saveVideoFragment);
    }

    public void openSelectedTemplate(TemplateSettings tem) {
        loadSelectedTemplate(tem);
    }

    /**
     * Posting through runOnUiThread lets callers on background threads ask for the works list.
     */
    public void showWorksTab(WorksFragment.WorksTab tab) {
        runOnUiThread(() -> openWorks(tab));
    }

    public void showWorks() {
        showWorksTab(this.worksType);
    }

    public void onScreenReady() {
    }

    public void onScreenIdle() {
    }

    /**
     * Offers three actions for the chosen watermark: edit, use as background, or save as PNG. A
     * template loads its remote thumbnail, and a saved project loads its local thumbPath file. The
     * else branch needs savedProject to be non-null, which proceedWithSelectedProject ensures by
     * calling this only when one of the two is set.
     */
    public void showOptionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_option_template, null);
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        dialog.show();
        ImageView imvLogo = dialogView.findViewById(R.id.imvLogo);
        View tvEdit = dialogView.findViewById(R.id.tvEdit);
        View tvSelectBg = dialogView.findViewById(R.id.tvSelectBg);
        View tvSavePng = dialogView.findViewById(R.id.tvSavePNG);
        if (selectedProject != null) {
            // The thumbnail address comes from the template's topic and name. The same string is
            // handed to the background action, so the bitmap it uses is the one shown in the
            // dialog.
            String thumb = "https://templates.example/cdn.watermarker/master/template/logos/" + selectedProject.topic + "/" + selectedProject.templateName + "/thumb.png";
            Glide.with(this).load(thumb).into(imvLogo);
            tvEdit.setOnClickListener(view -> onEditFromDialog(dialog, view));
            tvSelectBg.setOnClickListener(view -> onBackgroundFromTemplate(thumb, dialog, imvLogo, view));
            tvSavePng.setOnClickListener(view -> onSavePngFromDialog(dialog, view));
        } else {
            Glide.with(this).load(new File(savedProject.thumbPath)).into(imvLogo);
            tvEdit.setOnClickListener(view -> onEditFromPngDialog(dialog, view));
            tvSelectBg.setOnClickListener(view -> onBackgroundFromDialog(dialog, view));
            tvSavePng.setOnClickListener(view -> onPngFromDialog(dialog, view));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Key_action chooses what follows an editor run. Values 1, 0 and any unknown value mark
        // the watermark ready and continue in image mode. Value 2 continues with pickVideo true:
        // with no media picked yet, handleWatermarkFlow opens openPickerImage(null, true). Value 3
        // opens the works list on the WATERMARK tab.
        if (requestCode == REQUEST_AFTER_SELECTED_IMAGE) {
            if (resultCode != RESULT_OK) {
                return;
            }
            int actionType = data.getIntExtra("Key_action", 0);
            switch (actionType) {
                case 1:
                    hasWatermarkBitmap = true;
                    refreshWatermarkFlow(false);
                    break;
                case 2:
                    hasWatermarkBitmap = true;
                    refreshWatermarkFlow(true);

                    break;
                case 3:
                    worksType = WorksFragment.WorksTab.WATERMARK;
                    showWorks();
                    break;
                case 0:
                default:
                    hasWatermarkBitmap = true;
                    refreshWatermarkFlow(false);
                    break;
            }

        } else if (requestCode == REQUEST_AFTER_SELECTED_IMAGE_V2) {
            if (resultCode != RESULT_OK) {
                return;
            }

            worksType = WorksFragment.WorksTab.WATERMARK;
            showWorks();
        } else if (requestCode == REQUEST_SHOW_REQUEST_APP) {
            rateOrInviteCheck();
            hasPickedImages = false;
            hasWatermarkBitmap = false;
        } else if (requestCode == REQUEST_SHOW_PICKER_IMAGE) {
            if (resultCode == RESULT_OK) {
                processPickedIntent(data);
            }
        }
    }

    /**
     * Checks screens from the most recently stacked downward: works, save image, save video, video
     * editor, preview, then (when the multi-photo editor is not attached) watermark picker, image
     * picker, drawer and exit, and last the multi-photo editor. Fragment branches pop one entry,
     * and the works and preview branches may pop more. popBackStack is asynchronous, so the rate
     * check at the end is posted 200 ms later, when the back stack count can show that every
     * fragment is gone.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // Leaving the works list also pops any save fragment still attached beneath it, so after a
        // save the user lands before the save step rather than on it.
        if (this.worksFragment != null && this.worksFragment.isAdded()) {
            Log.i("devlog", "worksFragment: " + getSupportFragmentManager().getBackStackEntryCount());
            popTopFragment();
            this.maskLoadingView.setVisibility(View.GONE);
            if (this.adView != null) {
                this.adView.resume();
            }
            popSaveFragments();
        } else if (this.saveImageFragment != null && this.saveImageFragment.isAdded()) {
            popTopFragment();
        } else if (this.saveVideoFragment != null && this.saveVideoFragment.isAdded()) {
            popTopFragment();
        } else if (this.watermarkVideoFragment != null && this.watermarkVideoFragment.isAdded()) {
            this.pendingReturnToPicker = true;
            if (this.watermarkVideoFragment.handleBackPress()) {
                popTopFragment();
                clearImageHolder();
            }
        } else if (this.previewImageFragment != null && this.previewImageFragment.isAdded()) {
            this.pendingReturnToPicker = true;
            if (this.previewImageFragment.handleBackPress()) {
                popTopFragment();
                popWatermarkImageFragment();
            }
        } else if (this.watermarkImageFragment == null || !this.watermarkImageFragment.isAdded()) {
            // Leaving the watermark picker drops the chosen watermark, so the next flow begins
            // with the picker again.
            if (this.pickerWatermarkFragment != null && this.pickerWatermarkFragment.isAdded()) {
                hasWatermarkBitmap = false;
                popTopFragment();
                this.maskLoadingView.setVisibility(View.GONE);
                if (this.adView != null) {
                    this.adView.resume();
                }
            } else if (this.pickerImageFragment != null && this.pickerImageFragment.isAdded()) {
                // The picker may veto closing. When it closes, both flags are cleared, which
                // restarts the whole flow from the watermark step.
                if (this.pickerImageFragment.handleBackPress()) {
                    hasPickedImages = false;
                    hasWatermarkBitmap = false;
                    popTopFragment();
                    this.maskLoadingView.setVisibility(View.GONE);
                    if (this.adView != null) {
                        this.adView.resume();
                    }
                }
            } else if (!this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                if (!PrefsHelper.getInstance(HomeWatermarkActivity.this).getBoolean("KEY_OPEN_SCR_SHARE_DONE_1", false)) {
                    analytics.logEvent("scr_main_not_open_scr_share", new Bundle());
                    if (this.rewardDialog != null) {
                        this.rewardDialog.show();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                this.drawerLayout.closeDrawer(GravityCompat.START);
                if (this.adView != null) {
                    this.adView.resume();
                }
            }
        } else if (this.watermarkImageFragment.handleBackPress()) {
            popTopFragment();
        }

        new Handler(Looper.getMainLooper()).postDelayed(() -> maybeShowRateDialog(), 200);
    }

    /**
     * True only when no fragment entry remains, meaning the bare home screen is showing.
     */
    private boolean hasNoFragment() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Log.i(TAG, "notHasAnyFragment: " + count);
        return count == 0;
    }

    /**
     * Shows the rate or invite prompt only after the user has backed all the way out of a video
     * editor or preview. The flag is cleared first, so a second back press does not repeat it.
     */
    private void maybeShowRateDialog() {
        if (!hasNoFragment() || !this.pendingReturnToPicker) return;

        this.pendingReturnToPicker = false;
        rateOrInviteCheck();

    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_watermark);
        ButterKnife.bind(this);

        bindViews();

        // Chooses the subscription product id by a remote config flag; setupBilling matches owned
        // subscriptions against this id.
        String idMonth = "key_monthly_subscription";
        if (RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("key_price_monthly_plan")) {
            idMonth = "key_test_monthly_plan";
        }

        setupBilling(idMonth);

        this.analytics = FirebaseAnalytics.getInstance(this);
        Bundle openBundle = new Bundle();
        analytics.logEvent("scr_main_open", openBundle);
        // Non-members see the upgrade views and the cross-promotion menu, plus ads if the remote
        // flag allows. Members get the pro banner and have the ad views hidden.
        if (!MembershipManager.getInstance().isMember(this)) {
            premiumText.setVisibility(View.VISIBLE);
            joinProLayout.setVisibility(View.VISIBLE);
            welcomeProLayout.setVisibility(View.GONE);
            proLogoLayout.setVisibility(View.GONE);
            watermarkHeadText.setVisibility(View.VISIBLE);

            if (RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("key_show_ad_screen_main")) {
                setupCrossAds();
            } else {
                nativeAdLayout.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
            }
            refreshMainBanner();
        } else {
            nativeAdLayout.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            moreAppText.setVisibility(View.GONE);
            premiumIapButton.setVisibility(View.GONE);
            proLogoLayout.setVisibility(View.VISIBLE);
            watermarkHeadText.setVisibility(View.GONE);
            ((RequestBuilder<Drawable>) Glide.with(this).load(R.drawable.ic_logo_watermark_pro).placeholder(R.drawable.ic_logo_watermark_pro)).into(proBannerImage);
            premiumText.setVisibility(View.GONE);
            joinProLayout.setVisibility(View.GONE);
            welcomeProLayout.setVisibility(View.VISIBLE);
        }

        // Stores the app's internal files directory path in the static FileUtils.pendingName
        // before any flow starts.
        FileUtils.pendingName = getFilesDir().getAbsolutePath();


        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.setMessage("Loading");


        // Runs once, after the first layout pass when the drawer has a size. The listener removes
        // itself before storing the width and height in Slots.slotA and Slots.slotB.
        this.drawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                drawerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Slots.slotA = drawerLayout.getWidth();
                Slots.slotB = drawerLayout.getHeight();
            }
        });
        setupClickListeners();
        showVersion();

        // Set to true on every launch; the reward invite button sets it back to false.
        PrefsHelper.getInstance(this).putBoolean("KEY_OPEN_SCR_SHARE_1", true);

        if (RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("key_reward_not_open_share")) {
            initRewardDialog();
        }

        // The messaging token is fetched only to be logged when non-empty; failures are ignored.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            if (!TextUtils.isEmpty(token)) {
                Log.i("lslsls", "onCreate: " + token);
            }
        }).addOnFailureListener(e -> {
        });
    }

    private void onDestroyCleanup() {
    }

    /**
     * appReady mirrors the foreground state: onResume sets it to true and this sets it to false.
     */
    @Override
    protected void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        MyApplication.appReady = false;
        onDestroyCleanup();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    /**
     * The helper continues whichever create or picker flow asked for the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HomePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * After the user has rated good or excellent, or has a non-zero feedback count, the help
     * button gives way to a share button. Otherwise help is shown and the rate/share button
     * hidden.
     */
    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
        MyApplication.appReady = true;
        if (PrefsHelper.getInstance(this).getBoolean("RATE_GOOD_EXCELLENT", false) || hasFeedbackCounts()) {
            helpButton.setVisibility(View.INVISIBLE);
            rateButton.setVisibility(View.VISIBLE);
            rateButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_friends));
        } else {
            helpButton.setVisibility(View.VISIBLE);
            rateButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each handled id logs an event and builds an intent. The subscription page is limited to the
     * Play Store package, and if nothing can open it a toast is shown and nothing starts.
     * Unhandled ids leave the intent null, so nothing starts.
     */
    @Optional
    @OnClick
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.img_help:
                analytics.logEvent("scr_main_click_help", new Bundle());
                intent = new Intent(HomeWatermarkActivity.this, FAQActivity.class);
                break;
            case R.id.img_premium_iap:
            case R.id.layout_logo_maker_pro:
                analytics.logEvent("scr_main_click_premium", new Bundle());
                intent = new Intent(this, IAPActivity.class);
                break;
            case R.id.layout_welcome_pro:
                analytics.logEvent("scr_main_menu_manage_subscription", new Bundle());
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
                intent.setPackage("com.android.vending");
                if (intent.resolveActivity(getPackageManager()) == null) {
                    Toast.makeText(this, "The Google Play app is not available on your device.", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.logo_maker:
                analytics.logEvent("scr_cross_logo_main", new Bundle());
                intent = new Intent(HomeWatermarkActivity.this, LogoAdActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Looks up the views of the home layout after setContentView.
     */
    private void bindViews() {
        maskLoadingView = findViewById(R.id.maskLoading);
        adView = findViewById(R.id.adView);
        crossAdLayout = findViewById(R.id.layout_ad_cross);
        nativeAdLayout = findViewById(R.id.layout_ads_native);
        rateButton = findViewById(R.id.img_rate);
        helpButton = findViewById(R.id.img_help);
        proLogoLayout = findViewById(R.id.layout_logo_maker_pro);
        proBannerImage = findViewById(R.id.img_banner_pro);
        premiumIapButton = findViewById(R.id.img_premium_iap);
        premiumText = findViewById(R.id.txt_premium);
        watermarkHeadText = findViewById(R.id.txt_watermark_head);
        createLogoView = findViewById(R.id.llCreateLogo);
        photoMoreView = findViewById(R.id.photoMore);
        videoMoreView = findViewById(R.id.videoMore);
        savedWatermarkLayout = findViewById(R.id.saved_watermark);
        drawerLayout = findViewById(R.id.drawerLayout);
        menuButton = findViewById(R.id.btnMenu);
        closeMenuButton = findViewById(R.id.btnCloseMenu);
        logoAdView = findViewById(R.id.img_logo_ad);
        welcomeProLayout = findViewById(R.id.layout_welcome_pro);
        joinProLayout = findViewById(R.id.layout_join_pro);
        createWatermarkLayout = findViewById(R.id.layout_create_watermark);
        qaLayout = findViewById(R.id.layout_q_a);
        shareButton = findViewById(R.id.btn_share);
        moreAppLayout = findViewById(R.id.layout_more_app);
        moreAppText = findViewById(R.id.txt_more_app);
        ourAppButton = findViewById(R.id.btn_our_app);
        policyButton = findViewById(R.id.btn_policy);
        versionText = findViewById(R.id.txt_version);
    }

    /**
     * Wires the home and drawer buttons once after bindViews. The rate button opens the share
     * dialog, matching the share icon that onResume sets.
     */
    @SuppressLint("WrongConstant")
    private void setupClickListeners() {
        createLogoView.setOnClickListener(view -> onCreateIconClick(view));
        this.savedWatermarkLayout.setOnClickListener(view -> onMoreWorkClick(view));
        this.photoMoreView.setOnClickListener(view -> onMorePhotosClick(view));
        this.videoMoreView.setOnClickListener(view -> onMoreVideoClick(view));
        this.menuButton.setOnClickListener(view -> openDrawer(view));
        this.closeMenuButton.setOnClickListener(view -> closeDrawer(view));
        this.logoAdView.setOnClickListener(view -> onLogoAdClick(view));
        this.shareButton.setOnClickListener(view -> onShareAppMenuClick(view));
        this.ourAppButton.setOnClickListener(view -> onReportMenuClick(view));
        this.policyButton.setOnClickListener(view -> onPolicyMenuClick(view));
        this.rateButton.setOnClickListener(view -> onShareClick(view));
        this.createWatermarkLayout.setOnClickListener(view -> onCreateWatermarkMenuClick(view));
        this.joinProLayout.setOnClickListener(view -> onJoinProMenuClick(view));
        this.qaLayout.setOnClickListener(view -> onQaMenuClick(view));
        this.moreAppLayout.setOnClickListener(view -> onMoreAppsMenuClick(view));
    }

    /**
     * Shows the version label followed by the installed versionName. A lookup failure leaves the
     * text unchanged.
     */
    private void showVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            String versionStr = getString(R.string.version_app) + " " + version;
            this.versionText.setText(versionStr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * A count counts only when it is neither missing (read as -1) nor zero. Example: photos
     * missing and video 3 gives true; photos 0 and video missing gives false.
     */
    private boolean hasFeedbackCounts() {
        int count1 = PrefsHelper.getInstance(this).getInt("KEY_FEEDBACK_PHOTOS", -1);
        int count2 = PrefsHelper.getInstance(this).getInt("KEY_FEEDBACK_VIDEO", -1);
        return (count1 != -1 && count1 != 0) || (count2 != -1 && count2 != 0);
    }

    /**
     * One item goes straight to the preview (mode 2). Two or more open the multi-photo editor
     * (mode 1) first; for example, 3 photos open the editor.
     */
    private void showPickedPreview(ArrayList<PhotoItem> medias, boolean in) {
        if (medias.size() == 1) {
            showPreviewWatermarkImage(medias);
        } else {
            showEditWatermarkImage(medias);
        }
    }

    /**
     * A null model returns before anything is shown. Otherwise the loading dialog and mask appear
     * and the template is looked up by its topic/templateName path. On success downloadTemplate
     * takes over. On error the dialog closes and, when the device is offline, the message becomes
     * the no-connection string.
     */
    private void fetchTemplate(TemplateSettings model) {
        if (model == null) return;
        this.loadingDialog.show();
        this.maskLoadingView.setVisibility(View.VISIBLE);
        String logoPath = model.topic + "/" + model.templateName;
        this.templateApi.loadTemplate(logoPath, new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                runOnUiThread(() -> showError(message));
            }

            @Override
            public void onSuccess(String result) {
                downloadTemplate(result);
            }

            private void showError(String message) {
                loadingDialog.dismiss();
                if (!DensityUtil.isNetworkAvailable(HomeWatermarkActivity.this)) {
                    message = getString(R.string.no_connection);
                }
                Toast.makeText(HomeWatermarkActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onJoinProMenuClick(View view) {
        analytics.logEvent("scr_main_menu_join_pro", new Bundle());
        this.drawerLayout.closeDrawer(GravityCompat.START);
        startActivity(new Intent(HomeWatermarkActivity.this, IAPActivity.class));
    }

    /**
     * Opens a saved project in the editor (mode 2), passing the project's name as path_project. A
     * PNG save (requestWatermark 3) uses the V2 request code so its result leads straight to the
     * works list.
     */
    private void openCreateForProject(ProjectItem entity) {
        this.maskLoadingView.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 2);
        intent.putExtra("path_project", entity.name);
        intent.putExtra("request_watermark", requestWatermark);
        startActivityForResult(intent, requestWatermark == 3 ? REQUEST_AFTER_SELECTED_IMAGE_V2 : REQUEST_AFTER_SELECTED_IMAGE);
    }

    /**
     * Mode 3 receives the prepared template text as path_project and uses the same request-code
     * rule as openCreateForProject.
     */
    private void openCreateForPath(String path) {
        Intent intent = new Intent(this, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 3);
        intent.putExtra("path_project", path);
        intent.putExtra("request_watermark", requestWatermark);
        startActivityForResult(intent, requestWatermark == 3 ? REQUEST_AFTER_SELECTED_IMAGE_V2 : REQUEST_AFTER_SELECTED_IMAGE);
    }

    private void onQaMenuClick(View view) {
        analytics.logEvent("scr_main_menu_q_a", new Bundle());
        this.drawerLayout.closeDrawer(GravityCompat.START);
        openFaq();
    }

    /**
     * Pushes the multi-photo editor (mode 1) for several picked photos.
     */
    private void showEditWatermarkImage(ArrayList<PhotoItem> medias) {
        this.watermarkImageFragment = WatermarkImageFragment.newInstance(medias, 1);
        addFragment(this.watermarkImageFragment, "editWatermarkImageFragment");
        showFragment(this.watermarkImageFragment);
    }

    private void openFaq() {
        Intent intent = new Intent(HomeWatermarkActivity.this, FAQActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the watermark-template picker over the current flow.
     */
    private void showPickerWatermark() {
        this.pendingReturnToPicker = false;
        this.pickerWatermarkFragment = new PickerWatermarkFragment();
        // The four picker outcomes lead to: a new watermark through the permission helper, a
        // template or project through the option dialog, or the system gallery.
        this.pickerWatermarkFragment.setListener(new PickerWatermarkFragment.WatermarkPickerListener() {
            @Override
            public void onCreateSelected() {
                if (Build.VERSION.SDK_INT < 33) {
                    HomePermissionHelper.requestStoragePermission(HomeWatermarkActivity.this);
                } else {
                    HomePermissionHelper.requestMediaPermission(HomeWatermarkActivity.this);
                }
            }

            @Override
            public void onTemplateSelected(TemplateSettings model) {
                selectedProject = model;
                savedProject = null;
                proceedWithSelectedProject();
            }

            @Override
            public void onProjectSelected(ProjectItem entity) {
                // A project whose folder contains data.txt is opened as a saved project. Any other
                // project is wrapped as a template under its name and takes the download path.
                if (new File(entity.folderPath, "data.txt").exists()) {
                    savedProject = entity;
                    selectedProject = null;
                } else {
                    selectedProject = new TemplateSettings();
                    selectedProject.templateName = entity.name;
                    savedProject = null;
                }
                proceedWithSelectedProject();
            }

            @Override
            public void onGallerySelected() {
                openGalleryPickerFromPicker();
            }
        });
        addFragment(this.pickerWatermarkFragment, "pickerWatermarkFragment");
        showFragment(this.pickerWatermarkFragment);
    }


    /**
     * Moves to the next step: pick a watermark first, then the media, then the editor.
     */
    private void handleWatermarkFlow(final boolean pickVideo, final boolean pickVideoOrImage) {
        // Example: a watermark is set but no media yet, and pickVideoOrImage is false, so the
        // picker opens in the mode given by pickVideo.
        if (!hasWatermarkBitmap) {
            showPickerWatermark();
        } else if (!hasPickedImages) {
            if (pickVideoOrImage) {
                showPickTypeDialog();
            } else {
                openPickerImage(null, pickVideo);
            }
        } else {
            showSelectedMedia();
        }
    }

    /**
     * Request codes that tell results apart in onActivityResult. REQUEST_SHOW_IAP_GALLERY, used
     * when starting the purchase screen, has no branch there, so returning from that screen does
     * not continue the flow by itself.
     */
    private static final int REQUEST_SHOW_IAP_GALLERY = 9;
    private static final int REQUEST_SHOW_PICKER_IMAGE = 990;
    private static final int REQUEST_SHOW_REQUEST_APP = 432;
    private static final int REQUEST_AFTER_SELECTED_IMAGE_V2 = 846;

    /**
     * Each client connects and then queries owned purchases of its type. When the first SKU of any
     * owned purchase matches the product id, the matching preference is set to true. An empty
     * result sets it to false. A non-empty result with no match leaves the stored value as it was.
     * Example: subs returns one purchase whose SKU equals subKey, so PRE_BUY_MONTHLY_PLAN becomes
     * true.
     */
    private void setupBilling(String subKey) {
        BillingClient.Builder builderInApp = BillingClient.newBuilder(HomeWatermarkActivity.this);
        // The billing library requires pending purchases to be enabled before build.
        builderInApp.enablePendingPurchases();
        builderInApp.setListener(this);
        this.inAppBillingClient = builderInApp.build();
        this.inAppBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                inAppBillingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult queryResult, List<Purchase> purchases) {
                        if (purchases != null && purchases.size() > 0) {
                            for (int i = 0; i < purchases.size(); i++) {
                                if (((String) purchases.get(i).getSkus().get(0)).equals("key_premium_lifetime")) {
                                    PrefsHelper.getInstance(HomeWatermarkActivity.this).putBoolean("PRE_BUY_LIFE_TIME", true);
                                }
                            }
                        } else {
                            PrefsHelper.getInstance(HomeWatermarkActivity.this).putBoolean("PRE_BUY_LIFE_TIME", false);
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i("TAG", "onBillingServiceDisconnected: ");
            }
        });


        BillingClient.Builder builderSub = BillingClient.newBuilder(HomeWatermarkActivity.this);
        builderSub.enablePendingPurchases();
        builderSub.setListener(this);
        this.subscriptionBillingClient = builderSub.build();
        this.subscriptionBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                subscriptionBillingClient.queryPurchasesAsync("subs", new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult queryResult, List<Purchase> purchases) {
                        if (purchases != null && purchases.size() > 0) {
                            for (int i = 0; i < purchases.size(); i++) {
                                if (((String) purchases.get(i).getSkus().get(0)).equals(subKey)) {
                                    PrefsHelper.getInstance(HomeWatermarkActivity.this).putBoolean("PRE_BUY_MONTHLY_PLAN", true);
                                }
                            }
                        } else {
                            PrefsHelper.getInstance(HomeWatermarkActivity.this).putBoolean("PRE_BUY_MONTHLY_PLAN", false);
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Purchase updates sent to this listener are not acted on; ownership is read from the queries
     * in setupBilling.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }

    /**
     * A template flagged iap opens the option dialog only for members and sends everyone else to
     * the purchase screen. Free templates and saved projects go straight to the dialog, and with
     * neither set nothing happens.
     */
    private void proceedWithSelectedProject() {
        if (this.selectedProject != null) {
            if (this.selectedProject.iap) {
                if (MembershipManager.getInstance().isMember(this)) {
                    showOptionDialog();
                } else {
                    Intent intent = new Intent(this, IAPActivity.class);
                    startActivityForResult(intent, REQUEST_SHOW_IAP_GALLERY);
                }
            } else {
                showOptionDialog();
            }
        } else if (this.savedProject != null) {
            showOptionDialog();
        }
    }

    /**
     * Back on the UI thread after decoding. If a watermark was stored, the flow continues to the
     * media picker.
     */
    private void onPickedLoaded() {
        loadingDialog.dismiss();
        refreshWatermarkFlow(false);
    }

    /**
     * Lets the user choose between images and videos; either choice dismisses the dialog and opens
     * the picker in that mode.
     */
    private void showPickTypeDialog() {
        View v = getLayoutInflater().inflate(R.layout.dialog_confirm_picker, null, false);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setView(v);
        Dialog dialog = b.create();
        dialog.show();
        View txtSelectImages = v.findViewById(R.id.txt_select_images);
        View txtSelectVideos = v.findViewById(R.id.txt_select_videos);
        txtSelectImages.setOnClickListener(view -> onSelectImagesClick(dialog, view));
        txtSelectVideos.setOnClickListener(view -> onSelectVideosClick(dialog, view));
    }

    /**
     * Always passes false for pickVideoOrImage, so the type dialog is skipped and the picker opens
     * in the given mode.
     */
    private void refreshWatermarkFlow(final boolean modeVideoOrImage) {
        handleWatermarkFlow(modeVideoOrImage, false);
    }

    /**
     * Runs on a worker thread. When ClipData holds a number of items other than one, every item is
     * decoded. Otherwise the single data URI is used. Only the first bitmap becomes the watermark.
     * Any exception is swallowed and leaves hasWatermarkBitmap unchanged, yet the UI continuation
     * below is posted in every case.
     */
    private void loadPickedImages(Intent intent) {
        try {
            List<Bitmap> images = new ArrayList<>();
            if (intent.getClipData() != null && intent.getClipData().getItemCount() != 1) {
                for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                    Uri path = intent.getClipData().getItemAt(i).getUri();
                    images.add(BitmapFactory.decodeStream(getContentResolver().openInputStream(path), null, new BitmapFactory.Options()));
                }
            } else {
                images.add(BitmapFactory.decodeStream(getContentResolver().openInputStream(intent.getData()), null, new BitmapFactory.Options()));
            }
            hasWatermarkBitmap = true;
            WatermarkData.setBitmap(images.get(0));
        } catch (Exception e) {
        }

        runOnUiThread(() -> onPickedLoaded());
    }

    /**
     * Shows the loading dialog, then decodes on a new thread so content streams are not read on
     * the main thread.
     */
    private void processPickedIntent(Intent intent) {
        loadingDialog.show();
        new Thread(() -> this.loadPickedImages(intent)).start();
    }

    /**
     * Non-members see the rate dialog on every call. For members, a counter in preferences is
     * raised by one per call. At 2 the dialog shows and the counter resets to 0, so the dialog
     * appears on every second call. Example: a stored 0 becomes 1 with no dialog; the next call
     * reaches 2, shows the dialog and stores 0. Members who already rated good go through the same
     * count with the invite dialog.
     */
    private void rateOrInviteCheck() {
        if (!MembershipManager.getInstance().isMember(HomeWatermarkActivity.this)) {
            RateAppDialog.showRateDialog(HomeWatermarkActivity.this);
        } else {
            boolean rate = PrefsHelper.getInstance(HomeWatermarkActivity.this).getBoolean("RATE_GOOD_EXCELLENT", false);
            int countRate = PrefsHelper.getInstance(HomeWatermarkActivity.this).getInt("KEY_MAX_COUNT_RATE", 0);
            int countInvite = PrefsHelper.getInstance(HomeWatermarkActivity.this).getInt("KEY_INVITE_FRIENDS", 0);
            if (!rate) {
                countRate = countRate + 1;
                int max = 2;
                if (countRate >= max) {
                    RateDialogHelper.showRateDialog(HomeWatermarkActivity.this);
                    PrefsHelper.getInstance(HomeWatermarkActivity.this).putInt("KEY_MAX_COUNT_RATE", 0);
                } else {
                    PrefsHelper.getInstance(HomeWatermarkActivity.this).putInt("KEY_MAX_COUNT_RATE", countRate);
                }
            } else {
                countInvite = countInvite + 1;
                int max = 2;
                if (countInvite >= max) {
                    PrefsHelper.getInstance(HomeWatermarkActivity.this).putInt("KEY_INVITE_FRIENDS", 0);
                    ShareAppDialog.showShareFriendsDialog(HomeWatermarkActivity.this);
                } else {
                    PrefsHelper.getInstance(HomeWatermarkActivity.this).putInt("KEY_INVITE_FRIENDS", countInvite);

                }
            }

        }
    }

    /**
     * Stores the clip first, so addPendingMedia can still find it after a purchase, and switches
     * to video mode. Clips that fail canUseClip open the purchase screen with KEY_LIMIT_VIDEO.
     */
    private void handlePickedClip(ClipRange clip) {
        this.pendingMedia = clip;
        this.pickVideoMode = true;
        if (canUseClip(clip)) {
            addPendingMedia();
        } else {
            Intent intent = new Intent(this, IAPActivity.class);
            intent.putExtra("KEY_LIMIT_VIDEO", true);
            startActivityForResult(intent, REQUEST_SHOW_IAP_GALLERY);
        }
    }

    /**
     * Non-mp4 files are always allowed; long videos need a membership.
     */
    private boolean canUseClip(final ClipRange clip) {
        if (!FileUtils.isMp4(clip.getPath())) {
            return true;
        } else {
            boolean isShort;
            try {
                // The threshold 30000 is passed to FileUtils.isShorterThan. If the check throws,
                // the clip is allowed rather than blocked.
                isShort = FileUtils.isShorterThan(this, 30000, clip.getPath());
            } catch (Exception e) {
                return true;
            }
            if (isShort) {
                return true;
            } else {
                if (MembershipManager.getInstance().isMember(this)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Wraps the pending path as a single PhotoItem stamped with the current time and then clears
     * the pending clip. The flow continues with pickVideo false, but pickVideoMode was set to true
     * by handlePickedClip. With a watermark present, showSelectedMedia therefore opens the video
     * editor.
     */
    private void addPendingMedia() {
        if (this.pendingMedia == null) {
            return;
        }
        List<PhotoItem> medias = new ArrayList<>();
        medias.add(new PhotoItem(this.pendingMedia.getPath(), System.currentTimeMillis(), System.currentTimeMillis()));
        this.pendingMedia = null;
        HomeWatermarkActivity.hasPickedImages = true;
        this.pickedImages = medias;
        refreshWatermarkFlow(false);
    }

    /**
     * Asks the system for a single image; the result returns under REQUEST_SHOW_PICKER_IMAGE to
     * processPickedIntent. Without any handler a toast is shown.
     */
    private void openGalleryPicker() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        photoPickerIntent.setAction("android.intent.action.GET_CONTENT");

        try {
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), REQUEST_SHOW_PICKER_IMAGE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, this.getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    private void onLogoAdClick(View v) {
        this.drawerLayout.closeDrawer(GravityCompat.START);
        Intent intent = new Intent(HomeWatermarkActivity.this, LogoAdActivity.class);
        startActivity(intent);
    }

    /**
     * Starts a new watermark by requesting permission; the helper continues once permission is
     * granted.
     */
    private void onCreateIconClick(View view) {
        analytics.logEvent("scr_main_icon_create_watermark", new Bundle());
        if (Build.VERSION.SDK_INT < 33) {
            HomePermissionHelper.requestStoragePermission(HomeWatermarkActivity.this);
        } else {
            HomePermissionHelper.requestMediaPermission(HomeWatermarkActivity.this);
        }
    }

    /**
     * The helper is passed false here and true in onMoreVideoClick; the two buttons otherwise take
     * the same path.
     */
    private void onMorePhotosClick(View view) {
        analytics.logEvent("scr_main_more_photos", new Bundle());
        if (Build.VERSION.SDK_INT < 33) {
            HomePermissionHelper.checkStoragePermissionThen(this, null, false);
        } else {
            HomePermissionHelper.checkMediaPermissionThen(this, null, false);
        }
    }

    private void onMoreVideoClick(View view) {
        analytics.logEvent("scr_main_more_video", new Bundle());
        if (Build.VERSION.SDK_INT < 33) {
            HomePermissionHelper.checkStoragePermissionThen(this, null, true);
        } else {
            HomePermissionHelper.checkMediaPermissionThen(this, null, true);
        }
    }

    private void onMoreWorkClick(View view) {
        analytics.logEvent("scr_main_more_work", new Bundle());
        worksType = WorksFragment.WorksTab.IMAGE;
        showWorks();
    }

    /**
     * Replaces the contents of moreAppLayout with a freshly built cross-promotion menu view.
     */
    private void refreshMainBanner() {
        this.moreAppLayout.removeAllViews();
        this.moreAppLayout.addView(CrossAdMenuViewFactory.createCrossAdMenuView(this, AdAppCatalog.getLogoMakerAds()));
    }

    /**
     * Shows the cross-promotion view and loads the banner; the banner replaces it once loaded.
     */
    private void setupCrossAds() {
        if (!isDestroyed() || !isFinishing()) {
            crossAdLayout.removeAllViews();
            crossAdLayout.addView(CrossAdViewFactory.createCrossAdView(this, AdAppCatalog.getLogoMakerAds()));
        }
        // The banner view is looked up again before the ad request. If loading fails, the banner
        // is hidden and paused and the cross-promotion view is rebuilt. If it loads, the
        // cross-promotion layout is hidden.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                adView.setVisibility(View.GONE);
                if (adView != null) {
                    adView.pause();
                }
                if (!HomeWatermarkActivity.this.isDestroyed() || !HomeWatermarkActivity.this.isFinishing()) {
                    crossAdLayout.removeAllViews();
                    crossAdLayout.addView(CrossAdViewFactory
                            .createCrossAdView(HomeWatermarkActivity.this, AdAppCatalog.getLogoMakerAds()));
                }
            }

            @Override
            public void onAdLoaded() {
                crossAdLayout.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);
                if (adView != null) {
                    adView.resume();
                }
            }
        });
    }

    /**
     * Unlike the home create icon, this path requests the storage permission on every API level.
     */
    private void onCreateWatermarkMenuClick(View view) {
        analytics.logEvent("scr_main_menu_create_watermark", new Bundle());
        this.drawerLayout.closeDrawer(GravityCompat.START);
        HomePermissionHelper.requestStoragePermission(HomeWatermarkActivity.this);
    }

    private void onNoThanksClick(View view) {
        analytics.logEvent("scr_main_no_thanks", new Bundle());
        finish();
    }

    private void onSelectVideosClick(Dialog dialog, View view) {
        dialog.dismiss();

        openPickerImage(null, true);
    }

    private void onSelectImagesClick(Dialog dialog, View view) {
        dialog.dismiss();
        openPickerImage(null, false);
    }

    /**
     * Edit on a saved project: requestWatermark 0 opens the editor in mode 2 under the main
     * request code.
     */
    private void onEditFromPngDialog(Dialog dialog, View view) {
        analytics.logEvent("scr_main_dialog_click_edit", new Bundle());
        requestWatermark = 0;
        openCreateForProject(savedProject);
        dialog.dismiss();
    }

    /**
     * Uses the saved thumbnail itself as the watermark and moves on to picking media without
     * opening the editor.
     */
    private void onBackgroundFromDialog(Dialog dialog, View view) {
        analytics.logEvent("scr_main_dialog_click_bg", new Bundle());
        requestWatermark = 1;
        Bitmap bitmap = BitmapFactory.decodeFile(savedProject.thumbPath);
        WatermarkData.setBitmap(bitmap);
        hasWatermarkBitmap = true;
        refreshWatermarkFlow(false);
        dialog.dismiss();
    }

    /**
     * PNG export of a saved project: requestWatermark 3 selects the V2 request code, so a
     * successful editor result opens the saved watermarks.
     */
    private void onPngFromDialog(Dialog dialog, View view) {
        analytics.logEvent("scr_main_dialog_click_png", new Bundle());
        requestWatermark = 3;
        openCreateForProject(savedProject);
        dialog.dismiss();
    }

    /**
     * PNG export of a template: the template is fetched and then opened in mode 3 with the V2
     * request code.
     */
    private void onSavePngFromDialog(Dialog dialog, View view) {
        analytics.logEvent("scr_main_dialog_click_png", new Bundle());
        requestWatermark = 3;
        openSelectedTemplate(selectedProject);
        dialog.dismiss();
    }

    /**
     * Loads the template thumbnail sized by override(1000) to 1000 in width and height and uses
     * the ready bitmap as the watermark before continuing the flow. Both callbacks return false,
     * so the drawable is also set into imvLogo, or the failure still reaches the target.
     */
    private void onBackgroundFromTemplate(String thumb, Dialog dialog, ImageView imvLogo, View v) {
        analytics.logEvent("scr_main_dialog_click_bg", new Bundle());
        requestWatermark = 1;
        ((RequestBuilder<Drawable>) Glide.with(this).load(thumb).override(1000)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(HomeWatermarkActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                WatermarkData.setBitmap(bitmap);
                hasWatermarkBitmap = true;
                refreshWatermarkFlow(false);
                dialog.dismiss();
                return false;
            }
        }).
                into(imvLogo);
    }

    /**
     * Edit on a template: requestWatermark 0, then fetch and open the editor in mode 3 under the
     * main request code.
     */
    private void onEditFromDialog(Dialog dialog, View view) {
        analytics.logEvent("scr_main_dialog_click_edit", new Bundle());
        requestWatermark = 0;
        openSelectedTemplate(selectedProject);
        dialog.dismiss();
    }

    /**
     * Pops the multi-photo editor only when it is attached, and then drops the watermark it worked
     * on.
     */
    private void popWatermarkImageFragment() {
        if (this.watermarkImageFragment != null && this.watermarkImageFragment.isAdded()) {
            popTopFragment();
            clearImageHolder();
        }

    }

    /**
     * Clears the watermark held in WatermarkCreator.lastWatermark so a later editor does not reuse
     * it.
     */
    private void clearImageHolder() {
        WatermarkCreator.lastWatermark = null;
    }

    /**
     * Can take up to two entries off the stack, one for each save fragment still attached.
     */
    private void popSaveFragments() {
        if (this.saveImageFragment != null && this.saveImageFragment.isAdded()) {
            popTopFragment();
        }

        if (this.saveVideoFragment != null && this.saveVideoFragment.isAdded()) {
            popTopFragment();
        }

    }

    /**
     * popBackStack is asynchronous: the entry leaves the stack after this call returns, which the
     * delayed rate check relies on.
     */
    private void popTopFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Builds a new works fragment on each call, filtered to the requested tab, with the banner
     * paused underneath.
     */
    private void openWorks(WorksFragment.WorksTab tab) {
        if (this.adView != null) {
            this.adView.pause();
        }

        this.worksFragment = new WorksFragment();
        this.worksFragment.setFilter(tab);
        addFragment(this.worksFragment, WorksFragment.TAG);
        showFragment(this.worksFragment);
    }

    /**
     * Adds the fragment on top of those already in flFragment rather than replacing them, and
     * records it on the back stack under the tag. The four animations cover entering, exiting and
     * their reverse on pop. Commit is asynchronous, so the logged count does not yet include this
     * entry.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.add(R.id.flFragment, fragment);
        ft.addToBackStack(tag);
        ft.commit();
        Log.i("devlog", "addFragmentAnimation: " + tag + " : " + getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * A separate transaction marks the fragment visible after it has been added.
     */
    private void showFragment(Fragment mFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.show(mFragment);
        fragmentTransaction.commit();
    }

    private void openDrawer(View view) {
        this.drawerLayout.openDrawer(GravityCompat.START);
        if (this.adView != null) {
            this.adView.pause();
        }

    }

    private void closeDrawer(View view) {
        this.drawerLayout.closeDrawer(GravityCompat.START);
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    /**
     * Prepares a problem-report email to the support addresses, limited to the Gmail package and
     * shown through a chooser.
     */
    private void sendFeedbackEmail() {
        String email[] = AppConstants.supportEmails;
        String subject = getString(R.string.mail_subject);
        String msg = this.getString(R.string.sorry_experience) + "\n\n";
        msg += this.getString(R.string.write_problem) + "\n\n";
        msg += this.getString(R.string.my_problem);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.setPackage("com.google.android.gm");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(emailIntent, subject + ":"));
    }

    private void onMoreAppsMenuClick(View view) {
        analytics.logEvent("scr_main_menu_more_apps", new Bundle());
        this.drawerLayout.closeDrawer(GravityCompat.START);
        openCrossAds();
    }

    private void openCrossAds() {
        Intent intent = new Intent(HomeWatermarkActivity.this, CrossNewActivity.class);
        startActivity(intent);
    }

    private void onShareAppMenuClick(View v) {
        analytics.logEvent("scr_main_menu_share_app", new Bundle());
        ShareAppDialog.showShareFriendsDialog(this);
    }

    private void onShareClick(View v) {
        ShareAppDialog.showShareFriendsDialog(this);
    }

    private void onReportMenuClick(View view) {
        analytics.logEvent("scr_main_menu_report", new Bundle());
        sendFeedbackEmail();
    }

    private void onPolicyMenuClick(View view) {
        analytics.logEvent("scr_main_menu_policy", new Bundle());
        openPolicyUrl();
    }

    private void openPolicyUrl() {
        Uri uri = Uri.parse("https://apps-blog.example/2022/03/watermark.html");
        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
        // The policy page opens only when something handles the web link.
        if (webIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(webIntent);
        } else {
            Toast.makeText(this, "Device not supported!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Package-private entry that delegates to fetchTemplate, which handles a null model.
     */
    void loadSelectedTemplate(TemplateSettings model) {
        fetchTemplate(model);
    }

    /**
     * Resets the pick state and builds a new picker. When the first picked item is mp4, it becomes
     * a clip with a zero range and the selection is cleared for later picks. Photos continue when
     * the remote flag is on, the count is 5 or fewer, or the user is a member. Example: 6 photos
     * for a non-member with the flag off opens the purchase screen, with hasPickedImages already
     * true.
     */
    public void openPickerImage(ClipRange reTrimClip, boolean videoMode) {
        pendingReturnToPicker = false;
        pickVideoMode = videoMode;
        hasPickedImages = false;
        pickerImageFragment = new PickerImageFragment();
        pickerImageFragment.setPickListener(new PickerImageFragment.OnPickListener() {
            @Override
            public void onImagesPicked(List<PhotoItem> medias) {
                PhotoItem media = medias.get(0);
                if (FileUtils.isMp4(media.getPath())) {
                    ClipRange clip = new ClipRange(media.getPath(), 0L, 0L);
                    handlePickedClip(clip);
                    if (pickerImageFragment != null) {
                        pickerImageFragment.clearSelection();
                    }
                } else {
                    hasPickedImages = true;
                    pickedImages = medias;
                    if (RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("key_apply_watermark_iap") || pickedImages.size() <= 5 || MembershipManager.getInstance().isMember(HomeWatermarkActivity.this)) {
                        restartWatermarkFlow();
                    } else {
                        Intent intent = new Intent(HomeWatermarkActivity.this, IAPActivity.class);
                        intent.putExtra("KEY_SHOW_VIDEO_PREMIUM", true);
                        startActivityForResult(intent, REQUEST_SHOW_IAP_GALLERY);
                    }
                }

            }
        });
        // Mode 1 is set first and replaced by mode 3 for video; image mode keeps 1 and allows up
        // to 1000 items.
        pickerImageFragment.setPickMode(1);
        if (pickVideoMode) {
            pickerImageFragment.setPickMode(3);
        } else {
            pickerImageFragment.setMaxCount(1000);
        }

        pickerImageFragment.logMediaItem(reTrimClip);
        pickerImageFragment.setVideoMode(videoMode);
        // In video mode the picker submits without waiting for a confirm tap.
        pickerImageFragment.setAutoSubmit(pickVideoMode);
        if (adView != null) {
            adView.pause();
        }
        addFragment(pickerImageFragment, "PickerImageFragment");
        showFragment(pickerImageFragment);
    }

    private void restartWatermarkFlow() {
        refreshWatermarkFlow(false);
    }

    /**
     * For video only the first picked item is edited; photos go to the preview or the multi-photo
     * editor depending on their count.
     */
    private void showSelectedMedia() {
        if (this.pickVideoMode) {
            showWatermarkVideo(pickedImages.get(0));
        } else {
            showPickedPreview((ArrayList<PhotoItem>) pickedImages, pickVideoMode);
        }
    }

    private void showWatermarkVideo(PhotoItem path) {
        this.watermarkVideoFragment = WatermarkVideoFragment.newInstance(path.getPath());
        addFragment(this.watermarkVideoFragment, "watermarkVideoFragment");
        showFragment(this.watermarkVideoFragment);
    }

    private void openGalleryPickerFromPicker() {
        openGalleryPicker();
    }

    /**
     * Re-opens the picker with a clip to re-trim; the clip is passed to logMediaItem.
     */
    public void openPickerImageForReTrim(ClipRange reTrimClip, boolean videoMode) {
        openPickerImage(reTrimClip, videoMode);
    }


}
