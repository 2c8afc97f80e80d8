/*
 * Gives a ViewPager its font tab fragments, with the tab titles of the first three pages taken
 * from string resources. The list is empty, so no pages show, until setFragments supplies it.
 */
package app.dev.watermark.screen.font.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;
import java.util.List;

public class FontPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    private Context context;

    public FontPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        fragments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without a context, and for any position beyond 2, the default title from
        // FragmentPagerAdapter is used.
        if (context != null) {
            int str = 0;
            switch (position) {
                case 0:
                    str = R.string.defaults_fonts;
                    break;
                case 1:
                    str = R.string.downloaded;
                    break;
                case 2:
                    str = R.string.online;
                    break;
                default:
                    return super.getPageTitle(position);
            }
            return context.getString(str);
        }
        return super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The list order must line up with the titles above: defaults, downloaded, online.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
