/*
 * Turns drag gestures on the layer list into LayerTouchListener calls: moves report adapter
 * positions, and pick-up and release report the touched LayerViewHolder.
 */
package app.dev.watermark.screen.create.layers;

import androidx.recyclerview.widget.RecyclerView;

public class LayerTouchCallback extends LayerTouchHelper.Callback {

    private final LayerTouchListener listener;

    public interface LayerTouchListener {
        void onItemMove(int fromPosition, int toPosition);

        void onItemReleased(LayerAdapter.LayerViewHolder currentTouch);

        void onItemSelected(LayerAdapter.LayerViewHolder currentTouch);
    }


    public LayerTouchCallback(LayerTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag only, swiping is disabled
        final int dragFlags = 3;
        final int swipeFlags = 0;
        return LayerTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The superclass clears the drag visuals first, then the listener is told the item was
        // released.
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof LayerAdapter.LayerViewHolder) {
            LayerAdapter.LayerViewHolder currentTouch = (LayerAdapter.LayerViewHolder) viewHolder;
            listener.onItemReleased(currentTouch);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only a nonzero action state is forwarded, so the listener is not called when the state
        // returns to zero.
        if (actionState != 0) {
            if (viewHolder instanceof LayerAdapter.LayerViewHolder) {
                LayerAdapter.LayerViewHolder currentTouch = (LayerAdapter.LayerViewHolder) viewHolder;
                listener.onItemSelected(currentTouch);
            }
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long press never starts a drag here.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Forwards both adapter positions and always accepts the move, so every target the row
        // passes over is swapped with it.
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

}
