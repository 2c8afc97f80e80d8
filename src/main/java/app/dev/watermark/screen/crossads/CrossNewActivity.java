/*
 * A full-screen activity that lists in-house app promotions in a vertical RecyclerView. The list
 * comes from AdAppCatalog.getCollageAndLogoAds() and is shown through CrossAdapter. On open it
 * logs an analytics event. One click handler serves three views: back, an ad-choice icon that
 * shows a label for six seconds, and the label itself, which opens a web page. The order in
 * onCreate matters: window features come first, then content and binding, then setup that uses the
 * bound views.
 */
package app.dev.watermark.screen.crossads;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.util.AdAppCatalog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class CrossNewActivity extends AppCompatActivity {
    @BindView(R.id.recycler_cross)
    RecyclerView recyclerViewCross;
    @BindView(R.id.img_adchoice)
    ImageView imgAdchoice;
    @BindView(R.id.txt_adchoice)
    TextView txtAdchoice;
    private CrossAdapter adapter;
    private Animation adchoiceShowAnim;
    private Animation adchoiceHideAnim;
    private FirebaseAnalytics analytics;

    /**
     * Both animations are loaded once here and reused on every show and hide.
     */
    private void loadAnimations() {
        adchoiceShowAnim = AnimationUtils.loadAnimation(this, R.anim.anim_adchoice);
        adchoiceHideAnim = AnimationUtils.loadAnimation(this, R.anim.anim_adchoice_hiden);
    }


    private void setupRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Passing this activity as context satisfies the adapter's cast to Activity in its install
        // check.
        adapter = new CrossAdapter(this, AdAppCatalog.getCollageAndLogoAds());
        recyclerViewCross.setAdapter(adapter);
        recyclerViewCross.setLayoutManager(llm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cross_new);
        // Binding has to follow setContentView so the annotated views exist to be found.
        ButterKnife.bind(this);
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("scr_list_cross_ads_open", new Bundle());
        setupRecyclerView();
        loadAnimations();
    }

    @OnClick({R.id.img_back, R.id.img_adchoice, R.id.txt_adchoice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_adchoice:
                txtAdchoice.startAnimation(adchoiceShowAnim);
                txtAdchoice.setVisibility(View.VISIBLE);
                // Hide the label again after six seconds
                CountDownTimer mCountDownTimer = new CountDownTimer(6000, 1000) {
                    // Tick callbacks do nothing; only the end of the six-second countdown matters.
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        txtAdchoice.startAnimation(adchoiceHideAnim);
                        txtAdchoice.setVisibility(View.GONE);
                    }
                };
                // Each tap starts its own timer and earlier ones keep running, so with two taps
                // two seconds apart the label hides six seconds after the first tap.
                mCountDownTimer.start();
                break;
            case R.id.txt_adchoice:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://mobileapps.example/inhouse-ads.html"));
                startActivity(intent);
                break;
        }
    }
}
