/*
 * Feeds the saved-project grid from a list of ProjectItem. Each row shows the item's date label
 * and a thumbnail that Glide loads from its file path. Taps on the row and on its delete button
 * are sent to the registered listener, together with the item and the position the row was bound
 * at. The context used by Glide is taken from the parent when rows are created, so it is set
 * before any row is bound. setItems keeps the caller's list instead of copying it, and removeItem
 * changes that list in place.
 */
package app.dev.watermark.screen.my_project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ProjectViewHolder> {
    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        ImageView thumbImage;
        View deleteButton;

        public ProjectViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.tvDate);
            thumbImage = (ImageView) view.findViewById(R.id.imvThumb);
            deleteButton = view.findViewById(R.id.btnDelete);
        }
    }

    public interface OnProjectClickListener {
        void onDeleteClick(ProjectItem projectItem, int position);

        void onItemClick(ProjectItem projectItem, int position);
    }

    /**
     * Set in onCreateViewHolder, so it is available by the time onBindViewHolder runs.
     */
    Context context;
    /**
     * Must be set before the first tap, because both click paths call it without a null check.
     */
    OnProjectClickListener clickListener;
    /**
     * Starts empty, so the grid shows no rows until setItems is called.
     */
    List<ProjectItem> items = new ArrayList<>();

    private void itemClicked(ProjectItem item, int position, View view) {
        this.clickListener.onItemClick(item, position);
    }

    private void deleteClicked(ProjectItem item, int position, View view) {
        this.clickListener.onDeleteClick(item, position);
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, final int position) {
        final ProjectItem projectItem = this.items.get(position);
        holder.dateText.setText(projectItem.dateLabel);
        Glide.with(this.context).load(new File(projectItem.thumbPath)).into(holder.thumbImage);
        // The listeners capture this bind's position; they are replaced each time the row is bound
        // again.
        holder.itemView.setOnClickListener(view -> itemClicked(projectItem, position, view));
        holder.deleteButton.setOnClickListener(view -> deleteClicked(projectItem, position, view));
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.context = viewGroup.getContext();
        return new ProjectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_project, viewGroup, false));
    }

    /**
     * Removes the item and then rebinds the rows after it. The range count is the new size, which
     * covers every row from position to the end; for example, removing position 1 of 5 notifies
     * four rows from position 1.
     */
    public void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, this.items.size());
    }

    /**
     * Stores the caller's list as given and redraws every row.
     */
    public void setItems(List<ProjectItem> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public void setOnProjectClickListener(OnProjectClickListener onProjectClickListener) {
        this.clickListener = onProjectClickListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
