/*
 * Fills BackgroundColorFragment's color grid field by id with ButterKnife, which throws if the
 * view is missing or is not a RecyclerView.
 */
package app.dev.watermark.screen.background;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class BackgroundColorFragment_ViewBinding implements Unbinder {

  public BackgroundColorFragment_ViewBinding(BackgroundColorFragment target, View source) {
    target.reColor = Utils.findRequiredViewAsType(source, R.id.reColor, "field 'reColor'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
