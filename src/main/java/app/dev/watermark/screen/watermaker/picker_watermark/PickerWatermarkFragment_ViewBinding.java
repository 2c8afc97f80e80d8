/*
 * Fills the picker fragment's eight view fields from its inflated layout when ButterKnife.bind is
 * called for that fragment. Each lookup by id fails with an error naming the field if the view is
 * absent. The typed lookups also cast the view to ViewPager, TabLayout or StepFinishView. unbind
 * does nothing, so the fields stay set after the view is gone.
 */
package app.dev.watermark.screen.watermaker.picker_watermark;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.dev.watermark.ws_view.step.StepFinishView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.android.material.tabs.TabLayout;

public class PickerWatermarkFragment_ViewBinding implements Unbinder {
    public PickerWatermarkFragment_ViewBinding(PickerWatermarkFragment target, View source) {
        target.imvBack = Utils.findRequiredView(source, R.id.imvBack, "field 'imvBack'");
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.llGallery = Utils.findRequiredView(source, R.id.llGallery, "field 'llGallery'");
        // The create field is bound from the llCreate id.
        target.create = Utils.findRequiredView(source, R.id.llCreate, "field 'create'");
        target.noData = Utils.findRequiredView(source, R.id.noData, "field 'noData'");
        target.stepView = Utils.findRequiredViewAsType(source, R.id.stepView, "field 'stepView'", StepFinishView.class);
        target.loadding = Utils.findRequiredView(source, R.id.loadding, "field 'loadding'");
    }

    @Override
    public void unbind() {
    }
}
