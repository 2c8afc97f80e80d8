/*
 * Connects the layout of OpenNotificatoinActivity to its code. The constructor looks up each
 * required view in source and stores img_logo into the activity's imgLogo field. It also gives
 * twelve views a debouncing click listener that forwards to onViewClicked, and keeps each
 * looked-up view in a private field. Construction must happen after the layout is inflated, since
 * every lookup throws when its id is absent.
 */
package app.dev.watermark.notify;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class OpenNotificatoinActivity_ViewBinding implements Unbinder {
  private View viewImgLogo;

  private View viewImgCancel;

  private View viewShareTwitter;

  private View viewShareWechat;

  private View viewShareInstagram;

  private View viewShareMessenger;

  private View viewShareFacebook;

  private View viewShareWhatsapp;

  private View viewShareGoogle;

  private View viewShareMore;

  private View viewCreateWatermark;

  private View viewSaved;

  /**
   * target receives the field assignment and the clicks; source is the root view searched for each
   * id.
   */
  public OpenNotificatoinActivity_ViewBinding(final OpenNotificatoinActivity target, View source) {
    View view;
    // The description string is used in the error message when the view is missing.
    view = Utils.findRequiredView(source, R.id.img_logo, "field 'imgLogo' and method 'onViewClicked'");
    // castView checks that the view is an ImageView before assigning it.
    target.imgLogo = Utils.castView(view, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    viewImgLogo = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread re-enables it
    // after a click, so a rapid double tap triggers onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views bound only for clicks are kept in this binding but are not stored on the activity.
    view = Utils.findRequiredView(source, R.id.img_cancel, "method 'onViewClicked'");
    viewImgCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The share rows follow the same pattern as img_cancel: look up the view, store it, and attach
    // a listener.
    view = Utils.findRequiredView(source, R.id.ln_save_share_twitter, "method 'onViewClicked'");
    viewShareTwitter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_save_share_wechat, "method 'onViewClicked'");
    viewShareWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_save_share_instagram, "method 'onViewClicked'");
    viewShareInstagram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_save_share_messenger, "method 'onViewClicked'");
    viewShareMessenger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_save_share_facebook, "method 'onViewClicked'");
    viewShareFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_save_share_whatsapp, "method 'onViewClicked'");
    viewShareWhatsapp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_save_share_google, "method 'onViewClicked'");
    viewShareGoogle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_save_share_more, "method 'onViewClicked'");
    viewShareMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Every listener passes the clicked view, so onViewClicked tells them apart by id.
    view = Utils.findRequiredView(source, R.id.layout_cteate_watermark, "method 'onViewClicked'");
    viewCreateWatermark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_saved, "method 'onViewClicked'");
    viewSaved = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Leaves the stored views and their listeners in place.
   */
  @Override
  public void unbind() {
  }
}
