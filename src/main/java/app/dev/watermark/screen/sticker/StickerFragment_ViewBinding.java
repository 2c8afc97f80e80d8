/*
 * Binds each StickerFragment view field by its layout id. It is run on the inflated
 * fragment_sticker view when onCreateView calls ButterKnife.bind. Each lookup is a required one,
 * so a layout lacking any of these ids fails at bind time instead of leaving a null field.
 */
package app.dev.watermark.screen.sticker;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.android.material.tabs.TabLayout;

public class StickerFragment_ViewBinding implements Unbinder {

    /**
     * Assigns all sixteen bound fields. The typed lookups also check that the view is a TabLayout,
     * ViewPager, RecyclerView, TextView or EditText.
     */
    public StickerFragment_ViewBinding(StickerFragment target, View source) {
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.btnBack = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
        target.llLogo = Utils.findRequiredView(source, R.id.llLogo, "field 'llLogo'");
        target.llLoading = Utils.findRequiredView(source, R.id.llLoading, "field 'llLoading'");
        target.llNoConnection = Utils.findRequiredView(source, R.id.llNoConnection, "field 'llNoConnection'");
        target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
        target.tvRetry = Utils.findRequiredView(source, R.id.tvRetry, "field 'tvRetry'");
        target.btnSeeCategory = Utils.findRequiredView(source, R.id.btnSeeCategory, "field 'btnSeeCategory'");
        target.reCategory = Utils.findRequiredViewAsType(source, R.id.reCategory, "field 'reCategory'", RecyclerView.class);
        target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
        target.llCategory = Utils.findRequiredView(source, R.id.llCategory, "field 'llCategory'");
        target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
        target.btnCancelSearch = Utils.findRequiredView(source, R.id.btnCancelSearch, "field 'btnCancelSearch'");
        target.lottieEmpty = Utils.findRequiredView(source, R.id.lottieEmpty, "field 'lottieEmpty'");
        target.llSearch = Utils.findRequiredView(source, R.id.llSearch, "field 'llSearch'");
    }

    /**
     * Leaves the fragment's view fields as they are.
     */
    @Override
    public void unbind() {
    }
}
