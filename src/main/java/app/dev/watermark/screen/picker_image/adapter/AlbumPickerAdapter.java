/*
 * Shows a list of albums and reports a tapped album to an optional listener. Each row shows a
 * thumbnail that Glide loads from the item's link, plus the item's title. BaseAdapter2 drives the
 * rows through getLayoutId, createViewHolder, bindItem and countItems. setAlbums replaces the
 * whole list and refreshes every row.
 */
package app.dev.watermark.screen.picker_image.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dev.watermark.base.BaseAdapter2;
import app.dev.watermark.data.model.LinkItem;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AlbumPickerAdapter extends BaseAdapter2 {
    List<LinkItem> albums = new ArrayList<>();
    AlbumSelectListener listener;

    /**
     * Keeps the caller's list itself, so later changes the caller makes appear only after another
     * refresh. A null list would fail in countItems.
     */
    public void setAlbums(List<LinkItem> list) {
        this.albums = list;
        notifyDataSetChanged();
    }

    public void setListener(AlbumSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_album_picker;
    }

    @Override
    protected AlbumViewHolder createViewHolder(View itemView) {
        return new AlbumViewHolder(itemView);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int index) {
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        LinkItem linkItem = albums.get(index);
        Glide.with(context)
                .load(linkItem.getLink())
                .into(holder.thumbnail);
        holder.folderName.setText(linkItem.getTitle());
        // The click listener is set again on every bind, so a recycled row always reports the
        // album it currently shows.
        holder.itemView.setOnClickListener((view) -> {
            onAlbumClicked(linkItem, view);
        });
    }

    @Override
    protected int countItems() {
        return albums.size();
    }

    private void onAlbumClicked(LinkItem linkItem, View view) {
        // Clicks that happen before setListener is called are dropped.
        if (listener != null) {
            listener.onAlbumSelected(linkItem);
        }
    }

    public interface AlbumSelectListener {
        void onAlbumSelected(LinkItem link);
    }

    class AlbumViewHolder extends BaseViewHolder {
        ImageView thumbnail;
        TextView folderName;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.imvPhoto);
            folderName = (TextView) itemView.findViewById(R.id.tvFolder);
        }
    }
}
