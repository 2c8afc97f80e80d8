/*
 * Wires an AdsCrossAdapter to a page's views. For seven ids the constructor casts the found view
 * into the matching adapter field, and for all eight it attaches a debouncing listener that
 * forwards the clicked view to onViewClicked, which tells the ids apart. Each found view is also
 * kept in a private field, because unbind needs those references to remove the listeners after it
 * has nulled the adapter's fields. unbind works once; a second call throws IllegalStateException.
 */
package app.dev.watermark.screen.widgets.cross;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class AdsCrossAdapter_ViewBinding implements Unbinder {
  private AdsCrossAdapter target;

  /**
   * Each of these private references mirrors one clicked view, so unbind can still reach it after
   * the adapter's copy is gone.
   */
  private View imgIconView;

  private View titleNameView;

  private View screen1View;

  private View screen2View;

  private View screen3View;

  private View txtContentView;

  private View btnInstallView;

  /**
   * img_adchoice has no adapter field, so this is the only reference kept to it.
   */
  private View imgAdchoiceView;

  public AdsCrossAdapter_ViewBinding(final AdsCrossAdapter target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source. castView then checks that the
    // view is an ImageView, so a type change in the layout fails here rather than later.
    view = Utils.findRequiredView(source, R.id.imgIcon, "field 'imgIconApp' and method 'onViewClicked'");
    target.imgIconApp = Utils.castView(view, R.id.imgIcon, "field 'imgIconApp'", ImageView.class);
    imgIconView = view;
    // The clicked view itself is passed on, so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.titleName, "field 'txtNameApp' and method 'onViewClicked'");
    target.txtNameApp = Utils.castView(view, R.id.titleName, "field 'txtNameApp'", TextView.class);
    titleNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.screen1, "field 'screen1' and method 'onViewClicked'");
    target.screen1 = Utils.castView(view, R.id.screen1, "field 'screen1'", ImageView.class);
    screen1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.screen2, "field 'screen2' and method 'onViewClicked'");
    target.screen2 = Utils.castView(view, R.id.screen2, "field 'screen2'", ImageView.class);
    screen2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.screen3, "field 'screen3' and method 'onViewClicked'");
    target.screen3 = Utils.castView(view, R.id.screen3, "field 'screen3'", ImageView.class);
    screen3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtContent, "field 'txtDescriptionApp' and method 'onViewClicked'");
    target.txtDescriptionApp = Utils.castView(view, R.id.txtContent, "field 'txtDescriptionApp'", TextView.class);
    txtContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_install, "field 'btnInstall' and method 'onViewClicked'");
    target.btnInstall = Utils.castView(view, R.id.btn_install, "field 'btnInstall'", TextView.class);
    btnInstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound by method only: the view is looked up and given a listener but stored nowhere on the
    // adapter.
    view = Utils.findRequiredView(source, R.id.img_adchoice, "method 'onViewClicked'");
    imgAdchoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AdsCrossAdapter target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The adapter's fields are nulled first; listener removal below goes through the private
    // references, which are still set.
    target.imgIconApp = null;
    target.txtNameApp = null;
    target.screen1 = null;
    target.screen2 = null;
    target.screen3 = null;
    target.txtDescriptionApp = null;
    target.btnInstall = null;

    // Removing each listener drops the anonymous class's hold on target, so the views no longer
    // keep the adapter reachable.
    imgIconView.setOnClickListener(null);
    imgIconView = null;
    titleNameView.setOnClickListener(null);
    titleNameView = null;
    screen1View.setOnClickListener(null);
    screen1View = null;
    screen2View.setOnClickListener(null);
    screen2View = null;
    screen3View.setOnClickListener(null);
    screen3View = null;
    txtContentView.setOnClickListener(null);
    txtContentView = null;
    btnInstallView.setOnClickListener(null);
    btnInstallView = null;
    imgAdchoiceView.setOnClickListener(null);
    imgAdchoiceView = null;
  }
}
