/*
 * Feeds a pager from a list of TabFragment entries, each supplying a page's fragment and its title
 * through its tag. Positions index the list directly, so the page count and order come only from
 * that list.
 */
package app.dev.watermark.screen.background.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.dev.watermark.screen.background.tab.TabFragment;

import java.util.List;

public class BackgroundPagerAdapter extends FragmentStatePagerAdapter {
    List<TabFragment> pages;

    public BackgroundPagerAdapter(FragmentManager fm, List<TabFragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int i) {
        return pages.get(i).fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).tag;
    }
}
