/*
 * Shows the same kind of color list as square swatches, with the entry 23 as a none option and 24
 * as a picker option. Each row has one clickable container. onItemClicked picks the callback from
 * the entry value, then moves the highlight and reports the position. Here selection runs
 * synchronously and refreshes both rows even when the same row is tapped again.
 */
package app.dev.watermark.screen.create.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ColorAdapter2 extends RecyclerView.Adapter<ColorAdapter2.ColorViewHolder2> {
    List<Integer> colors;
    int selected = -1;
    int previous = -1;
    ColorPickerListener listener;
    Context context;

    public ColorAdapter2(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * Without a listener the tap changes nothing, not even the highlight. Otherwise the
     * kind-specific callback fires first, then the highlight moves, then onItemSelected. For
     * example, tapping 24 at index 5 calls onPickerSelected, then select(5), then
     * onItemSelected(5).
     */
    private void onItemClicked(Integer c, int position, View v) {
        if (listener == null) return;
        if (c==23) {
            listener.onNoneSelected();
        } else if (c==24) {
            listener.onPickerSelected();
        } else {
            listener.onColorSelected(c);
        }
        select(position);
        listener.onItemSelected(position);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder2 holder, final int position) {
        // c is a boxed Integer, and the comparisons with 23 and 24 unbox it to int.
        final Integer c = colors.get(position);
        if (c==23) {
            holder.colorImage.setVisibility(View.INVISIBLE);
            holder.noneView.setVisibility(View.VISIBLE);
            holder.pickerView.setVisibility(View.INVISIBLE);
        } else if (c==24) {
            holder.colorImage.setVisibility(View.INVISIBLE);
            holder.noneView.setVisibility(View.INVISIBLE);
            holder.pickerView.setVisibility(View.VISIBLE);
        } else {
            holder.colorImage.setVisibility(View.VISIBLE);
            holder.noneView.setVisibility(View.INVISIBLE);
            holder.pickerView.setVisibility(View.INVISIBLE);
            // Regular entries paint the color as the image's background, not as a drawable.
            holder.colorImage.setBackgroundColor(c);
        }
        if (selected == position) {
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
        }
        holder.container.setOnClickListener(v -> onItemClicked(c, position, v));
    }

    @Override
    public ColorViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_square, parent, false);
        ColorViewHolder2 vh = new ColorViewHolder2(view);
        return vh;
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    /**
     * There is no early return. Selecting the current row again rebinds it with its mask still
     * visible, while previous keeps the old index so that row's mask is cleared on rebind.
     */
    public void select(int pos) {
        previous = selected;
        selected = pos;
        notifyItemChanged(previous);
        notifyItemChanged(selected);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class ColorViewHolder2 extends RecyclerView.ViewHolder{
        RoundedImageView colorImage;
        View mask;
        View noneView;
        View pickerView;
        View container;

        public ColorViewHolder2(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.imvColor);
            mask = itemView.findViewById(R.id.mask);
            noneView = itemView.findViewById(R.id.imvNone);
            pickerView = itemView.findViewById(R.id.imvPicker);
            container = itemView.findViewById(R.id.item);
        }
    }
}
