/*
 * Shows a list of palettes, where each entry is a null item drawn as a none icon, a palette whose
 * first color is 24 drawn as an add icon, or any other palette drawn by TPPaletteView. A tap
 * reports the choice to the registered PaletteListener and then moves the highlight mask by
 * rebinding the newly selected row and the previously selected row. The selected index lives only
 * in this adapter and is checked on every bind to show or hide the mask.
 */
package app.dev.watermark.screen.create.palette;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.ws_view.palette.TPPaletteView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.List;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.PaletteHolder>{
    List<PaletteModel> items;
    /**
     * Index of the highlighted row, -1 while nothing is selected; previousIndex keeps the value it
     * replaced so both rows can be redrawn.
     */
    int selectedIndex = -1;
    int previousIndex = -1;
    Context context;
    PaletteListener listener;

    public PaletteAdapter(List<PaletteModel> items) {
        this.items = items;
    }

    /**
     * Does nothing without a listener, so the highlight only moves when one is set; the listener
     * hears the palette or none choice first, then the index, and only after that is the row
     * highlighted.
     */
    private void onItemClicked(PaletteModel paletteModel, int index, View v) {
        if (listener != null) {
            if (paletteModel == null) {
                listener.onNoneSelected();
            } else {
                listener.onPaletteSelected(paletteModel);
            }

            listener.onItemSelected(index);

            setSelectedIndex(index);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PaletteHolder holder, final int position) {
        final PaletteModel item = items.get(position);

        if (item == null) {
            holder.noneView.setVisibility(View.VISIBLE);
            holder.noneView.setImageResource(R.drawable.ic_none);
            holder.paletteView.setVisibility(View.INVISIBLE);

        } else if (item.colors.get(0) == 24){
            holder.noneView.setVisibility(View.VISIBLE);
            holder.noneView.setImageResource(R.drawable.ic_add_2);
            holder.paletteView.setVisibility(View.INVISIBLE);
        } else {
            holder.paletteView.setPaletteModel(item);
            holder.paletteView.setVisibility(View.VISIBLE);
            holder.noneView.setVisibility(View.INVISIBLE);
        }

        // The handler captures the position from this bind, and that is the index it reports.
        holder.clickTarget.setOnClickListener(view -> onItemClicked(item, position, view));


        if (position == selectedIndex) {
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public PaletteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        View root = inflater.inflate(R.layout.item_palette, parent, false);
        return new PaletteHolder(root);
    }

    public void setListener(PaletteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PaletteHolder extends RecyclerView.ViewHolder {

        TPPaletteView paletteView;
        View maskView;
        View clickTarget;
        ImageView noneView;

        public PaletteHolder(@NonNull View itemView) {
            super(itemView);
            paletteView = itemView.findViewById(R.id.imvPalette);
            maskView = itemView.findViewById(R.id.mask);
            noneView = itemView.findViewById(R.id.imvNone);
            clickTarget = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Rebinding both rows lets onBindViewHolder show the mask on the new row and hide it on the
     * old one; picking the same row again just rebinds it twice.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.previousIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        notifyItemChanged(this.selectedIndex);
        notifyItemChanged(this.previousIndex);
    }
}
