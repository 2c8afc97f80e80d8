/*
 * Adds to HorizontalScrollView a canScroll flag that is checked on every touch. While it is false
 * the view neither intercepts its children's touches nor handles its own, so children still get
 * their taps; scrolling from code is not affected.
 */
package app.dev.watermark.ws_view.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view whose scrolling by touch can be turned off.
 */
public class TPScrollView extends HorizontalScrollView {
    private boolean canScroll = true;

    public TPScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while disabled leaves a child's drag with the child instead of turning
        // it into a scroll.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while disabled leaves the gesture unconsumed, so it goes back up to the
        // parent.
        return canScroll && super.onTouchEvent(ev);
    }
}
