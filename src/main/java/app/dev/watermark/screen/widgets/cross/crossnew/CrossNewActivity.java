/*
 * Full-screen activity that lists the apps from AdAppCatalog.getCollageAndLogoAds in a vertical
 * RecyclerView through CrossAdapter. onCreate has to set up the window before setContentView, then
 * bind views, then build the list and load the two animations the click handler uses. Tapping the
 * ad-choice image shows its label for six seconds, tapping the label opens a fixed web page, and
 * the back image closes the activity.
 */
package app.dev.watermark.screen.widgets.cross.crossnew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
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

public class CrossNewActivity extends AppCompatActivity {
  @BindView(R.id.recycler_cross)
  RecyclerView recyclerViewCross;
  @BindView(R.id.img_adchoice)
  ImageView imgAdchoice;
  @BindView(R.id.txt_adchoice)
  TextView txtAdchoice;
  private CrossAdapter adapter;
  private Animation showAnimation;
  private Animation hideAnimation;

  private void initAnimations() {
    this.showAnimation = AnimationUtils.loadAnimation(this,R.anim.anim_adchoice);
    this.hideAnimation = AnimationUtils.loadAnimation(this,R.anim.anim_adchoice_hiden);
  }

  private void initRecycler() {
    // 1 is LinearLayoutManager.VERTICAL, and false keeps the normal, non-reversed order.
    LinearLayoutManager manager = new LinearLayoutManager(this,1,false);
    this.adapter = new CrossAdapter(this, AdAppCatalog.getCollageAndLogoAds());
    this.recyclerViewCross.setAdapter(this.adapter);
    this.recyclerViewCross.setLayoutManager(manager);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 1 is Window.FEATURE_NO_TITLE and 1024 is FLAG_FULLSCREEN. A feature request must come before
    // setContentView, or the platform throws.
    requestWindowFeature(1);
    getWindow().setFlags(1024,1024);
    setContentView(R.layout.activity_cross_new);
    // Must follow setContentView so that the annotated views exist to be found.
    ButterKnife.bind(this);
    initRecycler();
    initAnimations();
  }

  @OnClick({R.id.img_back, R.id.img_adchoice, R.id.txt_adchoice})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.img_adchoice:
        this.txtAdchoice.startAnimation(this.showAnimation);
        this.txtAdchoice.setVisibility(View.VISIBLE);
        (new CountDownTimer(6000L, 1000L) {
          @Override
          public void onFinish() {
            CrossNewActivity.this.txtAdchoice.startAnimation(CrossNewActivity.this.hideAnimation);
            CrossNewActivity.this.txtAdchoice.setVisibility(View.GONE);
          }
          @Override
          public void onTick(long millisUntilFinished) {}
        }).start();
        return;
      case R.id.img_back:
        finish();
        return;
      case R.id.txt_adchoice:
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://apps.example/inhouse-ads.html"));
        startActivity(intent);
        return;
    }
  }
}
