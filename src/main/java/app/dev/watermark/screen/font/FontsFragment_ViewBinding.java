/*
 * Assigns the six @BindView fields of FontsFragment by looking up each view id in the inflated
 * layout; ButterKnife.bind in FontsFragment.onCreateView creates it.
 */
package app.dev.watermark.screen.font;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.android.material.tabs.TabLayout;

public class FontsFragment_ViewBinding implements Unbinder {
    public FontsFragment_ViewBinding(FontsFragment target, View source) {
        // The findRequired lookups throw if an id is missing or its view has another type, so a
        // layout mismatch fails at bind time.
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.btnSearch = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch'");
        target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
        target.reFontCategory = Utils.findRequiredViewAsType(source, R.id.reFontCategory, "field 'reFontCategory'", RecyclerView.class);
    }

    /**
     * Does nothing, so the fields keep their view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
