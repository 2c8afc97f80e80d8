/*
 * Wires the views of the image watermark screen's layout into fields of WatermarkImageFragment, in
 * the ButterKnife binding style. The constructor does all the work at once: each field is looked
 * up by resource id in the source view and, where a class is given, checked against that type. The
 * binding keeps no reference to the target, so unbind has nothing to undo.
 */
package app.dev.watermark.screen.watermaker.watermark;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.msc.privated.utils.external.gesture.GestureEx;

public class WatermarkImageFragment_ViewBinding implements Unbinder {
  /**
   * Every lookup is required: a missing id makes Utils throw, and the quoted field text names the
   * field in that error.
   */
  public WatermarkImageFragment_ViewBinding(WatermarkImageFragment target, View source) {
    // The field and id names differ here: the pager comes from the rePreview id.
    target.pagerPreview = Utils.findRequiredViewAsType(source, R.id.rePreview, "field 'pagerPreview'", ViewPager2.class);
    target.rePhoto = Utils.findRequiredViewAsType(source, R.id.rePhoto, "field 'rePhoto'", RecyclerView.class);
    // Lookups without a class argument give a plain View with no type check.
    target.llFree = Utils.findRequiredView(source, R.id.llFree, "field 'llFree'");
    target.llTile = Utils.findRequiredView(source, R.id.llTile, "field 'llTile'");
    target.llCross = Utils.findRequiredView(source, R.id.llCross, "field 'llCross'");
    target.flSubOption = Utils.findRequiredViewAsType(source, R.id.flSubOption, "field 'flSubOption'", FrameLayout.class);
    target.tvIndexPager = Utils.findRequiredViewAsType(source, R.id.tvIndexPager, "field 'tvIndexPager'", TextView.class);
    target.gestureView = Utils.findRequiredViewAsType(source, R.id.gestureView, "field 'gestureView'", GestureEx.class);
    target.llTypeWatermark = Utils.findRequiredView(source, R.id.llTypeWatermark, "field 'llTypeWatermark'");
    target.imvLeft = Utils.findRequiredView(source, R.id.imvLeft, "field 'imvLeft'");
    target.imvRight = Utils.findRequiredView(source, R.id.imvRight, "field 'imvRight'");
    target.btnBack = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", ImageView.class);
    target.llApplyAll = Utils.findRequiredView(source, R.id.llApplyAll, "field 'llApplyAll'");
    target.llChange = Utils.findRequiredView(source, R.id.llChange, "field 'llChange'");
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    target.swipeTutorial = Utils.findRequiredView(source, R.id.swipeTutorial, "field 'swipeTutorial'");
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.tvTitleScreen = Utils.findRequiredViewAsType(source, R.id.tvTitleScreen, "field 'tvTitleScreen'", TextView.class);
  }

  /**
   * Empty because the constructor stores no reference to the target; the fragment's fields stay
   * set after unbinding.
   */
  @Override
  public void unbind() {
  }
}
