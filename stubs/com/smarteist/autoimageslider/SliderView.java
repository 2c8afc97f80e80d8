// Stand-in for smarteist AutoImageSlider's com.smarteist.autoimageslider.SliderView (the library is
// not served by Maven Central). Only what the app calls; written from its callers.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager of the adapter's slides that can move on by itself every few seconds: forwards (direction
 * 0, wrapping to the first slide) or backwards (any other direction, wrapping to the last).
 */
public class SliderView extends FrameLayout {

    private final ViewPager pager;
    private int scrollTimeInSec = 2;
    private int autoCycleDirection;
    private boolean autoCycle;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (!autoCycle || pager.getAdapter() == null) return;
            int count = pager.getAdapter().getCount();
            if (count > 1) {
                int current = pager.getCurrentItem();
                // Any direction other than 0 moves backwards in this stub, including 2, which the
                // library uses for back and forth.
                int next = autoCycleDirection == 0 ? (current + 1) % count : (current - 1 + count) % count;
                pager.setCurrentItem(next, true);
            }
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        pager.setAdapter(adapter);
    }

    public void setAutoCycleDirection(int direction) {
        this.autoCycleDirection = direction;
    }

    public void setScrollTimeInSec(int seconds) {
        this.scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) removeCallbacks(cycle);
    }

    /** Starts moving on every scroll time, while auto cycle is on. */
    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
