/*
 * Fills a CrossHolder's view fields from its item layout and sends clicks on the install button to
 * the holder's onViewClicked. The constructor does every lookup once. unbind clears those fields
 * and the button listener, and it may run only once.
 */
package app.dev.watermark.screen.crossads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class CrossAdapter$CrossHolder_ViewBinding implements Unbinder {
  private CrossAdapter.CrossHolder target;

  private View btnInstallView;

  public CrossAdapter$CrossHolder_ViewBinding(final CrossAdapter.CrossHolder target, View source) {
    this.target = target;

    View view;
    target.titleName = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'titleName'", TextView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", TextView.class);
    target.screen1 = Utils.findRequiredViewAsType(source, R.id.screen1, "field 'screen1'", ImageView.class);
    target.screen2 = Utils.findRequiredViewAsType(source, R.id.screen2, "field 'screen2'", ImageView.class);
    target.screen3 = Utils.findRequiredViewAsType(source, R.id.screen3, "field 'screen3'", ImageView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    // The button view is also kept in btnInstallView so unbind can detach its listener after the
    // holder's fields are nulled.
    view = Utils.findRequiredView(source, R.id.btn_install, "field 'btnInstall' and method 'onViewClicked'");
    target.btnInstall = Utils.castView(view, R.id.btn_install, "field 'btnInstall'", TextView.class);
    btnInstallView = view;
    // ButterKnife's debouncing listener drops rapid repeat taps, so a double tap opens the store
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CrossAdapter.CrossHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call fail fast instead of touching nulled
    // fields.
    this.target = null;

    target.titleName = null;
    target.txtContent = null;
    target.screen1 = null;
    target.screen2 = null;
    target.screen3 = null;
    target.imgIcon = null;
    target.btnInstall = null;

    btnInstallView.setOnClickListener(null);
    btnInstallView = null;
  }
}
