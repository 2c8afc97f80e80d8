/*
 * Declares seven views of a pager page, filled in by AdsCrossAdapter_ViewBinding from the ids in
 * the @BindView annotations, and one click handler that the same binding attaches to those views.
 */
package app.dev.watermark.screen.widgets.cross;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class AdsCrossAdapter extends PagerAdapter {

  @BindView(R.id.imgIcon)
  ImageView imgIconApp;
  @BindView(R.id.titleName)
  TextView txtNameApp;
  @BindView(R.id.screen1)
  ImageView screen1;
  @BindView(R.id.screen2)
  ImageView screen2;
  @BindView(R.id.screen3)
  ImageView screen3;
  @BindView(R.id.txtContent)
  TextView txtDescriptionApp;
  @BindView(R.id.btn_install)
  TextView btnInstall;

  @Override
  public int getCount() {
    throw null;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    throw null;
  }

  /**
   * The list holds eight ids, one more than the fields, because img_adchoice is bound only for
   * clicks.
   */
  @OnClick({ R.id.imgIcon, R.id.titleName, R.id.screen1, R.id.screen2, R.id.screen3, R.id.txtContent, R.id.btn_install, R.id.img_adchoice })
  public void onViewClicked(View view) {
    throw null;
  }
}
