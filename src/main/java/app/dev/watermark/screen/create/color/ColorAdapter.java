/*
 * Binds a list of color ints to a RecyclerView of circle swatches. The entries 23 and 24 show the
 * none and picker icons instead of a colored circle. A tap on any of the three views first calls
 * select, which posts updateSelection to the main thread, then fires the matching
 * ColorPickerListener callback and onItemSelected. The selected and previous indices decide which
 * row shows its mask.
 */
package app.dev.watermark.screen.create.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.ws_view.CircleView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    List<Integer> colors;
    /**
     * Index of the highlighted row; -1 until something is selected.
     */
    int selected = -1;
    int previous = -1;
    ColorPickerListener listener;
    Context context;

    public ColorAdapter(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * The selection is requested before the listener fires, but because select posts to the main
     * thread, the mask can change after the callbacks return. setListener must have been called
     * before any tap reaches here.
     */
    private void onColorClicked(int pos, int color, View view) {
        select(pos);
        listener.onColorSelected(color);
        listener.onItemSelected(pos);
    }

    private void onPickerClicked(int pos, View view) {
        select(pos);
        listener.onPickerSelected();
        listener.onItemSelected(pos);
    }

    private void onNoneClicked(int pos, View view) {
        select(pos);
        listener.onNoneSelected();
        listener.onItemSelected(pos);
    }

    /**
     * onBindViewHolder compares each position with selected, so rebinding the new row shows its
     * mask and rebinding the old row hides it.
     */
    private void updateSelection(int pos) {
        previous = selected;
        selected = pos;
        notifyItemChanged(pos);
        notifyItemChanged(previous);
    }

    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {
        final int c = colors.get(position);
        // For 23 only the none icon is visible, and the color container is hidden, so its click
        // listener cannot be reached.
        if (c == 23) {
            holder.noneView.setVisibility(View.VISIBLE);
            holder.pickerView.setVisibility(View.INVISIBLE);
            holder.container.setVisibility(View.INVISIBLE);
        } else if (c == 24) {
            holder.pickerView.setVisibility(View.VISIBLE);
            holder.noneView.setVisibility(View.INVISIBLE);
            holder.container.setVisibility(View.INVISIBLE);
        } else {
            holder.colorView.setColor(c);
            holder.noneView.setVisibility(View.INVISIBLE);
            holder.pickerView.setVisibility(View.INVISIBLE);
            holder.container.setVisibility(View.VISIBLE);
        }
        // The mask is set both ways because recycled holders keep the state from their last bind.
        if (selected==position) {
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
        }
        holder.container.setOnClickListener(v -> onColorClicked(position, c, v));
        holder.noneView.setOnClickListener(v -> onNoneClicked(position, v));
        holder.pickerView.setOnClickListener(v -> onPickerClicked(position, v));
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_edit, parent, false);
        ColorViewHolder vh = new ColorViewHolder(view);
        return vh;
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    /**
     * A repeated tap on the highlighted row returns here and posts no refresh. The check reads
     * selected before any earlier posted update has run.
     */
    public void select(int pos) {
        if (selected==pos) return;
        BaseFragment.runOnMainThread(() -> updateSelection(pos));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder{
        CircleView colorView;
        ImageView noneView;
        ImageView pickerView;
        View mask;
        View container;
        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.itemColor);
            noneView = itemView.findViewById(R.id.imvNone);
            pickerView = itemView.findViewById(R.id.imvPicker);
            mask = itemView.findViewById(R.id.mask);
            container = itemView.findViewById(R.id.llImvColor);
        }
    }
}
