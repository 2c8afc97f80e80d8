/*
 * Pairs a Fragment with a string tag so both travel together as one tab entry.
 */
package app.dev.watermark.screen.background.tab;

import androidx.fragment.app.Fragment;

public class TabFragment {
    public String tag;
    public Fragment fragment;

    public TabFragment(Fragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }
}
