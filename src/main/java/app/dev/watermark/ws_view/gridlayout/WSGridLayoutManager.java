/*
 * The only constructor takes the XML attribute set, so RecyclerView builds this manager when it is
 * named in a layoutManager attribute, and the span count and orientation then come from those
 * attributes.
 */
package app.dev.watermark.ws_view.gridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager that returns false from supportsPredictiveItemAnimations and keeps layout going when onLayoutChildren throws an index
 * error.
 */
public class WSGridLayoutManager extends GridLayoutManager {


    public WSGridLayoutManager(Context context,
                               AttributeSet attrs,
                               int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Without predictive support, RecyclerView skips the pre-layout pass, so item changes
        // animate without predicted positions.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("TAG", "meet a IOOBE in RecyclerView");
        }
    }
}
