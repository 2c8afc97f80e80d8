/*
 * Shows tag chips, each with an optional "new" badge, and keeps at most one chip highlighted. A
 * tap toggles that chip, reports the change through TagSelectListener and redraws the affected
 * rows. clearSelection and updateSelection move the highlight without calling the listener.
 */
package app.dev.watermark.screen.font.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.network.tag.TagItem;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    List<TagItem> tags = new ArrayList<>();
    /**
     * Public so callers can read the current chip; -1 means none is selected.
     */
    public int selectedPosition = -1;
    int previousPosition = -1;
    TagSelectListener listener;

    private void onTagClick(int position, View view) {
        selectTag(position);
    }

    /**
     * Removes the highlight without telling the listener, redrawing only the row that was
     * selected.
     */
    public void clearSelection() {
        int position = selectedPosition;
        if (position != -1) {
            previousPosition = position;
            selectedPosition = -1;
            notifyItemChanged(position);
        }
    }

    public TagItem getTag(int position) {
        return tags.get(position);
    }

    public List<TagItem> getTags() {
        return tags;
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        TagItem tag = tags.get(position);

        holder.tagName.setText(tag.tag);

        // The badge follows the item's newFlag on every bind, since holders are reused.
        if (tag.newFlag)
            holder.newBadge.setVisibility(View.VISIBLE);
        else
            holder.newBadge.setVisibility(View.GONE);

        if (selectedPosition == position)
            holder.root.setBackgroundResource(R.drawable.bg_select_tag);
        else
            holder.root.setBackgroundResource(R.drawable.stroke_back_white_10);

        // The lambda captures the position given at bind time.
        holder.itemView.setOnClickListener(v -> onTagClick(position, v));
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tag_font, parent, false);
        return new TagViewHolder(view);
    }

    /**
     * Toggles selection: with chip 2 selected, tapping 2 again turns position into -1, calls
     * onTagCleared and clears the highlight; tapping 3 calls onTagSelected with tag 3's text and
     * moves the highlight there. The listener has no null check, so it must be set first.
     */
    public void selectTag(int position) {
        if (selectedPosition == position) {
            position = -1;

            listener.onTagCleared();
        } else {
            listener.onTagSelected(tags.get(position).tag);
        }

        updateSelection(position);
    }

    /**
     * Redraws the old and the new row so the highlight moves, with no listener callback.
     */
    public void updateSelection(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tagName;
        View root, newBadge;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            tagName = itemView.findViewById(R.id.tvTag);
            root = itemView.findViewById(R.id.root);
            newBadge = itemView.findViewById(R.id.imvNew);
        }
    }

    /**
     * Replaces the list and redraws everything; selectedPosition stays as it was.
     */
    public void setTags(List<TagItem> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public interface TagSelectListener {
        void onTagSelected(String tag);
        void onTagCleared();
    }
}
