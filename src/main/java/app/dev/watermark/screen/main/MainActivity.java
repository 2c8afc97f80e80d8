/*
 * Home screen that loads language data and then template topics into a vertical list, rotates a
 * banner image every 7000 ms, and sends button and list taps either to other screens or through
 * MainPermissions request methods, whose results come back through onRequestPermissionsResult.
 * Choosing a premium template as a non-member stores it in pendingTemplate, sets waitingForIap and
 * opens the purchase screen with request code 9. A cancelled return from that screen offers a
 * reward ad, and a reward leads to the same download path a free template takes. That path runs
 * LogosLoader, then ProjectStorage preparation, and ends at CreateActivity. Two billing clients
 * are connected at creation, and both report purchases to this activity.
 */
package app.dev.watermark.screen.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.animation.ProjectStorage;
import app.dev.watermark.base.BaseActivity;
import app.dev.watermark.state.AppState;
import app.dev.watermark.data.network.language.LanguageResponse;
import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.data.template.model.TemplateTopics;
import app.dev.watermark.data.template.model.TopicGroup;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.callback.logos.LogosLoader;
import app.dev.watermark.network.callback.multiLanguage.MultiLanguageLoader;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.crossads.CrossNewActivity;
import app.dev.watermark.screen.faq.FAQActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.iap.RewardAdManager;
import app.dev.watermark.screen.my_project.MyProjectActivity;
import app.dev.watermark.screen.save.SavedActivity;
import app.dev.watermark.screen.template.TemplateLogosActivity;
import app.dev.watermark.screen.template.adapter.TemplateAdapter2;
import app.dev.watermark.util.AppConstants;
import app.dev.watermark.util.AnalyticsLogger;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.util.ShareAppDialog;
import app.dev.watermark.util.ThumbnailUrls;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.facebook.ads.NativeAdLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity implements View.OnClickListener, PurchasesUpdatedListener {

    /**
     * Set only in onTemplateSelected just before the purchase screen opens. checkPendingTemplate
     * clears it before offering the reward ad, so one cancelled visit gives at most one offer.
     */
    private boolean waitingForIap = false;
    private Random random = new Random();
    /**
     * Static, so the last topic set given to the adapter stays readable from other classes and
     * outlives this activity instance; applyTopic writes it.
     */
    public static TemplateTopics currentTopic;

    /**
     * Exclusive bound for rateCounter in checkRatePrompt, so rateCounter falls in 0 to 9.
     */
    private int ratePeriod = 10;
    @BindView(R.id.drawerLayout)
    @SuppressLint("NonConstantResourceId")
    DrawerLayout drawerLayout;
    @BindView(R.id.img_banner)
    ImageView imgBanner;
    @BindView(R.id.reTopicTemplate)
    @SuppressLint("NonConstantResourceId")
    RecyclerView reTemplates;
    private FirebaseAnalytics analytics;
    @BindView(R.id.llNoConnection)
    View llNoConnection;
    @BindView(R.id.ll_banner)
    View llBanner;
    /**
     * True for 1500 ms after a first back press; a second press in that window exits.
     */
    private boolean backPressed = false;
    private Runnable bannerRunnable;
    /**
     * Bound to the main looper, so banner updates posted here run on the UI thread; bannerRunnable
     * is kept in a field so onDestroy can remove it.
     */
    private final Handler bannerHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate and shared by topic fetching and single template downloads.
     */
    LogosLoader templateDownloader;
    @BindView(R.id.progressTopic)
    ProgressBar progressTopic;
    @BindView(R.id.layout_go_premium)
    View goPremium;
    @BindView(R.id.layout_ads_adaptive)
    RelativeLayout layoutAdsAdaptive;
    @BindView(R.id.layout_contain_ad)
    RelativeLayout layoutContainAd;
    @BindView(R.id.native_banner_ad_container_setting)
    NativeAdLayout nativeAdLayout;
    private BillingClient billingClient;
    private int rateCounter;

    /**
     * Premium template chosen before the purchase screen opened; read by checkPendingTemplate and
     * by the reward callback, and never reset here.
     */
    private TemplateSettings pendingTemplate;
    private BillingClient billingClientBackup;
    TemplateAdapter2 templateAdapter;
    RewardAdManager iapDialogHelper;

    /**
     * nextInt(10 - 0 + 1) + 0 yields 0 to 10 inclusive, and cases 0 to 8 each pick a drawable. For
     * example, a draw of 4 shows logo_banner6, while a draw of 9 or 10 matches no case and leaves
     * the current image in place.
     */
    private void setRandomBanner() {
        switch (new Random().nextInt(10 - 0 + 1) + 0) {
            case 0:
                imgBanner.setImageResource(R.drawable.logo_banner);
                break;
            case 1:
                imgBanner.setImageResource(R.drawable.logo_banner2);
                break;
            case 2:
                imgBanner.setImageResource(R.drawable.logo_banner4);
                break;
            case 3:
                imgBanner.setImageResource(R.drawable.logo_banner5);
                break;
            case 4:
                imgBanner.setImageResource(R.drawable.logo_banner6);
                break;
            case 5:
                imgBanner.setImageResource(R.drawable.logo_banner7);
                break;
            case 6:
                imgBanner.setImageResource(R.drawable.logo_banner8);
                break;
            case 7:
                imgBanner.setImageResource(R.drawable.logo_banner9);
                break;
            case 8:
                imgBanner.setImageResource(R.drawable.logo_banner10);
                break;
        }

    }

    /**
     * Builds two separate BillingClient instances, each with this activity as its
     * PurchasesUpdatedListener, so purchase updates from either one arrive at onPurchasesUpdated.
     * startConnection returns at once, and setup finishes later on the listeners.
     */
    private void initBilling() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // The billing library expects pending purchases to be enabled on the builder before
        // build() is called.
        builder.enablePendingPurchases();
        builder.setListener(this);

        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        BillingClient.Builder builder2 = BillingClient.newBuilder(this);
        builder2.enablePendingPurchases();
        builder2.setListener(this);

        billingClientBackup = builder2.build();
        billingClientBackup.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    // After the purchase screen was left without buying, offers a reward ad for the pending premium template.
    private void checkPendingTemplate() {
        // With no flag or no stored template the method returns without touching state. Both
        // values are set together in onTemplateSelected.
        if (!waitingForIap) return;
        if (pendingTemplate == null) return;

        // A finishing activity cannot show a dialog, so the offer is dropped but the flag is still
        // cleared.
        if (isFinishing()) {
            waitingForIap = false;
            return;
        }
        waitingForIap = false;

        iapDialogHelper.showRewardDialog(
                ThumbnailUrls.getLogoThumbUrl(pendingTemplate),
                new RewardAdManager.RewardListener() {

                    @Override
                    public void onAdClosed(boolean isRewarded) {
                        // Only a granted reward continues to the download; closing the ad without
                        // the reward leaves the user on this screen.
                        if (isRewarded) {
                            processTemplate(pendingTemplate);
                        }
                    }

                    @Override
                    public void onAdFailed() {
                        // The dialog cannot be cancelled by back or an outside tap; only its OK
                        // text dismisses it. The transparent window background lets the layout's
                        // own background show.
                        Dialog dialog = new Dialog(MainActivity.this);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Android requires requestWindowFeature before any content is set, which
                        // is why this comes before setContentView.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setContentView(R.layout.dialog_not_available);
                        dialog.setCancelable(false);

                        TextView txt_ok = dialog.findViewById(R.id.txt_ok);
                        txt_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }

                });

    }

    /**
     * Called on the UI thread from loadTopics; updates the static topic and hands its topics list
     * to the adapter.
     */
    private void applyTopic(TemplateTopics topic) {
        currentTopic = topic;
        templateAdapter.setTopics(topic.topics);
    }

    /**
     * The adapter is attached empty and filled later by applyTopic. Taps go through
     * MainPermissions rather than opening screens directly.
     */
    private void setupTemplateList() {

        templateAdapter = new TemplateAdapter2();

        templateAdapter.setListener(new TemplateAdapter2.TopicClickListener() {
            @Override
            public void onSeeAll(TopicGroup group) {
                // The event name includes the group name; a group named Sport logs
                // scr_main_see_all_Sport.
                analytics.logEvent("scr_main_see_all_" + group.name, new Bundle());
                MainPermissions.requestTopicTemplates(MainActivity.this, group);
            }

            @Override
            public void onItemClick(TemplateSettings template) {
                MainPermissions.requestTemplate(MainActivity.this, template);
            }
        });

        reTemplates.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        reTemplates.setAdapter(templateAdapter);
    }

    /**
     * Runs after CreateActivity returns RESULT_OK. Only RATE_GOOD_EXCELLENT affects the branch.
     * When it is false, rateCounter is drawn from 0 to 9, and 0, 3, 6 and 9 pass the modulo test;
     * a draw of 6 gives 6 % 3 == 0, so hasFeedbackSubmitted is evaluated.
     */
    private void checkRatePrompt() {
        boolean ratedGood = PrefsHelper.getInstance(MainActivity.this).getBoolean("RATE_GOOD_EXCELLENT", false);
        int maxCount = PrefsHelper.getInstance(MainActivity.this).getInt("KEY_MAX_COUNT_RATE", 0);
        int maxShare = PrefsHelper.getInstance(MainActivity.this).getInt("KEY_MAX_SHARE_FRIENDS", 0);

        if (!ratedGood) {
            rateCounter = random.nextInt(ratePeriod);
            boolean isDivByThree = rateCounter % 3 == 0;

            if (isDivByThree) {
                boolean isSubmit = hasFeedbackSubmitted();
            }
        }
    }

    /**
     * -1 is the default for a missing key. The result is true when either key holds something
     * other than -1 or 0; photo -1 with video 4 gives true, while both at 0 give false.
     */
    private boolean hasFeedbackSubmitted() {
        int photo = PrefsHelper.getInstance(this).getInt("KEY_FEEDBACK_PHOTOS", -1);
        int video = PrefsHelper.getInstance(this).getInt("KEY_FEEDBACK_VIDEO", -1);
        return (photo != -1 && photo != 0) || (video != -1 && video != 0);
    }

    /**
     * The lookup key is topic and template name joined by a slash; topic sport with name ball
     * becomes sport/ball. A successful path goes on to ProjectStorage preparation.
     */
    private void downloadTemplate(TemplateSettings template) {

        templateDownloader.loadTemplate(
                template.topic + "/" + template.templateName,
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String templatePath) {
                        loadTemplateFile(templatePath);
                    }

                    @Override
                    public void onError(String error) {
                        String msg = error;

                        // With no network, the loader's error text is replaced by the localized
                        // no_connection message.
                        if (!DensityUtil.isNetworkAvailable(MainActivity.this)) {
                            msg = getString(R.string.no_connection);
                        }

                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Both callbacks switch to the UI thread because they change views. Success fills the list,
     * and failure shows the no-connection view; the progress bar is hidden either way.
     */
    private void loadTopics() {

        templateDownloader.fetchLogos(new ResultCallback<TemplateTopics>() {

            @Override
            public void onSuccess(TemplateTopics topic) {
                runOnUiThread(() -> {
                    applyTopic(topic);
                    progressTopic.setVisibility(View.INVISIBLE);
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    progressTopic.setVisibility(View.INVISIBLE);
                    llNoConnection.setVisibility(View.VISIBLE);
                });
            }
        });
    }

    /**
     * With no network, the no-connection view is shown at once and no request is made. Otherwise
     * the language data is stored first and the topics are fetched only after it succeeds, so the
     * topic list can rely on AppState.nameLanguages.
     */
    private void loadHomeData() {
        if (!DensityUtil.isNetworkAvailable(this)) {
            llNoConnection.setVisibility(View.VISIBLE);
            progressTopic.setVisibility(View.INVISIBLE);
            return;
        }

        progressTopic.setVisibility(View.VISIBLE);

        new MultiLanguageLoader().loadTemplates(
                new ResultCallback<LanguageResponse>() {

                    @Override
                    public void onSuccess(LanguageResponse result) {
                        AppState.nameLanguages = result;
                        // Runs after nameLanguages is assigned, so the tags saved here come
                        // from the new response.
                        ProjectStorage.saveTemplateTags();
                        // Topics are fetched only after the language request succeeds, so a
                        // language failure never starts the topic request.
                        loadTopics();
                    }

                    @Override
                    public void onError(String error) {
                        progressTopic.setVisibility(View.INVISIBLE);
                        llNoConnection.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are bound before any of them are touched, templateDownloader
        // is created before loadHomeData can reach loadTopics, and progressDialog exists before a
        // template download can show it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        analytics = FirebaseAnalytics.getInstance(this);
        initBilling();
        boolean isPremium = MembershipManager.getInstance().isMember(this);
        // Non-members see the ad container. Members lose the ad container entirely and get an
        // invisible go-premium button, which still keeps its space in the layout.
        if (!isPremium){
            layoutContainAd.setVisibility(View.VISIBLE);
        }else {
            layoutContainAd.setVisibility(View.GONE);
            goPremium.setVisibility(View.INVISIBLE);
        }

        templateDownloader = new LogosLoader();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waitting));

        iapDialogHelper = RewardAdManager.getInstance(this, getString(R.string.content_logo_templates_dialog));

        createProjectFolder();
        setupTemplateList();

        loadHomeData();

        // Uses request code 9 like the premium template flow, so a cancelled return also reaches
        // checkPendingTemplate. That method acts only when waitingForIap was set by
        // onTemplateSelected.
        llBanner.setOnClickListener((v) -> openIapScreen(v));

        bannerRunnable = () -> showRandomBannerLoop();
        // post runs the first banner change on a later main-loop pass; after that,
        // showRandomBannerLoop schedules itself again.
        bannerHandler.post(bannerRunnable);
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable stops the self-posting loop; otherwise the handler would keep
        // referencing this activity and keep changing the image after destruction.
        bannerHandler.removeCallbacks(bannerRunnable);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are handed to MainPermissions together with this activity, and
        // MainPermissions decides what to open.
        MainPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    private void createProjectFolder() {
        // The target is a folder named Folder under the public Pictures directory. mkdir creates
        // only that last level, so it relies on Pictures existing.
        String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Folder/";
        File folder1 = new File(folder);
        if (!folder1.exists()) {
            folder1.mkdir();
        }
    }

    /**
     * Posted 1500 ms after a first back press to close the double-press window.
     */
    private void clearBackPressed() {
        backPressed = false;
    }

    /**
     * Request code 9 here is shared with onTemplateSelected and the go-premium button.
     */
    private void openIapScreen(View v) {
        Intent intent = new Intent(this, IAPActivity.class);
        startActivityForResult(intent, 9);
    }

    /**
     * Shows one banner and re-posts itself on the main looper every 7000 ms. The loop keeps
     * running until onDestroy removes bannerRunnable.
     */
    private void showRandomBannerLoop() {
        // OutOfMemoryError is caught alongside exceptions because decoding a large drawable can
        // throw it. An analytics event is sent instead of crashing.
        try {
            setRandomBanner();
        } catch (Exception | OutOfMemoryError e) {
            AnalyticsLogger.sendEvent("out_of_memory_random_banner");
        }
        // Re-posts even after a failed change, so the loop keeps running until onDestroy.
        bannerHandler.postDelayed(bannerRunnable, 7000);
    }

    /**
     * ButterKnife routes clicks from each listed id here, and the switch picks the action by view
     * id. Several entries only log an analytics event and then delegate to MainPermissions.
     */
    @OnClick({R.id.layout_cteate_watermark, R.id.layout_saved, R.id.ll_my_project, R.id.ll_more_app, R.id.img_help,
            R.id.btnMenu, R.id.btn_share, R.id.btn_update, R.id.btn_policy, R.id.btn_our_app, R.id.btnCloseMenu,
            R.id.layout_require, R.id.img_gift_ad, R.id.layout_more_app, R.id.layout_go_premium})
    @SuppressLint({"WrongConstant", "NonConstantResourceId"})
    public void onViewClicked(View view) {
        Intent i;

        switch (view.getId()) {

            case R.id.btn_policy:
                openPolicy();
                break;
            case R.id.layout_require:
                analytics.logEvent("scr_main_menu_click_require_templates", new Bundle());
                // Builds a plain-text mail to AppConstants.supportEmails, limited to one mail app
                // package. Any exception raised while building or starting it is caught and
                // dropped, so the tap then does nothing visible.
                try {
                    Intent i4 = new Intent(Intent.ACTION_SEND);
                    i4.setType("text/plain");
                    i4.setPackage("com.google.android.gm");
                    i4.putExtra(Intent.EXTRA_EMAIL, AppConstants.supportEmails);
                    i4.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_ttt_team));

                    String msg = getString(R.string.title_require) + "\n\n";
                    msg += getString(R.string.require_logo_templates);
                    i4.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(Intent.createChooser(i4, "choose one"));
                } catch (Exception e) {
                }
                break;
            case R.id.img_help:

                openFaq();
                break;
            case R.id.btnMenu:
                analytics.logEvent("scr_main_menu_click_open", new Bundle());
                if (view.getId() == R.id.btnMenu) {
                    // 8388611 is the value of Gravity.START, so the drawer opens from the start
                    // edge, which is the left in left-to-right layouts.
                    drawerLayout.openDrawer(8388611);
                }
                break;
            case R.id.btnCloseMenu:
                drawerLayout.closeDrawer(8388611);
                break;
            case R.id.btn_our_app:
                analytics.logEvent("scr_main_menu_click_report_error", new Bundle());
                sendProblemReport();
                break;
            case R.id.btn_update:
                analytics.logEvent("scr_main_menu_click_help", new Bundle());
                i = new Intent(this, FAQActivity.class);
                startActivity(i);
                break;
            case R.id.layout_more_app:
                analytics.logEvent("scr_main_menu_click_more_apps", new Bundle());
                i = new Intent(this, CrossNewActivity.class);
                startActivity(i);
                break;
            case R.id.btn_share:

                analytics.logEvent("scr_main_menu_click_share_friends", new Bundle());
                ShareAppDialog.showShareFriendsDialog(MainActivity.this);
                break;
            case R.id.img_gift_ad:
                analytics.logEvent("scr_main_click_more_apps", new Bundle());
                i = new Intent(this, CrossNewActivity.class);
                startActivity(i);
                break;
            case R.id.layout_cteate_watermark:
                analytics.logEvent("scr_main_click_create_logo", new Bundle());
                MainPermissions.requestLoadPermission(this);
                break;
            case R.id.layout_saved:
                analytics.logEvent("scr_main_click_saved", new Bundle());
                MainPermissions.requestSavePermission(this);
                break;
            case R.id.ll_more_app:
                analytics.logEvent("scr_main_click_template", new Bundle());
                MainPermissions.requestCameraPermission(this);
                break;
            case R.id.ll_my_project:
                analytics.logEvent("scr_main_click_my_project", new Bundle());
                MainPermissions.requestWatermarkPermission(this);
                break;
            case R.id.layout_go_premium:
                // Membership is checked again at tap time; for members the tap does nothing,
                // although the button is already invisible for them after onCreate.
                boolean isPremium = MembershipManager.getInstance().isMember(this);
                if (!isPremium){
                    i = new Intent(this, IAPActivity.class);
                    startActivityForResult(i, 9);
                }
                break;
        }
    }



    public void openMyProject() {
        Intent i = new Intent(this, MyProjectActivity.class);
        startActivity(i);
    }

    private void sendProblemReport() {
        String mail_subject = getString(R.string.mail_subject);

        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type marks the intent as an email; the body is three localized
        // strings separated by blank lines.
        i.setType("message/rfc822");
        i.setPackage("com.google.android.gm");
        i.putExtra(Intent.EXTRA_EMAIL, AppConstants.supportEmails);
        i.putExtra(Intent.EXTRA_SUBJECT, mail_subject);

        String msg = "";

        msg += getString(R.string.sorry_experience) + "\n\n";
        msg += getString(R.string.write_problem) + "\n\n";
        msg += getString(R.string.my_problem);
        i.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(i, mail_subject + ":"));
    }

    /**
     * Action code 3 and the prepared path go to CreateActivity. Request code 845 makes a RESULT_OK
     * return run checkRatePrompt.
     */
    private void openCreateProject(String templatePath) {
        Intent i = new Intent(this, CreateActivity.class);
        i.putExtra("what_action_from_intent", 3);
        i.putExtra("path_project", templatePath);
        startActivityForResult(i, 845);
    }

    private void openFaq() {
        Intent i = new Intent(this, FAQActivity.class);
        startActivity(i);
    }

    /**
     * Opens the policy URL when something can show it; otherwise a toast is shown.
     */
    private void openPolicy() {
        Uri uri = Uri.parse("https://apps.example/privacy/watermark.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI, and
        // that case falls through to the toast.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            return;
        }
        Toast.makeText(this, "Device not supported!", Toast.LENGTH_SHORT).show();
    }

    /**
     * ProjectStorage callbacks are moved onto the UI thread. The progress dialog is shown on start
     * and dismissed on both outcomes before either navigation or the error toast.
     */
    private void loadTemplateFile(String templatePath) {
        ProjectStorage.prepareTemplate(
                this,
                templatePath,
                new ProjectStorage.ProjectCallback() {
                    @Override
                    public void onStart() {
                        runOnUiThread(() -> progressDialog.show());
                    }

                    @Override
                    public void onSuccess(Object result) {
                        runOnUiThread(() -> {
                            // The success result is cast to String, so ProjectStorage must deliver
                            // the prepared project path here.
                            String path = (String) result;
                            progressDialog.dismiss();
                            openCreateProject(path);
                        });
                    }

                    @Override
                    public void onError(String error) {
                        runOnUiThread(() -> {
                            progressDialog.dismiss();
                            Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                        });
                    }
                });
    }

    /**
     * Registered as the purchase listener on both billing clients built in initBilling.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }

    /**
     * Action code 7 and the chosen group are passed to TemplateLogosActivity; the group travels as
     * an intent extra.
     */
    public void openTopicTemplates(TopicGroup group) {
        Intent i = new Intent(MainActivity.this, TemplateLogosActivity.class);
        i.putExtra("what_action_from_intent", 7);
        i.putExtra("name_topic_template", group);
        startActivity(i);
    }

    public void openTemplateLogos() {
        Intent i = new Intent(this, TemplateLogosActivity.class);
        startActivity(i);
    }

    /**
     * Single entry point to the download path, reached both from onTemplateSelected and from the
     * reward callback.
     */
    void processTemplate(TemplateSettings template) {
        downloadTemplate(template);
    }

    public void openCreateScreen() {
        Intent i = new Intent(this, CreateActivity.class);
        startActivityForResult(i, 845);
    }

    public void openSavedScreen() {
        Intent i = new Intent(this, SavedActivity.class);
        startActivityForResult(i, 2020);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A return from 845 with RESULT_OK leads to the rate check, and a return from 9 with
        // RESULT_CANCELED leads to the reward offer. Any other result from 9, such as RESULT_OK,
        // leaves waitingForIap and pendingTemplate as they were.
        if (requestCode == 845 && resultCode == RESULT_OK) {
            checkRatePrompt();
        } else if (requestCode == 9  && resultCode == RESULT_CANCELED) {
            checkPendingTemplate();
        }
    }

    @Override
    public void onBackPressed() {
        // Double-press exit: a press at 0 s shows the toast, a press at 1.0 s exits and resets
        // KEY_MAX_NOTIFI_SHARE_FRIENDS to 0, and a press at 2.0 s only shows the toast again.
        if (backPressed) {
            super.onBackPressed();
            PrefsHelper.getInstance(this).putInt("KEY_MAX_NOTIFI_SHARE_FRIENDS", 0);
        } else {
            Toast.makeText(this, getString(R.string.back_again_to_back), Toast.LENGTH_SHORT).show();
            backPressed = true;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                clearBackPressed();
            }, 1500);
        }
    }

    @Override
    public void onClick(View v) {
        // Only btnMenu is handled, opening the drawer from the Gravity.START edge without the
        // analytics event that onViewClicked logs.
        switch (v.getId()) {
            case R.id.btnMenu:
                drawerLayout.openDrawer(8388611);
                break;
        }
    }

    public void onTemplateSelected(TemplateSettings template) {
        // Free templates and premium templates for members go straight to processTemplate. For
        // example, an iap template chosen by a non-member is stored in pendingTemplate, the
        // purchase screen opens, and a cancelled return then offers the reward ad.
        if (template.iap) {
            boolean isPremium = MembershipManager.getInstance().isMember(MainActivity.this);
            if (!isPremium) {
                waitingForIap = true;
                pendingTemplate = template;
                Intent i = new Intent(this, IAPActivity.class);
                startActivityForResult(i, 9);
                return;
            }
        }
        processTemplate(template);
    }

}
