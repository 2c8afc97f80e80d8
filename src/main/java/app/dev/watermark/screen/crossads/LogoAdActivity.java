/*
 * Shows a promotion screen for a logo maker app. It has an auto-cycling image slider built from
 * AppConstants.bannerUrls, a close control and a download area. Opening the screen, tapping a
 * banner and tapping download each log their own analytics event. Banner and download both open
 * the same Play Store listing.
 */
package app.dev.watermark.screen.crossads;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.dev.watermark.screen.crossads.slider.SliderAdapter;
import app.dev.watermark.screen.crossads.slider.SliderItem;
import app.dev.watermark.util.AppConstants;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;

public class LogoAdActivity extends AppCompatActivity {

    private FirebaseAnalytics analytics;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo_ad);
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("scr_cross_watermark_open", new Bundle());
        // The slider is set up after setContentView because it looks up the slider view by id.
        setupSlider();

        ((ImageView) findViewById(R.id.img_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.layout_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the store opens, so a tap counts even if no app can
                // handle the intent.
                analytics.logEvent("scr_cross_watermark_click_download", new Bundle());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.TTT.logomaker.logocreator.generator.designer"));
                startActivity(intent);
            }
        });
    }

    private void setupSlider() {
        // One SliderItem per URL, in array order; an empty array leaves the slider with no pages.
        final ArrayList<SliderItem> sliderItems = new ArrayList<>();
        SliderView sliderView = findViewById(R.id.slider);

        for (int i = 0; i < AppConstants.bannerUrls.length; i++) {
            sliderItems.add(new SliderItem(AppConstants.bannerUrls[i]));
        }
        // The click callback carries no position, so every banner opens the same listing.
        SliderAdapter adapter = new SliderAdapter(this, sliderItems, new SliderAdapter.OnItemClickListener() {
            @Override
            public void onClick2() {
                analytics.logEvent("scr_cross_watermark_click_banner", new Bundle());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.TTT.logomaker.logocreator.generator.designer"));
                startActivity(intent);
            }
        });
        // Pages cycle left to right, moving every three seconds, and cycling starts only once the
        // adapter is attached.
        sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
        sliderView.setSliderAdapter(adapter);
        sliderView.setScrollTimeInSec(3);
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();
    }
}
