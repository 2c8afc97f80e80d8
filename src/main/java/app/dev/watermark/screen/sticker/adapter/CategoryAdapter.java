/*
 * Shows sticker categories as a list of rows, each with a display title, a highlight frame on the
 * selected row and a "new" badge. A tap goes through onItemClicked to the registered
 * CategoryClickListener with the category's raw name and position. A tap does not move the
 * highlight by itself; it moves only when setSelectedPosition is called. setCategories swaps the
 * backing list and redraws every row. The listener must be set before any row is tapped, because
 * onItemClicked calls it without a null check.
 */
package app.dev.watermark.screen.sticker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.sticker.model.StickerCategory;
import app.dev.watermark.util.TemplateNames;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    List<StickerCategory> categories = new ArrayList<>();
    /**
     * -1 means nothing is selected; no row position equals it, so every row gets the plain
     * background.
     */
    int selectedPosition = -1;
    /**
     * Keeps the selection from before the latest setSelectedPosition call, so that row can be
     * redrawn without its frame.
     */
    int previousPosition = -1;
    CategoryClickListener listener;

    private void onItemClicked(int position, View view) {
        // Passes the raw category name, not the translated title shown in the row.
        listener.onCategoryClick(categories.get(position).name, position);
    }

    public List<StickerCategory> getCategories() {
        return categories;
    }

    public interface CategoryClickListener {
        void onCategoryClick(String title, int position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View maskView;
        View newBadge;

        public CategoryViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvName);
            maskView = view.findViewById(R.id.llMask);
            newBadge = view.findViewById(R.id.icNew);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder viewHolder, int position) {
        // The row shows the title that TemplateNames maps from the raw name, not the name itself.
        viewHolder.nameText.setText(TemplateNames.getTemplateTitle(categories.get(position).name));
        // Holders are reused, so the plain background is set explicitly on every row that is not
        // selected.
        viewHolder.maskView.setBackgroundResource((selectedPosition == position) ? R.drawable.stroke_select_5 : R.drawable.solid_white_5);
        viewHolder.newBadge.setVisibility(categories.get(position).isNew ? View.VISIBLE : View.INVISIBLE);
        // The click lambda captures the position passed to this bind call.
        viewHolder.itemView.setOnClickListener(view -> this.onItemClicked(position, view));
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sticekr_category, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setSelectedPosition(int position) {
        // Both rows are rebound: moving from 2 to 5 redraws row 5 with the frame and row 2 without
        // it.
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(this.previousPosition);
    }

    public void setCategories(List<StickerCategory> categories) {
        // The list is kept by reference, so later edits by the caller appear only after another
        // notify call.
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setOnCategoryClickListener(CategoryClickListener categoryClickListener){
        listener = categoryClickListener;
    }
}
