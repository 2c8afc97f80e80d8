/*
 * Finds the progress bar and the two progress text views in the inflated layout and assigns them
 * to the fragment's fields; ButterKnife throws if an id is missing or the view has the wrong type.
 */
package app.dev.watermark.screen.watermaker.save;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class SaveWatermarkImageFragment_ViewBinding implements Unbinder {
  public SaveWatermarkImageFragment_ViewBinding(SaveWatermarkImageFragment target,
      View source) {
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvProcess = Utils.findRequiredViewAsType(source, R.id.txt_process, "field 'tvProcess'", TextView.class);
    target.tvPercentSave = Utils.findRequiredViewAsType(source, R.id.tvPercentSave, "field 'tvPercentSave'", TextView.class);
  }

  /**
   * Leaves the bound fields set; nothing is cleared here.
   */
  @Override
  public void unbind() {
  }
}
