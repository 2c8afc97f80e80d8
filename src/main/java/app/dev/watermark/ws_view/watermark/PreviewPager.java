package app.dev.watermark.ws_view.watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose page swiping follows the static flag WatermarkView.isCanSwipe(), read on every touch event,
 * so changing the flag takes effect immediately.
 */
public class PreviewPager extends ViewPager {

    public PreviewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Swiping between pages is only allowed while the watermark view's flag is set.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return WatermarkView.isCanSwipe() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit skips the superclass when the flag is clear, so the pager neither scrolls
        // nor consumes the touch.
        return WatermarkView.isCanSwipe() && super.onTouchEvent(ev);
    }
}
