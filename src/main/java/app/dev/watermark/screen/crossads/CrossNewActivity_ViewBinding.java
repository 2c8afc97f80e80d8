/*
 * Binds CrossNewActivity's recycler, ad-choice icon and ad-choice label to views in the given
 * source. Clicks on those two views and on a back view go to onViewClicked(View), which tells them
 * apart by id. unbind clears the fields and detaches all three listeners, and throws if it is
 * called a second time.
 */
package app.dev.watermark.screen.crossads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class CrossNewActivity_ViewBinding implements Unbinder {
  private CrossNewActivity target;

  private View imgAdchoiceView;

  private View txtAdchoiceView;

  /**
   * The back view has no field in the activity, so it is kept only here so its listener can be
   * removed.
   */
  private View imgBackView;

  public CrossNewActivity_ViewBinding(final CrossNewActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source, so the layout must contain
    // every one of these views.
    target.recyclerViewCross = Utils.findRequiredViewAsType(source, R.id.recycler_cross, "field 'recyclerViewCross'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_adchoice, "field 'imgAdchoice' and method 'onViewClicked'");
    target.imgAdchoice = Utils.castView(view, R.id.img_adchoice, "field 'imgAdchoice'", ImageView.class);
    imgAdchoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through so the activity's switch on getId picks the branch.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_adchoice, "field 'txtAdchoice' and method 'onViewClicked'");
    target.txtAdchoice = Utils.castView(view, R.id.txt_adchoice, "field 'txtAdchoice'", TextView.class);
    txtAdchoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CrossNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the cleanup makes any repeat call hit the check above.
    this.target = null;

    target.recyclerViewCross = null;
    target.imgAdchoice = null;
    target.txtAdchoice = null;

    imgAdchoiceView.setOnClickListener(null);
    imgAdchoiceView = null;
    txtAdchoiceView.setOnClickListener(null);
    txtAdchoiceView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
