/*
 * Binds a list of LayerItem entries to rows that show a thumbnail for sticker layers or a name for
 * text layers, plus hide, lock and remove buttons that act directly on the layer views. It is also
 * the LayerTouchListener, so drag moves reorder the same list in place and releases reach
 * LayerAdapterListener.onDragEnd. The list is held by reference, so callers reading getLayers see
 * the reordered list.
 */
package app.dev.watermark.screen.create.layers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.ws_view.TransformHandleView;
import app.dev.watermark.ws_view.sticker.StickerView;
import app.dev.watermark.ws_view.text.TextEditView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.List;

public class LayerAdapter extends RecyclerView.Adapter<LayerAdapter.LayerViewHolder> implements LayerTouchCallback.LayerTouchListener{

    /**
     * Callbacks to the screen that owns the layer views; only the lock handler checks the listener
     * for null, so it is set through setListener before rows are clicked or dragged.
     */
    public interface LayerAdapterListener{
        void onLayerToggled();
        void onLayerRemoved(TransformHandleView layer);
        void onDragEnd();
    }

    List<LayerItem> layers;

    Context context;

    int selectedIndex=-1;

    LayerAdapterListener listener;

    public LayerAdapter(List<LayerItem> layers) {
        this.layers = layers;
    }

    @Override
    public LayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new LayerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_layer,parent,false));
    }

    @Override
    public void onBindViewHolder(LayerViewHolder holder, int position) {
        LayerItem layerItem = layers.get(position);

        // Layers that are neither StickerView nor TextEditView keep whatever thumbnail and label
        // visibility the recycled holder last had.
        if (layerItem.layer instanceof StickerView) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.label.setVisibility(View.INVISIBLE);
            holder.thumbnail.setImageBitmap(layerItem.thumbnail);
        } else if (layerItem.layer instanceof TextEditView) {
            holder.thumbnail.setVisibility(View.INVISIBLE);
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(layerItem.name);
        }

        // The eye icon follows the layer view's own visibility and the lock icon follows its dirty
        // flag, so toggles made through the holder show once notifyItemChanged rebinds the row.
        if (layerItem.layer.getVisibility() == View.VISIBLE) {
            holder.hideButton.setImageResource(R.drawable.ic_see);
        } else holder.hideButton.setImageResource(R.drawable.ic_hide);

        if (layerItem.layer.dirty) {
            holder.lockButton.setImageResource(R.drawable.ic_lock);
        } else holder.lockButton.setImageResource(R.drawable.ic_unlock);

        // The position is captured at bind time; a click hands that row's layer to onLayerRemoved.
        holder.itemView.setOnClickListener((v)-> onItemClick(position,v));
    }

    private void onItemClick(int i, View v) {
        TransformHandleView layer=layers.get(i).layer;
        listener.onLayerRemoved(layer);
    }

    @Override
    public int getItemCount() {
        return layers.size();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {

    }



    public void setLayers(List<LayerItem> layers) {
        this.layers = layers;
        notifyDataSetChanged();
    }

    public List<LayerItem> getLayers() {
        return layers;
    }

    public void setListener(LayerAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries rather than shifting the rows between them, then reports the move
        // and rebinds both ends with a payload.
        swapLayers(fromPosition,toPosition);
        notifyItemMoved(fromPosition, toPosition);
        notifyItemChanged(fromPosition, Boolean.TRUE);
        notifyItemChanged(toPosition, Boolean.TRUE);
    }

    @Override
    public void onItemReleased(LayerViewHolder currentTouch) {
        // Returns the thumbnail to normal size before telling the listener the drag finished.
        currentTouch.thumbnail.animate().scaleX(1f).setDuration(50).start();
        currentTouch.thumbnail.animate().scaleY(1f).setDuration(50).start();
        listener.onDragEnd();
    }

    @Override
    public void onItemSelected(LayerViewHolder currentTouch) {
        // Enlarges the thumbnail to 120% to mark the row as picked up.
        currentTouch.thumbnail.animate().scaleX(1.2f).setDuration(50).start();
        currentTouch.thumbnail.animate().scaleY(1.2f).setDuration(50).start();
    }

    /**
     * Exchanges the items at the two positions by replacing each in place. With [A,B,C,D] from 1
     * to 3, item1 is B and item2 is D; the first pair of steps gives [A,B,C,B], the second gives
     * [A,D,C,B]. The size never changes, and both indices must be in range.
     */
    private void swapLayers(int fromPosition, int toPosition) {
        LayerItem item1 = layers.get(fromPosition);
        LayerItem item2 = layers.get(toPosition);

        layers.remove(toPosition);
        layers.add(toPosition, item1);

        layers.remove(fromPosition);
        layers.add(fromPosition, item2);

    }


    /**
     * Row holder that reads the live adapter position on each button click, so the handlers act on
     * the right layer after rows move.
     */
    public class LayerViewHolder extends BaseLayerViewHolder {
        ImageView thumbnail;
        TextView label;
        ImageView lockButton;
        ImageView hideButton;
        View tapButton;
        View removeButton;

        public LayerViewHolder(@NonNull View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.imv);
            this.label = itemView.findViewById(R.id.text);
            this.lockButton = itemView.findViewById(R.id.btnLock);
            this.hideButton = itemView.findViewById(R.id.btnHide);
            this.tapButton = itemView.findViewById(R.id.btnTap);
            this.removeButton = itemView.findViewById(R.id.btnRemove);

            lockButton.setOnClickListener(this::onLockClick);
            hideButton.setOnClickListener(this::onHideClick);
            removeButton.setOnClickListener(this::onRemoveClick);
        }

        private void onLockClick(View view) {
            // Lock state is toggled on the layer view itself; the row is rebound to refresh the
            // icon and then the listener is told.
            TransformHandleView layer = layers.get(getAdapterPosition()).layer;

            if (layer instanceof TextEditView) {
                ((TextEditView)layer).toggleLock();
            } else if (layer instanceof StickerView) {
                ((StickerView)layer).toggleLock();
            }
            notifyItemChanged(getAdapterPosition());
            if (listener != null) listener.onLayerToggled();
        }

        @Override
        View getTapView() {
            return tapButton;
        }

        private void onHideClick(View view) {
            // Visibility is toggled on the layer view; rebinding picks the eye icon from its new
            // visibility.
            TransformHandleView layer = layers.get(getAdapterPosition()).layer;
            if (layer instanceof TextEditView) {
                ((TextEditView)layer).toggleVisibility();
            } else if (layer instanceof StickerView) {
                ((StickerView)layer).toggleVisibility();
            }
            notifyItemChanged(getAdapterPosition());
        }

        private void onRemoveClick(View view) {
            // Removal is handed to the layer's onDelete; the list and the rows are not changed
            // here.
            TransformHandleView layer = layers.get(getAdapterPosition()).layer;
            if (layer instanceof TextEditView) {
                ((TextEditView)layer).onDelete();
            } else if (layer instanceof StickerView) {
                ((StickerView)layer).onDelete();
            }
        }
    }
}
