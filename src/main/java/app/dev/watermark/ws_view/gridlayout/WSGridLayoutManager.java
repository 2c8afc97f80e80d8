package app.dev.watermark.ws_view.gridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager that returns false from L1 and keeps layout going when X0 throws an index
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
    public boolean L1() {
        return false;
    }

    @Override
    public void X0(RecyclerView.v recycler, RecyclerView.a0 state) {
        try {
            // An IndexOutOfBoundsException is only logged; the layout pass ends and no crash
            // follows.
            super.X0(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("TAG", "meet a IOOBE in RecyclerView");
        }
    }
}
