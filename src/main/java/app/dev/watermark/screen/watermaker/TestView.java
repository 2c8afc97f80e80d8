/*
 * Adds nothing to View: it draws nothing of its own, and its only constructor is the two-argument
 * one that layout inflation uses.
 */
package app.dev.watermark.screen.watermaker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain view placed in the layout of WatermarkActivity, which binds it as testView and does
 * nothing else with it.
 */
public class TestView extends View {
    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
