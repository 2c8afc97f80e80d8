/*
 * Binds IAPActivity's annotated fields to views under source, and sends clicks on six views to
 * onViewClicked. Each lookup goes through ButterKnife's required-view helpers, which throw when an
 * id is missing or has the wrong type. The error names the field or method that needed the view.
 * Click listeners are ButterKnife debouncing listeners, so taps in quick succession do not each
 * reach onViewClicked. unbind is empty, so fields, saved views and listeners all stay attached
 * after it is called.
 */
package app.dev.watermark.screen.iap;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class IAPActivity_ViewBinding implements Unbinder {
  /**
   * These fields keep each clickable view that this binding gave a listener.
   */
  private View viewLayoutBuyNow;

  private View viewTxtTermOfUse;

  private View viewTxtPrivacyPolicy;

  private View viewTxtHelp;

  private View viewLayoutBuyNowMonthly;

  private View viewImgCancel;

  /**
   * Field views are cast to the declared type. Views that are only clickable get a listener but no
   * field on the target.
   */
  public IAPActivity_ViewBinding(final IAPActivity target, View source) {
    View view;
    // Found once, then cast for the field, saved, and given the listener, so one lookup serves
    // both the field and the click method.
    view = Utils.findRequiredView(source, R.id.layout_buy_now, "field 'layoutBuyNow' and method 'onViewClicked'");
    target.layoutBuyNow = Utils.castView(view, R.id.layout_buy_now, "field 'layoutBuyNow'", RelativeLayout.class);
    viewLayoutBuyNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
    target.txtPriceMonthly = Utils.findRequiredViewAsType(source, R.id.txt_price_monthly, "field 'txtPriceMonthly'", TextView.class);
    target.imgMonthlyPlan = Utils.findRequiredViewAsType(source, R.id.img_check_monthly_plan, "field 'imgMonthlyPlan'", ImageView.class);
    target.imgLifeTime = Utils.findRequiredViewAsType(source, R.id.img_check_life_time, "field 'imgLifeTime'", ImageView.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.img_banner, "field 'imgBanner'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.txt_term_of_use, "field 'txtTermsOfUse' and method 'onViewClicked'");
    target.txtTermsOfUse = Utils.castView(view, R.id.txt_term_of_use, "field 'txtTermsOfUse'", TextView.class);
    viewTxtTermOfUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_privacy_policy, "field 'txtPrivacyPolicy' and method 'onViewClicked'");
    target.txtPrivacyPolicy = Utils.castView(view, R.id.txt_privacy_policy, "field 'txtPrivacyPolicy'", TextView.class);
    viewTxtPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_help, "field 'txtHelp' and method 'onViewClicked'");
    target.txtHelp = Utils.castView(view, R.id.txt_help, "field 'txtHelp'", TextView.class);
    viewTxtHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.progressBarMonthly = Utils.findRequiredViewAsType(source, R.id.progress_monthly, "field 'progressBarMonthly'", ProgressBar.class);
    target.progressBarLifetime = Utils.findRequiredViewAsType(source, R.id.progress_lifetime, "field 'progressBarLifetime'", ProgressBar.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.layoutHead = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'layoutHead'", RelativeLayout.class);
    target.layoutUpgrade = Utils.findRequiredViewAsType(source, R.id.layout_upgrade, "field 'layoutUpgrade'", RelativeLayout.class);
    target.layoutCopyright = Utils.findRequiredViewAsType(source, R.id.layout_copyright, "field 'layoutCopyright'", RelativeLayout.class);
    target.layoutVideo = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'layoutVideo'", RelativeLayout.class);
    target.txtLimit = Utils.findRequiredViewAsType(source, R.id.txt_limit, "field 'txtLimit'", TextView.class);
    target.txtUpgrade = Utils.findRequiredViewAsType(source, R.id.txt_upgrade, "field 'txtUpgrade'", TextView.class);
    // preview and playerIAP are kept as plain View, with no cast, because IAPActivity declares
    // them as View.
    target.preview = Utils.findRequiredView(source, R.id.preview, "field 'preview'");
    target.playerIAP = Utils.findRequiredView(source, R.id.playerIAP, "field 'playerIAP'");
    // layout_buy_now_monthly and img_cancel feed only onViewClicked; IAPActivity has no field for
    // either.
    view = Utils.findRequiredView(source, R.id.layout_buy_now_monthly, "method 'onViewClicked'");
    viewLayoutBuyNowMonthly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_cancel, "method 'onViewClicked'");
    viewImgCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
