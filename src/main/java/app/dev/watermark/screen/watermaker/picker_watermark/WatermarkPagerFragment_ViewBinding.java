/*
 * Binds the page's grid and empty placeholder from its layout when ButterKnife.bind is called for
 * the page. It fails with the field's name if a view is missing or, for the grid, is not a
 * RecyclerView. unbind leaves both fields set.
 */
package app.dev.watermark.screen.watermaker.picker_watermark;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class WatermarkPagerFragment_ViewBinding implements Unbinder {
    public WatermarkPagerFragment_ViewBinding(WatermarkPagerFragment target, View source) {
        target.reWatermark = Utils.findRequiredViewAsType(source, R.id.reWatermark, "field 'reWatermark'", RecyclerView.class);
        target.llEmpty = Utils.findRequiredView(source, R.id.llEmpty, "field 'llEmpty'");
    }

    @Override
    public void unbind() {
    }
}
