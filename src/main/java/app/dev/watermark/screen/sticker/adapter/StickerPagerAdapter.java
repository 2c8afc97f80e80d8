/*
 * Pages through sticker category fragments handed over whole by setFragments, and takes each tab
 * title from the fragment's category through TemplateNames. getItem returns the stored instances
 * instead of creating new ones, so the list order must match the page order.
 */
package app.dev.watermark.screen.sticker.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.dev.watermark.screen.sticker.StickerChildFragment;
import app.dev.watermark.util.TemplateNames;

import java.util.ArrayList;
import java.util.List;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    List<StickerChildFragment> fragments = new ArrayList<>();

    public StickerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TemplateNames.getTemplateTitle(fragments.get(position).category);
    }

    @NonNull
    @Override
    public StickerChildFragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(List<StickerChildFragment> fragments) {
        // Keeps the caller's list by reference and tells the pager to refresh its page count and
        // titles.
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
