/*
 * Fills BackgroundChildFragment's five view fields by id from the inflated layout with
 * ButterKnife, which throws if a required view is missing or has the wrong type.
 */
package app.dev.watermark.screen.background;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class BackgroundChildFragment_ViewBinding implements Unbinder {

  public BackgroundChildFragment_ViewBinding(BackgroundChildFragment target, View source) {
    target.reBackground = Utils.findRequiredViewAsType(source, R.id.reBackground, "field 'reBackground'",
        RecyclerView.class);
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    target.llLoading = Utils.findRequiredView(source, R.id.llLoading, "field 'llLoading'");
    target.llNoConnection = Utils.findRequiredView(source, R.id.llNoConnection, "field 'llNoConnection'");
    target.tvRetry = Utils.findRequiredView(source, R.id.tvRetry, "field 'tvRetry'");
  }

  /**
   * Leaves the fields as they are, so the views stay referenced after unbind.
   */
  @Override
  public void unbind() {
  }
}
