/*
 * Serves a list of WatermarkPagerFragment pages to a ViewPager, one page per entry, with each
 * page's title field as its tab text. setPages replaces the list by reference and refreshes, so
 * page count and order follow that list.
 */
package app.dev.watermark.screen.watermaker.picker_watermark;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickerPagerAdapter extends FragmentStatePagerAdapter {
    List<WatermarkPagerFragment> pages = new ArrayList();

    public PickerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return this.pages.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.pages.get(position).title;
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    public void setPages(List<WatermarkPagerFragment> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }
}
