package app.dev.watermark.screen.create.layers;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper for the layer list: a drag starts as soon as a row's tap view is touched
 * (long-press dragging is off), and the dragged row is drawn through ElevatedTouchUi.
 */
public class LayerTouchHelper extends ItemTouchHelper {

    public LayerTouchHelper(@NonNull Callback callback) {
        super(callback);
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView == null) return;
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
                        if (holder instanceof BaseLayerViewHolder && isOnView(((BaseLayerViewHolder) holder).getTapView(), e)) {
                            startDrag(holder);
                        }
                    }
                }
                return false;
            }
        });
    }

    private static boolean isOnView(View view, MotionEvent e) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        int[] viewPos = new int[2];
        view.getLocationOnScreen(viewPos);
        float x = e.getRawX();
        float y = e.getRawY();
        return x >= viewPos[0] && x < viewPos[0] + view.getWidth() && y >= viewPos[1] && y < viewPos[1] + view.getHeight();
    }

    /**
     * Callback whose row drawing and clean-up go through ElevatedTouchUi.
     */
    public abstract static class Callback extends ItemTouchHelper.Callback {
        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            ElevatedTouchUi.instance.clearView(viewHolder.itemView);
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            ElevatedTouchUi.instance.onDraw(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (viewHolder != null) {
                ElevatedTouchUi.instance.onDrawOver(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
            }
        }
    }
}
