/*
 * Runs the purchase screen for a one-time lifetime product and a monthly subscription. It uses two
 * Google Play BillingClient instances, and both report new purchases back to this activity's
 * onPurchasesUpdated. onCreate picks the monthly product id from remote config and starts both
 * connections through setupBilling. Once each connection is set up, it checks existing purchases,
 * stores the result as a boolean preference and fills in prices through loadPrices. Those two
 * preference flags are the shared state: MembershipManager reads them, and the membership sheet
 * closes the activity with RESULT_OK or RESULT_CANCELED depending on them.
 */
package app.dev.watermark.screen.iap;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.dev.watermark.base.BaseActivity;
import app.dev.watermark.screen.faq.FAQActivity;
import app.dev.watermark.screen.iap.config.RemoteConfigHolder;
import app.dev.watermark.screen.share.VideoFragment;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.ws_view.dialog.BackPressDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.List;

public class IAPActivity extends BaseActivity implements PurchasesUpdatedListener {
    /**
     * Client for the "inapp" lifetime product; the lifetime price query, the purchase flow and
     * lifetime acknowledgements all go through it.
     */
    private BillingClient lifetimeBilling;
    /**
     * Client for "subs" queries on the monthly id. Both clients share this activity as purchase
     * listener, so onPurchasesUpdated tells purchases apart by SKU, not by which client reported
     * them.
     */
    private BillingClient monthlyBilling;
    /**
     * Holds either "key_monthly_subscription" or "key_test_monthly_plan" as chosen in onCreate. It
     * is used by buyMonthly and onPurchasesUpdated, while setupBilling and loadPrices receive the
     * same id as a parameter instead.
     */
    private String monthlyProductId;

