/*
 * Attaches a PagerSnapHelper so scrolling settles on one whole item. When scrolling comes to rest
 * it asks the helper which child it snapped to, and if that child's adapter position differs from
 * the stored page, it updates the page and tells the listener. Pages count from 0.
 */
package app.dev.watermark.ws_view.watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that pages: flings and drags settle on one whole item, and a page change is
 * reported to the listener with the old and the new position.
 */
public class RecyclerPage extends RecyclerView {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageChangedListener pageListener;
    /**
     * Starts at 0 and is not reset when the adapter changes, so settling on item 0 of a new
     * adapter reports nothing.
     */
    private int currentPage = 0;

    public RecyclerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checks only once scrolling is idle, so positions passed during a drag or fling are never
        // reported.
        if (state != SCROLL_STATE_IDLE || getLayoutManager() == null) return;
        View snapView = snapHelper.findSnapView(getLayoutManager());
        if (snapView == null) return;
        // NO_POSITION means the child is not bound to an adapter item; such a result is ignored.
        int page = getChildAdapterPosition(snapView);
        if (page != NO_POSITION && page != currentPage) {
            int old = currentPage;
            currentPage = page;
            if (pageListener != null) pageListener.onPageChanged(old, page);
        }
    }

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }
}
