/*
 * Its only declared member is the static tag string drawFragment.
 */
package app.dev.watermark.screen.draw;

import app.dev.watermark.base.BaseFragment;

public class DrawConstants extends BaseFragment {
    public static String fragmentTag = "drawFragment";
}
