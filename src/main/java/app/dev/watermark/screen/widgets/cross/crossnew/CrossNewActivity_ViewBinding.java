/*
 * Connects a CrossNewActivity to its layout. The recycler, the ad-choice image and its label go
 * into the activity's fields, and the image, the label and the back image each get a debouncing
 * listener that passes the view to onViewClicked. unbind nulls those three fields and removes the
 * three listeners, and it works only once.
 */
package app.dev.watermark.screen.widgets.cross.crossnew;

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

  private View imgBackView;

  private View imgAdchoiceView;

  /**
   * Kept alongside the activity's txtAdchoice so unbind can still remove its listener after that
   * field is nulled.
   */
  private View txtAdchoiceView;

  public CrossNewActivity_ViewBinding(final CrossNewActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerViewCross = Utils.findRequiredViewAsType(source, R.id.recycler_cross, "field 'recyclerViewCross'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_adchoice, "field 'imgAdchoice' and method 'onViewClicked'");
    target.imgAdchoice = Utils.castView(view, R.id.img_adchoice, "field 'imgAdchoice'", ImageView.class);
    imgAdchoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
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
    // img_back is bound for its click alone and has no activity field.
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
    // Nulled before anything else, so a repeated unbind throws at the check above.
    this.target = null;

    target.recyclerViewCross = null;
    target.imgAdchoice = null;
    target.txtAdchoice = null;

    // Removing the listeners drops their references to target, so the views no longer keep the
    // activity reachable.
    imgAdchoiceView.setOnClickListener(null);
    imgAdchoiceView = null;
    txtAdchoiceView.setOnClickListener(null);
    txtAdchoiceView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