    @BindView(R.id.layout_buy_now)
    RelativeLayout layoutBuyNow;
    @BindView(R.id.txt_price)
    TextView txtPrice;
    @BindView(R.id.txt_price_monthly)
    TextView txtPriceMonthly;
    @BindView(R.id.img_check_monthly_plan)
    ImageView imgMonthlyPlan;
    @BindView(R.id.img_check_life_time)
    ImageView imgLifeTime;
    @BindView(R.id.img_banner)
    ImageView imgBanner;
    @BindView(R.id.txt_term_of_use)
    TextView txtTermsOfUse;
    @BindView(R.id.txt_privacy_policy)
    TextView txtPrivacyPolicy;
    @BindView(R.id.txt_help)
    TextView txtHelp;
    @BindView(R.id.progress_monthly)
    ProgressBar progressBarMonthly;
    @BindView(R.id.progress_lifetime)
    ProgressBar progressBarLifetime;
    @BindView(R.id.video_view)
    VideoView videoView;
    /**
     * Playback position saved in onPause and handed to seekTo in onResume, so the promo video
     * continues where it stopped; it starts at 0.
     */
    private int videoPosition;
    /**
     * Assigned only in showMembershipDialog, which onCreate calls only for an existing member;
     * otherwise it stays null.
     */
    private BackPressDialog membershipDialog;
    private View membershipView;
    @BindView(R.id.layout_head)
    RelativeLayout layoutHead;
    @BindView(R.id.layout_upgrade)
    RelativeLayout layoutUpgrade;
    @BindView(R.id.layout_copyright)
    RelativeLayout layoutCopyright;
    @BindView(R.id.layout_video)
    RelativeLayout layoutVideo;
    @BindView(R.id.txt_limit)
    TextView txtLimit;
    @BindView(R.id.txt_upgrade)
    TextView txtUpgrade;
    @BindView(R.id.preview)
    View preview;
    @BindView(R.id.playerIAP)
    View playerIAP;
    private FirebaseAnalytics analytics;
    private Animation clickAnimation;
    /**
     * Null until showPreviewVideo runs; onBackPressed uses isAdded on it to decide whether back
     * closes the player or the screen.
     */
    private VideoFragment videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_a_p);
        ButterKnife.bind(this);
        analytics = FirebaseAnalytics.getInstance(this);
        // Logged on every open, before the membership check, so members who only see the sheet are
        // counted as well.
        analytics.logEvent("scr_iap_open", new Bundle());
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_click);
        // Either stored purchase flag opens the membership sheet on top. The rest of onCreate
        // still runs, so billing still connects and can rewrite the flags behind the sheet.
        if (MembershipManager.getInstance().isMember(this)) {
            showMembershipDialog();
        }
        // When the remote flag is off, the preview button is GONE, so showPreviewVideo cannot be
        // reached from this screen.
        if (RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("key_preview_iap")) {
            preview.setVisibility(View.VISIBLE);
            preview.setOnClickListener(v -> {
                showPreviewVideo(v);
            });
        } else preview.setVisibility(View.GONE);
        String productId;
        // The flag works inverted: false selects "key_monthly_subscription" and true selects
        // "key_test_monthly_plan". The same chosen id feeds both setupBilling and
        // monthlyProductId, so price, purchase query and matching all refer to one product.
        if (!RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("key_price_monthly_plan")) {
            productId = "key_monthly_subscription";
        } else
            productId = "key_test_monthly_plan";
        setupBilling(productId);
        monthlyProductId = productId;
        // Only picks the analytics event; when both extras are true, KEY_SHOW_VIDEO_PREMIUM wins
        // and only the photos event is logged.
        if (getIntent().getBooleanExtra("KEY_SHOW_VIDEO_PREMIUM", false)) {
            analytics.logEvent("scr_iap_watermark_photos", new Bundle());
        } else if (getIntent().getBooleanExtra("KEY_LIMIT_VIDEO", false)) {
            analytics.logEvent("scr_iap_watermark_video", new Bundle());
        } else {
            analytics.logEvent("scr_iap_open_other", new Bundle());
        }
        // The header and text only change while key_show_video_premium is on. With it off, or with
        // neither extra set, control falls through to the default layout at the end.
        if (RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("key_show_video_premium")) {
            if (getIntent().getBooleanExtra("KEY_SHOW_VIDEO_PREMIUM", false)) {
                layoutVideo.setVisibility(View.VISIBLE);
                layoutHead.setVisibility(View.GONE);
                txtLimit.setText(getString(R.string.up_to_5_images_at_one));
                txtUpgrade.setText(getString(R.string.subscribe_1000_images_at_one));
                // The promo video is only started in this branch; the return keeps the default
                // block below from hiding txtLimit and layoutUpgrade again.
                playPromoVideo();
                return;
            } else if (getIntent().getBooleanExtra("KEY_LIMIT_VIDEO", false)) {
                layoutVideo.setVisibility(View.GONE);
                layoutHead.setVisibility(View.VISIBLE);
                txtLimit.setText(getString(R.string.limit_30s_video));
                txtUpgrade.setText(getString(R.string.upgrade_video));
                return;
            }
        }
        // Default layout: the header is shown, and the video area, the limit text and the upgrade
        // block are all hidden.
        layoutHead.setVisibility(View.VISIBLE);
        layoutVideo.setVisibility(View.GONE);
        txtLimit.setVisibility(View.GONE);
        layoutUpgrade.setVisibility(View.GONE);
    }


    /**
     * Builds a full-width bottom sheet telling a member which plan they hold. Back press,
     * dismissal and the cancel icon all end the activity the same way: RESULT_OK if either
     * purchase flag is set at that moment, RESULT_CANCELED otherwise.
     */
    private void showMembershipDialog() {
        membershipDialog = new BackPressDialog(this, R.style.BottomSheetDialog);
        membershipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        membershipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        membershipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window's current attributes are copied first, so only width and height are
        // overridden, to MATCH_PARENT and WRAP_CONTENT.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(membershipDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        membershipDialog.getWindow().setAttributes(layoutParams);
        membershipDialog.setBackPressListener(new BackPressDialog.BackPressListener() {
            @Override
            public void onBack() {
                if (MembershipManager.getInstance().isMember(IAPActivity.this)) {
                    setResult(RESULT_OK, new Intent());
                } else
                    setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        });

        // Dialog.dismiss calls this listener, so the cancel icon's dismiss also lands here; every
        // dismissal sets the result and finishes.
        membershipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (MembershipManager.getInstance().isMember(IAPActivity.this)) {
                    setResult(RESULT_OK, new Intent());
                } else
                    setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        });
        membershipView = getLayoutInflater().inflate(R.layout.bottom_sheet_membership_iap, null, false);
        membershipDialog.setContentView(membershipView);
        // Forced to the expanded state so the sheet opens fully instead of at its peek height.
        membershipDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        ImageView imgCancel = membershipView.findViewById(R.id.img_cancel);
        ImageView imgGift = membershipView.findViewById(R.id.img_gift);
        TextView txtWelcome = membershipView.findViewById(R.id.txt_welcome);
        // The monthly check runs second, so with both flags true the text reads "Monthly". With
        // neither flag set, the layout's own text stays.
        boolean preBuyLifetimeKey = PrefsHelper.getInstance(this).getBoolean("PRE_BUY_LIFE_TIME", false);
        boolean preBuyMonthlyKey = PrefsHelper.getInstance(this).getBoolean("PRE_BUY_MONTHLY_PLAN", false);
        if (preBuyLifetimeKey)
            txtWelcome.setText("Your Membership: Lifetime");
        if (preBuyMonthlyKey)
            txtWelcome.setText("Your Membership: Monthly");
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                membershipDialog.dismiss();
                membershipDialog.dismiss();
                if (MembershipManager.getInstance().isMember(IAPActivity.this)) {
                    setResult(RESULT_OK, new Intent());
                } else
                    setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        });
        // Logged before show, once per sheet built; onCreate builds it at most once.
        analytics.logEvent("scr_iap_dialog_membership_pro", new Bundle());
        membershipDialog.show();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // A null or empty list does nothing, and billingResult is not read. The success event is
        // logged for any non-empty list, before its entries are matched.
        if (list != null && list.size() > 0) {
            analytics.logEvent("scr_iap_buy_successful_ok", new Bundle());
            for (int i = 0; i < list.size(); i++) {
                // purchase state 1 = purchased
                if (list.get(i).getSkus().get(0).equals("key_premium_lifetime") && list.get(i).getPurchaseState() == 1) {
                    // Unacknowledged purchases are acknowledged through the client that sells that
                    // product. The preference is written straight away rather than in the
                    // acknowledgement callback, whose response code is only read into a local.
                    if (!list.get(i).isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                                .newBuilder()
                                .setPurchaseToken(list.get(i).getPurchaseToken())
                                .build();
                        lifetimeBilling.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                int responseCode = billingResult.getResponseCode();
                            }
                        });
                    }
                    analytics.logEvent("scr_iap_buy_successful", new Bundle());
                    // Only the flag changes; the lifetime check mark is shown only by
                    // setupBilling's purchase query, not here.
                    PrefsHelper.getInstance(this).putBoolean("PRE_BUY_LIFE_TIME", true);
                    break;
                } else if (list.get(i).getSkus().get(0).equals(monthlyProductId) && list.get(i).getPurchaseState() == 1) {
                    if (!list.get(i).isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                                .newBuilder()
                                .setPurchaseToken(list.get(i).getPurchaseToken())
                                .build();
                        monthlyBilling.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                int responseCode = billingResult.getResponseCode();
                            }
                        });
                    }
                    analytics.logEvent("scr_iap_buy_monthly_successful", new Bundle());
                    PrefsHelper.getInstance(this).putBoolean("PRE_BUY_MONTHLY_PLAN", true);
                    break;
                }
            }
        }
    }

    /**
     * Works in two asynchronous steps: it queries SkuDetails for "key_premium_lifetime" as
     * "inapp", then launches the billing flow with the first result. The outcome of the purchase
     * arrives later in onPurchasesUpdated.
     */
    private void buyLifetime() {
        if (lifetimeBilling.isReady()) {
            SkuDetailsParams queryProductDetailsParams =
                    SkuDetailsParams.newBuilder()
                            .setSkusList(Arrays.asList("key_premium_lifetime"))
                            .setType("inapp")
                            .build();
            lifetimeBilling.querySkuDetailsAsync(queryProductDetailsParams, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                 @NonNull List<SkuDetails> productDetailsList) {
                    // Response code 0 is BillingResponseCode.OK. A failed or empty query ends
                    // silently, with no message to the user.
                    if (billingResult.getResponseCode() == 0 && productDetailsList != null && productDetailsList.size() > 0) {
                        BillingFlowParams billingFlowParams =
                                BillingFlowParams
                                        .newBuilder()
                                        .setSkuDetails(productDetailsList.get(0))
                                        .build();
                        lifetimeBilling.launchBillingFlow(IAPActivity.this, billingFlowParams);
                    }
                }
            });
        } else
            Toast.makeText(this, getString(R.string.billing_not_ready), Toast.LENGTH_SHORT).show();

    }

    /**
     * Same two-step flow as buyLifetime, but with type "subs" for the given plan id on
     * monthlyBilling.
     */
    private void buyMonthly(String productPlan) {
        if (monthlyBilling.isReady()) {
            SkuDetailsParams queryProductDetailsParams =
                    SkuDetailsParams.newBuilder()
                            .setSkusList(Arrays.asList(productPlan))
                            .setType("subs")
                            .build();
            monthlyBilling.querySkuDetailsAsync(queryProductDetailsParams, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                 @NonNull List<SkuDetails> productDetailsList) {
                    if (billingResult.getResponseCode() == 0 && productDetailsList != null && productDetailsList.size() > 0) {
                        BillingFlowParams billingFlowParams =
                                BillingFlowParams
                                        .newBuilder()
                                        .setSkuDetails(productDetailsList.get(0))
                                        .build();
                        monthlyBilling.launchBillingFlow(IAPActivity.this, billingFlowParams);
                    }
                }
            });
        } else
            Toast.makeText(this, getString(R.string.billing_not_ready), Toast.LENGTH_SHORT).show();

    }

    /**
     * Called from both connection callbacks with the same plan, so each call queries whichever
     * clients are ready at that moment. When both are ready, the later call re-queries and
     * rewrites both prices. The null checks let it run before either client field has been
     * assigned.
     */
    private void loadPrices(String productPlan) {
        if (lifetimeBilling != null)
            if (lifetimeBilling.isReady()) {
                SkuDetailsParams queryProductDetailsParams =
                        SkuDetailsParams.newBuilder()
                                .setSkusList(Arrays.asList("key_premium_lifetime"))
                                .setType("inapp")
                                .build();
                lifetimeBilling.querySkuDetailsAsync(queryProductDetailsParams, new SkuDetailsResponseListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                     @NonNull List<SkuDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == 0 && productDetailsList != null && productDetailsList.size() > 0) {
                            // Views are changed through runOnUiThread so the update happens on the
                            // main thread, whatever thread delivers the callback.
                            runOnUiThread(() -> {
                                // The price text gets a leading space. The spinner is hidden only
                                // on success, so a failed query leaves it showing and the price
                                // hidden.
                                txtPrice.setText(" " + productDetailsList.get(0).getPrice());
                                txtPrice.setVisibility(View.VISIBLE);
                                progressBarLifetime.setVisibility(View.GONE);
                            });
                        }
                    }
                });
            }
        if (monthlyBilling != null)
            if (monthlyBilling.isReady()) {
                SkuDetailsParams queryProductDetailsParams =
                        SkuDetailsParams.newBuilder()
                                .setSkusList(Arrays.asList(productPlan))
                                .setType("subs")
                                .build();
                monthlyBilling.querySkuDetailsAsync(queryProductDetailsParams, new SkuDetailsResponseListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                     @NonNull List<SkuDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == 0 && productDetailsList != null && productDetailsList.size() > 0) {
                            runOnUiThread(() -> {
                                txtPriceMonthly.setText(" " + productDetailsList.get(0).getPrice());
                                txtPriceMonthly.setVisibility(View.VISIBLE);
                                progressBarMonthly.setVisibility(View.GONE);
                            });
                        }
                    }
                });
            }

    }

    @Override
    public void onBackPressed() {
        // While the preview fragment is attached, back only closes the player; otherwise it leaves
        // the screen normally.
        if (videoPlayer != null && videoPlayer.isAdded())
            hideVideoPlayer();
        else super.onBackPressed();
    }

    /**
     * The videoPlayer reference is kept, but once the removal commits, isAdded returns false, so
     * the next back press leaves the screen.
     */
    private void hideVideoPlayer() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(videoPlayer);
        transaction.commit();
        playerIAP.setVisibility(View.GONE);
    }

    /**
     * Without a connection, only a toast is shown. Otherwise a new VideoFragment replaces any
     * earlier one in playerIAP, and its toolbar back callback closes it through hideVideoPlayer.
     */
    private void showPreviewVideo(View v) {
        if (!DensityUtil.isConnected(this)) {
            Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        // The container is made visible before the fragment transaction, which commits
        // asynchronously.
        playerIAP.setVisibility(View.VISIBLE);
        videoPlayer = new VideoFragment();
        videoPlayer.setVideoUrl("https://media.example/videos/watermark-pro.mp4");
        videoPlayer.setToolbarConfig(true, new VideoFragment.CompletionListener() {
            @Override
            public void onBack() {
                hideVideoPlayer();
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.playerIAP, videoPlayer);
        transaction.commit();
    }

    private void playPromoVideo() {
        if (videoView != null) {
            videoView.setVideoURI(Uri.parse("https://media.example/videos/video_premium.mp4"));
            videoView.requestFocus();
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    layoutCopyright.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Clicks arrive here through IAPActivity_ViewBinding's debouncing listeners; R.id.img_cancel
     * is this activity's icon, not the one inside the membership sheet.
     */
    @OnClick({R.id.layout_buy_now, R.id.txt_term_of_use, R.id.txt_privacy_policy, R.id.txt_help, R.id.img_cancel, R.id.layout_buy_now_monthly})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Each buy path logs its click event before checking that its client is ready.
            case R.id.layout_buy_now_monthly:
                analytics.logEvent("scr_iap_click_buy_now_monthly", new Bundle());
                buyMonthly(monthlyProductId);
                break;
            case R.id.layout_buy_now:
                analytics.logEvent("scr_iap_click_buy_now", new Bundle());
                buyLifetime();
                break;
            case R.id.txt_term_of_use:
                txtTermsOfUse.startAnimation(clickAnimation);
                openLink("https://appmaker.example/terms-of-use.html");
                break;
            case R.id.txt_privacy_policy:
                txtPrivacyPolicy.startAnimation(clickAnimation);
                openLink("https://appmaker.example/privacy-policy.html");
                break;
            case R.id.txt_help:
                txtHelp.startAnimation(clickAnimation);
                analytics.logEvent("scr_iap_click_help", new Bundle());
                startActivity(new Intent(this, FAQActivity.class));
                break;
            // Finishes without calling setResult, so the caller receives the default
            // RESULT_CANCELED, even for a member.
            case R.id.img_cancel:
                finish();
                break;
            default:
        }
    }

    /**
     * A bare ACTION_VIEW intent and the intent carrying the URL must both resolve to a handler. If
     * either check fails, "Device not supported!" is shown instead.
     */
    private void openLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        PackageManager packageManager = getPackageManager();
        if (intent.resolveActivity(packageManager) != null) {
            Uri webpage = Uri.parse(url);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
            if (myIntent.resolveActivity(packageManager) != null) {
                startActivity(myIntent);
                return;
            }
        }
        Toast.makeText(this, "Device not supported!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds both clients the same way, with pending purchases enabled and this activity as
     * purchase listener. Both connect in parallel, and each one, on setup, queries its own
     * purchase type and then calls loadPrices.
     */
    private void setupBilling(String productPlan) {
        BillingClient.Builder builder = BillingClient.newBuilder(this)
                .enablePendingPurchases();
        builder.setListener(this);
        lifetimeBilling = builder.build();
        lifetimeBilling.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // The query runs whatever code the setup result carries.
                lifetimeBilling.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                // The flag is set true only for a matching SKU and set false only
                                // when the list is empty. For example, a non-empty list without
                                // "key_premium_lifetime" leaves the stored value unchanged.
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getSkus().get(0).equals("key_premium_lifetime")) {
                                            PrefsHelper.getInstance(IAPActivity.this).putBoolean("PRE_BUY_LIFE_TIME", true);
                                            // The check mark is a view change, so it is posted to
                                            // the main thread.
                                            runOnUiThread(() -> {
                                                showLifetimeCheck();
                                            });
                                        }
                                    }
                                } else
                                    PrefsHelper.getInstance(IAPActivity.this).putBoolean("PRE_BUY_LIFE_TIME", false);
                            }

                            private void showLifetimeCheck() {
                                imgLifeTime.setVisibility(View.VISIBLE);
                            }
                        }
                );
                // Called right after starting the purchase query, not in its callback, so prices
                // load alongside the query.
                loadPrices(productPlan);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged. While the client is not ready, buyLifetime shows
                // the billing_not_ready toast.
                Log.i("TAG", "onBillingServiceDisconnected: ");
            }
        });
        BillingClient.Builder builderMonthly = BillingClient.newBuilder(this)
                .enablePendingPurchases();
        builderMonthly.setListener(this);
        monthlyBilling = builderMonthly.build();
        monthlyBilling.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                monthlyBilling.queryPurchasesAsync("subs", new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // Matches productPlan, the same id stored in
                                        // monthlyProductId, with the same true-on-match,
                                        // false-only-when-empty rule.
                                        if (list.get(i).getSkus().get(0).equals(productPlan)) {
                                            PrefsHelper.getInstance(IAPActivity.this).putBoolean("PRE_BUY_MONTHLY_PLAN", true);
                                            runOnUiThread(() -> {
                                                showMonthlyCheck();
                                            });
                                        }
                                    }
                                } else
                                    PrefsHelper.getInstance(IAPActivity.this).putBoolean("PRE_BUY_MONTHLY_PLAN", false);
                            }

                            private void showMonthlyCheck() {
                                imgMonthlyPlan.setVisibility(View.VISIBLE);
                            }
                        }
                );
                loadPrices(productPlan);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the position before pausing, so onResume can resume from the same spot.
        videoPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, when videoPosition is 0 and any layout branch
        // was taken.
        videoView.seekTo(videoPosition);
        videoView.start();
    }
}
