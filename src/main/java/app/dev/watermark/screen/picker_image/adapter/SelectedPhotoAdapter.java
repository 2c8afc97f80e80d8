/*
 * Strip of the photos currently chosen, each shown with a thumbnail, a remove button and an
 * optional duration label. Items are added one at a time with no duplicates or in bulk, and
 * removed by button, item, index or list. A remove-button tap first updates the list and then
 * tells the listener the item and the position it had. Thumbnails load from the Uri when one is
 * set and from the path otherwise.
 */
package app.dev.watermark.screen.picker_image.adapter;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dev.watermark.base.BaseAdapter2;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectedPhotoAdapter extends BaseAdapter2 {
    List<PhotoItem> items = new ArrayList<>();
    SelectedPhotoListener listener;

    boolean showDuration = false;

    public SelectedPhotoAdapter(boolean showDuration) {
        this.showDuration = showDuration;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_photo_select;
    }

    @Override
    protected SelectedPhotoViewHolder createViewHolder(View itemView) {
        return new SelectedPhotoViewHolder(itemView);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int index) {
        SelectedPhotoViewHolder holder = (SelectedPhotoViewHolder) viewHolder;
        PhotoItem item = items.get(index);

        // A null uri marks a path-based item.
        if (item.uri == null) {
            // The signature key is the current time, so it differs on every bind and Glide decodes
            // the image again instead of reusing a cached one.
            Glide.with(context).load(item.getPath())
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(holder.thumbnail);
        } else {
            Glide.with(context).load(item.uri)
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(holder.thumbnail);
        }
        // The index is looked up when the button is clicked, so a removal before the rows are
        // rebound does not leave it stale.
        holder.removeButton.setOnClickListener(view -> {
                    int current = items.indexOf(item);
                    // A negative index means the item has already been removed, so a second tap on
                    // a stale row does nothing.
                    if (current >= 0) {
                        onRemoveClicked(current, item, view);
                    }
                }
        );

        if (showDuration) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.VISIBLE);
            // Read on the main thread during bind. The label shows the raw millisecond string, for
            // example 125500 rather than 2:05.
            holder.durationText.setText(readDuration(item.getPath()));
        } else {
            holder.playIcon.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
        }
    }

    /**
     * Removal happens before the callback, so the listener sees the list without the item, and
     * index is the position it had.
     */
    private void onRemoveClicked(int index, PhotoItem item, View view) {
        removePhotoAt(index);
        if (listener != null) {
            listener.onPhotoRemoved(item, index);
        }
    }

    @Override
    protected int countItems() {
        return items.size();
    }

    /**
     * List.contains skips an item that is already present, so a repeated add does nothing. Only
     * the new last row is notified.
     */
    public void addPhoto(PhotoItem item) {
        if (!items.contains(item)) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    public void addPhotos(List<PhotoItem> photos) {
        // Unlike addPhoto, this does not check for duplicates.
        items.addAll(photos);
        notifyDataSetChanged();
    }

    public void clearPhotos() {
        // Swaps in a new list instead of clearing the old one, so a list obtained earlier from
        // getPhotos keeps its items.
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Items that are not present are left alone by List.remove. One full refresh follows the loop.
     */
    public void removePhotos(List<PhotoItem> selectedItems) {
        for (int i = 0; i < selectedItems.size(); i++) {
            PhotoItem item = selectedItems.get(i);
            items.remove(item);
        }
        notifyDataSetChanged();
    }

    public List<PhotoItem> getPhotos() {
        return items;
    }

    public String getPathAt(int index) {
        return items.get(index).getPath();
    }

    /**
     * index must be in range. After the removal is announced, rows from index onward are marked
     * changed so their positions are rebound. For example, removing index 1 of 4 leaves 3 items
     * and rebinds from position 1.
     */
    public void removePhotoAt(int index) {
        items.remove(index);

        notifyItemRemoved(index);
        notifyItemRangeChanged(index, items.size());
    }

    public void removePhoto(PhotoItem item) {
        // The position is looked up before removal, because the item can no longer be found
        // afterwards.
        int index = items.indexOf(item);
        items.remove(item);

        notifyItemRemoved(index);
        notifyItemRangeChanged(index, items.size());
    }

    public void setListener(SelectedPhotoListener listener) {
        this.listener = listener;
    }

    // Returns the raw duration value in milliseconds, or "" when it can't be read.
    private String readDuration(String path) {
        try {
            MediaMetadataRetriever metaRetl = new MediaMetadataRetriever();
            metaRetl.setDataSource(context, Uri.fromFile(new File(path)));
            String duration = metaRetl.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            metaRetl.release();
            return duration;
        } catch (Exception e) {
            return "";
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    //                              INTERFACE                                //
    ///////////////////////////////////////////////////////////////////////////

    public interface SelectedPhotoListener {
        /**
         * index is the position the item held before it was removed.
         */
        void onPhotoRemoved(PhotoItem item, int index);
    }

    public class SelectedPhotoViewHolder extends BaseViewHolder {
        ImageView thumbnail;
        ImageView removeButton;
        ImageView playIcon;
        TextView durationText;

        public SelectedPhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.imvPhoto);
            removeButton = itemView.findViewById(R.id.imvRemove);
            playIcon = itemView.findViewById(R.id.imvPlay);
            durationText = itemView.findViewById(R.id.tvDuration);
        }
    }
}
