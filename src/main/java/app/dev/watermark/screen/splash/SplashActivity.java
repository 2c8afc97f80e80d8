/*
 * Runs the launch screen. It refreshes stored purchase flags from Play Billing, may send the user
 * to the purchase screen first, and on a first open shows a language list before the
 * UmpUtils.initConsent step runs. After that step, members go straight to Home. Non-members get an
 * interstitial load, a one-second countdown and a 100 ms progress bar. Shared fields tie these
 * together: the ad callbacks write adState and each countdown tick reads it, resumed gates every
 * tick so nothing launches while the screen is stopped, and canGoBack decides whether Back jumps
 * to Home.
 */
package app.dev.watermark.screen.splash;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.MyApplication;
import app.dev.watermark.base.BaseActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.iap.config.RemoteConfigHolder;
import app.dev.watermark.screen.splash.language.LanguageAdapter;
import app.dev.watermark.screen.splash.language.LoadingNativeLanguage;
import app.dev.watermark.screen.splash.language.consent.UmpUtils;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.util.ConfigPrefs;
import app.dev.watermark.util.ConfigReader;
import app.dev.watermark.util.PrefsHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity implements PurchasesUpdatedListener {
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    private View firstSplashLayout;
    private RelativeLayout continueLayout;
    private View languageLayout;
    private Disposable countdownTimer;
    @BindView(R.id.progress_next_circle)
    ProgressBar seekBar;
    private Disposable progressTimer;
    /**
     * Holds -1 while the splash interstitial is still loading, 0 after it failed to load and 1
     * once it has loaded; onCountdownTick keeps waiting while it is -1.
     */
    private int adState = -1;
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics analytics;
    private View nextButton;
    /**
     * The step of the splash flow that waits behind the first-run language list.
     */
    private Runnable nextAction;
    private LanguageAdapter languageAdapter;
    private int progress = 0;
    // Seconds to wait for the splash interstitial before continuing
    private int maxProgress = 8;
    /**
     * Holds the KEY_CHECK_SPLASH preference as read in startSplashFlow, and is read only there.
     */
    private boolean checkSplash;
    /**
     * True between onResume and onStop. Countdown ticks do nothing while it is false, so Home and
     * the ad are held back until the screen is visible again.
     */
    private boolean resumed;
    /**
     * While true, Back is swallowed. Once a tick has ended the countdown it turns false, and Back
     * then goes straight to Home.
     */
    private boolean canGoBack = true;
    private BillingClient billingClientInApp;
    private BillingClient billingClientSubs;
    private Random random = new Random();
    private int randomValue;
    /**
     * random.nextInt(randomBound) yields 0 to 9, and five of those are odd, so the purchase screen
     * is skipped on half the draws.
     */
    private int randomBound = 10;

    /**
     * True when either stored feedback count is set and nonzero, with -1 as the default for a
     * missing key. For example, photos -1 and videos 3 gives true, while -1 and 0 gives false.
     */
    private boolean hasFeedbackCount() {
        int countPhotos = PrefsHelper.getInstance(this).getInt("KEY_FEEDBACK_PHOTOS", -1);
        int countVideos = PrefsHelper.getInstance(this).getInt("KEY_FEEDBACK_VIDEO", -1);
        return (countPhotos != -1 && countPhotos != 0) || (countVideos != -1 && countVideos != 0);
    }

    /**
     * Both timers are checked for null because they are only created on the non-member path of
     * loadAdOrGoHome; disposing them stops further ticks.
     */
    private void cancelTimers() {
        if (countdownTimer != null) {
            countdownTimer.dispose();
        }
        if (progressTimer != null) {
            progressTimer.dispose();
        }
    }

    /**
     * The tick value is ignored and the field counter grows by one per 100 ms tick. Against the
     * max of 108 set in loadAdOrGoHome, the bar reaches 100 after about ten seconds, close to when
     * the countdown times out.
     */
    private void updateProgress(Long i) {
        progress++;
        seekBar.setProgress(progress);
    }

    /**
     * Runs once the consent step finishes. For non-members the ad load, the one-second countdown
     * and the determinate bar all start together, and the first splash layout is hidden in case
     * Continue was never tapped.
     */
    private void loadAdOrGoHome() {
        boolean isMember = MembershipManager.getInstance().isMember(this);
        if (isMember) {
            goToHome();
        } else {
            seekBar.setIndeterminate(false);
            loadFullScreenAd();
            firstSplashLayout.setVisibility(View.GONE);
            startCountdown();
            // Set after startCountdown but before the bar animation starts, so the first 100 ms
            // update already counts against 108.
            seekBar.setMax(108);
            startProgressAnimation();
        }

    }

    /**
     * Decides each second whether to leave. t counts up from 0, so t > maxProgress first holds at
     * t = 9, about ten seconds in, and from then on the first tick that finds the screen resumed
     * goes Home. Before that point, a loaded ad is shown and its callbacks reach Home, a failed
     * load goes Home at once, and a pending load waits. Example: the ad fails at 3 s while the
     * screen is visible, so the next tick sees adState 0 and opens Home.
     */
    private void onCountdownTick(Long t) {
        // Membership is rechecked on every tick, so a change seen by MembershipManager during the
        // splash skips the ad.
        if (MembershipManager.getInstance().isMember(this) && resumed) {
            canGoBack = false;
            cancelTimers();
            goToHome();
            return;
        }
        if (t > maxProgress) {
            if (!resumed) {
                return;
            }
        } else {
            if (adState == 1 && resumed) {
                layoutProgress.setVisibility(View.GONE);
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                }
                // Cancelling here stops later ticks from opening Home over the ad; the dismissed
                // or failed-to-show callback opens it instead.
                canGoBack = false;
                cancelTimers();
                return;
            }
            // Reaching the shared exit below needs a failed load (adState 0) and a visible screen.
            if (adState != 0 || !resumed) {
                return;
            }
        }
        canGoBack = false;
        cancelTimers();
        goToHome();
    }


    /**
     * The interstitial request is issued right after initialize, without waiting for its empty
     * listener. The load result only updates adState and interstitialAd; the countdown decides
     * when to act on it.
     */
    private void loadFullScreenAd() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.full_screen_splash), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load sets state 0, which the next resumed tick turns into going Home.
                adState = 0;
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                adState = 1;
                interstitialAd = ad;
                // The callback is attached before show is ever called, so dismissing the ad leads
                // Home.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal is the normal way Home is reached after the interstitial;
                        // clearing the reference drops the shown ad.
                        interstitialAd = null;
                        goToHome();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The countdown was cancelled before show was called, so home is reached
                        // from here.
                        interstitialAd = null;
                        goToHome();
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
            }
        });
    }

    /**
     * Gray goes on the indeterminate drawable and white on the determinate one, which the bar uses
     * from now on because loadAdOrGoHome turned indeterminate mode off.
     */
    private void startProgressAnimation() {
        seekBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        // Updates run on the AndroidSchedulers.mainThread() scheduler; errors are swallowed so the bar simply
        // stops.
        progressTimer = Observable.interval(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(l -> updateProgress(l), e1 -> {
        });
    }

    /**
     * Wired on each startSplashFlow call. Continue only hides the first splash layout, while Next
     * saves the chosen language and runs nextAction.
     */
    private void setupClickListeners() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_click);
        continueLayout.setOnClickListener(view -> firstSplashLayout.setVisibility(View.GONE));
        nextButton.setOnClickListener(view -> {
            nextButton.startAnimation(anim);
            analytics.logEvent("scr_language_click_next", new Bundle());
            // Clearing both flags means later starts skip the language list and the first splash
            // layout and run nextAction straight away.
            PrefsHelper.getInstance(SplashActivity.this).putBoolean("key_first_open", false);
            PrefsHelper.getInstance(SplashActivity.this).putBoolean("KEY_CHECK_SPLASH", false);
            // The pick is saved where MyApplication reads the locale on the next start.
            ConfigPrefs.putStringPref("language", languageAdapter.getSelectedCode());
            // Applied now too, so the Home opened next shows it.
            ((MyApplication) getApplication()).applyLanguage(languageAdapter.getSelectedCode());
            languageLayout.setVisibility(View.GONE);
            nextAction.run();
        });
    }

    /**
     * Uses two clients, one querying one-time purchases and one querying subscriptions, and each
     * result rewrites a stored flag. A flag turns true when a purchase's first SKU matches, and
     * false only when the list is null or empty, so a non-empty list with no match leaves the old
     * value. plan is the subscription product id chosen from remote config in onCreate.
     */
    private void queryPurchases(String plan) {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        // Purchase updates go to onPurchasesUpdated, which ignores them; only the query results
        // are used.
        builder.setListener(this);
        billingClientInApp = builder.build();
        billingClientInApp.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                billingClientInApp.queryPurchasesAsync("inapp", new PurchasesResponseListener() {

                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getSkus().get(0).equals("key_premium_lifetime")) {
                                    PrefsHelper.getInstance(SplashActivity.this).putBoolean("PRE_BUY_LIFE_TIME", true);
                                }
                            }
                        } else {
                            PrefsHelper.getInstance(SplashActivity.this).putBoolean("PRE_BUY_LIFE_TIME", false);
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i("TAG", "onBillingServiceDisconnected: ");
            }
        });

        BillingClient.Builder builder1 = BillingClient.newBuilder(this);
        builder1.enablePendingPurchases();
        builder1.setListener(this);
        billingClientSubs = builder1.build();
        billingClientSubs.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingClientSubs.queryPurchasesAsync("subs", new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getSkus().get(0).equals(plan)) {
                                    PrefsHelper.getInstance(SplashActivity.this).putBoolean("PRE_BUY_MONTHLY_PLAN", true);
                                }
                            }
                        } else {
                            PrefsHelper.getInstance(SplashActivity.this).putBoolean("PRE_BUY_MONTHLY_PLAN", false);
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
     * The billing queries start before the branch, so the flags refresh whichever way the splash
     * goes. They finish asynchronously, possibly after the membership check below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("scr_splash_open", new Bundle());

        firstSplashLayout = findViewById(R.id.layout_first_splash);
        continueLayout = findViewById(R.id.layout_continue);
        languageLayout = findViewById(R.id.layout_language);
        RecyclerView rclLanguage = findViewById(R.id.rclLanguage);
        LoadingNativeLanguage nativeAd = (LoadingNativeLanguage) findViewById(R.id.nativeAd);
        nextButton = findViewById(R.id.ivNext);
        languageAdapter = new LanguageAdapter(getResources().getStringArray(R.array.language_codes),
                getResources().getStringArray(R.array.language_names),
                ConfigReader.getConfigString(this, "language", Locale.getDefault().getLanguage()));
        rclLanguage.setLayoutManager(new LinearLayoutManager(this));
        rclLanguage.setAdapter(languageAdapter);

        // This remote config flag picks which subscription product id counts as the monthly plan.
        String plan = RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("key_price_monthly_plan") ? "key_test_monthly_plan" : "key_monthly_subscription";

        queryPurchases(plan);

        boolean showIapSplash = RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("key_show_iap_splash");
        boolean feedbackCount = hasFeedbackCount();
        boolean isPremium = MembershipManager.getInstance().isMember(this);
        // The purchase screen can come first only when this flag is on, the user is not a member
        // and a feedback count exists. In that case one random draw decides, and the result comes
        // back through onActivityResult with request code 9.
        if (showIapSplash) {
            if (isPremium || !feedbackCount) {
                startSplashFlow();
            } else {
                randomValue = random.nextInt(randomBound);
                if (randomValue % 2 != 0) {
                    startSplashFlow();
                } else {
                    startActivityForResult(new Intent(SplashActivity.this, IAPActivity.class), 9);
                }
            }
        } else {
            startSplashFlow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    /**
     * Required by the listener that both billing clients use; updates are not acted on here.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }

    /**
     * finish keeps the splash out of the back stack, so Back from Home does not return here.
     */
    private void goToHome() {
        startActivity(new Intent(SplashActivity.this, HomeWatermarkActivity.class));
        finish();
    }

    /**
     * Also the re-entry point after the purchase screen. Members go Home at once. Otherwise the
     * first splash layout is shown only once, because KEY_CHECK_SPLASH is cleared right away, and
     * the bar spins until consent finishes.
     */
    private void startSplashFlow() {
        if (MembershipManager.getInstance().isMember(SplashActivity.this)) {
            goToHome();
        } else {
            checkSplash = PrefsHelper.getInstance(SplashActivity.this).getBoolean("KEY_CHECK_SPLASH", true);
            if (checkSplash) {
                firstSplashLayout.setVisibility(View.VISIBLE);
                PrefsHelper.getInstance(SplashActivity.this).putBoolean("KEY_CHECK_SPLASH", false);
            } else {
                firstSplashLayout.setVisibility(View.GONE);
            }
            setupClickListeners();
            seekBar.setIndeterminate(true);
            seekBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            // Stored so the language Next button can run the same consent step later.
            nextAction = () -> UmpUtils.initConsent(this, this::loadAdOrGoHome, false, true);
            // On the first open the language list comes first, and its Next button goes on.
            if (PrefsHelper.getInstance(this).getBoolean("key_first_open", true)) {
                languageLayout.setVisibility(View.VISIBLE);
            } else {
                nextAction.run();
            }
        }
    }

    /**
     * Emits 0, 1, 2 and so on at one-second intervals, delivered on the main thread where the
     * views are changed.
     */
    private void startCountdown() {
        countdownTimer = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(t -> {
                    onCountdownTick(t);
                });
    }

    /**
     * Any result code for request 9 continues the splash, whether or not a purchase was made.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            startSplashFlow();
        }
    }

    /**
     * super is never called, so system Back never closes the splash; while canGoBack is true the
     * press does nothing.
     */
    @Override
    public void onBackPressed() {
        if (!canGoBack) {
            goToHome();
        }
    }
}
