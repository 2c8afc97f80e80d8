/*
 * Connects a CongratActivity to its inflated views. The constructor stores four required views in
 * the activity's fields and routes clicks on the back image and the home layout to onViewClicked
 * through debouncing listeners. unbind undoes this once, nulling the fields and removing both
 * listeners; calling it again throws IllegalStateException.
 */
package app.dev.watermark.screen.widgets.congrat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class CongratActivity_ViewBinding implements Unbinder {
  private CongratActivity target;

  private View imgBackView;

  /**
   * layout_home has no field on the activity, so this reference is the only handle unbind has for
   * removing its listener.
   */
  private View layoutHomeView;

  public CongratActivity_ViewBinding(final CongratActivity target, View source) {
    this.target = target;

    View view;
    target.imgBackgroundFinish = Utils.findRequiredViewAsType(source, R.id.img_background_finish, "field 'imgBackgroundFinish'", ImageView.class);
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // The debouncing listener ignores a click that follows another before the main thread has run
    // again, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'txtStatus'", TextView.class);
    target.imgDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'imgDone'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_home, "method 'onViewClicked'");
    layoutHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    CongratActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated call hits the check above instead of touching views already
    // released.
    this.target = null;

    target.imgBackgroundFinish = null;
    target.imgBack = null;
    target.txtStatus = null;
    target.imgDone = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
    layoutHomeView.setOnClickListener(null);
    layoutHomeView = null;
  }
}
