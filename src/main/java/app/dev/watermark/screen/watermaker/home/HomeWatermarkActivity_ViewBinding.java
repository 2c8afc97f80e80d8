/*
 * Wires five views of the activity's layout to HomeWatermarkActivity.onViewClicked. For each id it
 * looks the view up in source and, if found, keeps a reference and sets a click listener that
 * passes the clicked view on. A view missing from the layout is skipped and its field stays null.
 * unbind does nothing, so the listeners and references stay in place.
 */
package app.dev.watermark.screen.watermaker.home;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class HomeWatermarkActivity_ViewBinding implements Unbinder {
  private View helpImage;

  private View premiumIapImage;

  private View logoMakerProLayout;

  private View welcomeProLayout;

  private View logoMaker;

  public HomeWatermarkActivity_ViewBinding(final HomeWatermarkActivity target, View source) {
    // One local is reused for every lookup; only the matching field keeps each result.
    View view;
    view = source.findViewById(R.id.img_help);
    if (view != null) {
      helpImage = view;
      // DebouncingOnClickListener swallows rapid repeat clicks before calling doClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          // Every bound view goes to the same handler, which receives the clicked view itself.
          target.onViewClicked(clicked);
        }
      });
    }
    view = source.findViewById(R.id.img_premium_iap);
    if (view != null) {
      premiumIapImage = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    }
    view = source.findViewById(R.id.layout_logo_maker_pro);
    if (view != null) {
      logoMakerProLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    }
    view = source.findViewById(R.id.layout_welcome_pro);
    if (view != null) {
      welcomeProLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    }
    view = source.findViewById(R.id.logo_maker);
    if (view != null) {
      logoMaker = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClicked(clicked);
        }
      });
    }
  }

  /**
   * Clears neither the stored views nor their listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
