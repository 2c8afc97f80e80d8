/*
 * Assigns JoinWatermarkProActivity's three @BindView fields (price text, video background image
 * and animation layout) from the inflated layout when ButterKnife.bind runs in onCreate. Each
 * lookup is required, so a missing id or a view of another type throws instead of leaving a field
 * null.
 */
package app.dev.watermark.screen.watermaker.home.bannerpro;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class JoinWatermarkProActivity_ViewBinding implements Unbinder {
  public JoinWatermarkProActivity_ViewBinding(JoinWatermarkProActivity target, View source) {
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price_free_trial, "field 'txtPrice'", TextView.class);
    target.imgBgVideo = Utils.findRequiredViewAsType(source, R.id.img_bg_video, "field 'imgBgVideo'", ImageView.class);
    target.layoutVideoAnimation = Utils.findRequiredViewAsType(source, R.id.layout_video_animation, "field 'layoutVideoAnimation'", RelativeLayout.class);
  }

  /**
   * Does nothing. The bound fields stay assigned after unbinding, and no views are released here.
   */
  @Override
  public void unbind() {
  }
}
