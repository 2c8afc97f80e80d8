/*
 * Lists photo thumbnails, each captioned with a shared label followed by its position. bindItem
 * loads the image from the item's uri, or from its path when the uri is null, and writes label + i
 * into the name view. getLabelAt builds the same string, so it matches the caption shown for that
 * row. setItems and setLabel both re-bind every row.
 */
package app.dev.watermark.screen.watermaker.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dev.watermark.base.BaseAdapter2;
import app.dev.watermark.screen.picker_image.adapter.PhotoItem;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class PreviewNameAdapter extends BaseAdapter2 {
    List<PhotoItem> items = new ArrayList<>();
    /**
     * Prefix for every caption; with this default, row 3 reads Watermark3.
     */
    String label = "Watermark";

    public class PreviewNameViewHolder extends BaseAdapter2.BaseViewHolder {
        ImageView image;
        TextView name;

        public PreviewNameViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imv);
            this.name = (TextView) view.findViewById(R.id.tvName);
        }
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * The position is appended as decimal digits, so a null label gives null followed by the
     * number.
     */
    public String getLabelAt(int i) {
        return this.label + i;
    }

    @Override
    protected void bindItem(BaseAdapter2.BaseViewHolder baseViewHolder, int i) {
        PreviewNameViewHolder previewNameViewHolder = (PreviewNameViewHolder) baseViewHolder;
        RequestBuilder builder;
        BaseRequestOptions<RequestOptions> options;
        PhotoItem photoItem = this.items.get(i);
        if (photoItem.uri == null) {
            builder = Glide.with(this.context).load(photoItem.getPath());
            options = new RequestOptions();
        } else {
            builder = Glide.with(this.context).load(photoItem.uri);
            options = new RequestOptions();
        }
        // Requests a square sized to the image view's current width, which is 0 before layout.
        builder.apply(options.override(previewNameViewHolder.image.getWidth())).into(previewNameViewHolder.image);
        TextView textView = previewNameViewHolder.name;
        textView.setText(this.label + i);
    }

    @Override
    protected int countItems() {
        return this.items.size();
    }

    @Override
    protected PreviewNameViewHolder createViewHolder(View view) {
        return new PreviewNameViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_preview_name;
    }

    public void setItems(List<PhotoItem> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Re-binds all rows because every caption contains the label.
     */
    public void setLabel(String str) {
        this.label = str;
        notifyDataSetChanged();
    }
}
