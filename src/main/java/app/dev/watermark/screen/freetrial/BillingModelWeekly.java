/*
 * Shows a weekly free-trial paywall and sends the user to the home screen once they buy or leave.
 * onCreate binds the views, logs an open event and creates a BillingManager. Its listener fills in
 * the price text when the price arrives and opens home after a successful purchase. The subscribe
 * button and every slider slide start the same purchase. The cancel icon, the limited-version text
 * and the back key all open home and finish this screen. analytics and billing are assigned before
 * setupSlider runs, because the slide click handler uses both.
 */
package app.dev.watermark.screen.freetrial;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppUtils;
import app.dev.watermark.base.BaseActivity;
import app.dev.watermark.screen.crossads.slider.SliderAdapter;
import app.dev.watermark.screen.crossads.slider.SliderItem;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.util.TrialTexts;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

public class BillingModelWeekly extends BaseActivity {

    /**
     * Created in onCreate before setupSlider, so the slide and button handlers that call
     * startPurchase find it set.
     */
    public BillingManager billing;
    private ImageView imgCancel;
    private TextView tryLimitedVersionText;

    @BindView(R.id.txt_price_free_trial)
    TextView txtPrice;
    @BindView(R.id.txt_terms_privacy)
    TextView txtTermsPrivacy;
    private FirebaseAnalytics analytics;

    /**
     * Builds exactly three slides from the first three entries of TrialTexts.texts, so that array
     * needs at least three elements or this throws. A tap on any slide logs its own event and then
     * starts the same purchase flow as the subscribe button.
     */
    private void setupSlider() {
        ArrayList<SliderItem> sliderItems = new ArrayList<>();
        SliderView sliderView = findViewById(R.id.slider);

        sliderItems.add(new SliderItem(TrialTexts.texts[0]));
        sliderItems.add(new SliderItem(TrialTexts.texts[1]));
        sliderItems.add(new SliderItem(TrialTexts.texts[2]));

        SliderAdapter sliderAdapter = new SliderAdapter(this, sliderItems, new SliderAdapter.OnItemClickListener() {
            @Override
            public void onClick2() {
                analytics.logEvent("scr_free_trial_click_slider", new Bundle());
                billing.startPurchase(BillingModelWeekly.this);
            }
        });

        sliderView.setAutoCycleDirection(0);
        sliderView.setSliderAdapter(sliderAdapter);
        // Once auto-cycling starts below, the slider moves to the next slide every 4 seconds.
        sliderView.setScrollTimeInSec(4);
        sliderView.setAutoCycle(true);

        sliderView.startAutoCycle();
    }

    /**
     * Back does not return to the previous screen. It opens home and finishes this activity, the
     * same way the cancel icon does.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeWatermarkActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_model);
        ButterKnife.bind(this);

        // Set before the billing listener and click handlers are wired, since each of them logs
        // through it.
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("scr_billing_weekly_open", new Bundle());

        billing = new BillingManager(getApplicationContext());
        billing.setBillingListener(new BillingManager.BillingListener() {
            @Override
            public void onPurchaseSuccess() {
                analytics.logEvent("scr_billing_weekly_success", new Bundle());
                AppUtils.runAction(() -> {
                    Intent intent = new Intent(BillingModelWeekly.this, HomeWatermarkActivity.class);
                    startActivity(intent);
                    finish();
                });
            }

            @Override
            public void onPriceLoaded(String priceFormatted) {
                // The text is set on the UI thread, so whichever thread delivers the price, the
                // TextView is only touched there. For example, a price of "$4.99" gives
                // "...auto-renews at $4.99/" followed by the week_trial string.
                runOnUiThread(() -> txtPrice.setText("Free trial for 3 days, then auto-renews at " + priceFormatted + "/" + getString(R.string.week_trial) + ". You can cancel anytime in the account settings before the trial period ends to avoid being charged."));
            }
        });

        Button btnMonthlySubscription = findViewById(R.id.button_monthly_subscription);
        imgCancel = findViewById(R.id.img_cancel);
        tryLimitedVersionText = findViewById(R.id.txt_try_limited_version);
        imgCancel.setOnClickListener(view -> {
            Intent intent = new Intent(BillingModelWeekly.this, HomeWatermarkActivity.class);
            startActivity(intent);
            finish();
        });

        tryLimitedVersionText.setOnClickListener(view -> {
            analytics.logEvent("scr_billing_try_limited_version", new Bundle());
            AppUtils.runAction(() -> {
                Intent intent = new Intent(BillingModelWeekly.this, HomeWatermarkActivity.class);
                startActivity(intent);
                finish();
            });
        });

        // Despite the button's name, it starts the same purchase as the slides and logs it as a
        // free-trial click.
        btnMonthlySubscription.setOnClickListener(view -> {
            analytics.logEvent("scr_billing_click_free_trial", new Bundle());
            billing.startPurchase(this);
        });

        setupSlider();
    }
}
