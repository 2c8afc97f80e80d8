/*
 * Fills BackgroundFragment's back button, pager and tab fields by id with ButterKnife, which
 * throws if a view is missing or has the wrong type.
 */
package app.dev.watermark.screen.background;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.android.material.tabs.TabLayout;

public class BackgroundFragment_ViewBinding implements Unbinder {

  public BackgroundFragment_ViewBinding(BackgroundFragment target, View source) {
    target.btnBack = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
  }
}
