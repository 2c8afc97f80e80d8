/*
 * Shows a row of photo thumbnails with one of them marked as selected. bindItem loads each
 * PhotoItem with Glide, from its uri when set and otherwise from its path, and shows the row's
 * mask only at selectedPosition. Taps go through handleItemClick to the listener with the bound
 * position. setSelectedPosition re-binds just the old and new rows so the mask moves.
 */
package app.dev.watermark.screen.watermaker.preview;

import android.view.View;
import android.widget.ImageView;

import app.dev.watermark.base.BaseAdapter2;
import app.dev.watermark.screen.picker_image.adapter.PhotoItem;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewAdapter extends BaseAdapter2 {
    OnItemClickListener listener;
    List<PhotoItem> items = new ArrayList<>();
    /**
     * Row that was selected before the latest setSelectedPosition call; it is -1 only until the
     * first call.
     */
    int previousPosition = -1;
    int selectedPosition = 0;

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    public class PhotoViewHolder extends BaseAdapter2.BaseViewHolder {
        ImageView image;
        View mask;

        public PhotoViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imv);
            this.mask = view.findViewById(R.id.mask);
        }
    }

    /**
     * The view argument is not read; with no listener set, taps do nothing.
     */
    private void handleItemClick(int i, View view) {
        OnItemClickListener onItemClickListener = this.listener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(i);
        }
    }

    @Override
    protected void bindItem(BaseAdapter2.BaseViewHolder baseViewHolder, int i) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) baseViewHolder;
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
        // A single override value requests a square the size of the image view's current width,
        // which is 0 before the view is laid out.
        builder.apply(options.override(photoViewHolder.image.getWidth())).into(photoViewHolder.image);
        photoViewHolder.mask.setVisibility(i == this.selectedPosition ? View.VISIBLE : View.INVISIBLE);
        // The lambda keeps the position from this bind, so the row reports that position until it
        // is bound again.
        photoViewHolder.itemView.setOnClickListener(view -> handleItemClick(i, view));
    }

    @Override
    protected int countItems() {
        return this.items.size();
    }

    @Override
    protected PhotoViewHolder createViewHolder(View view) {
        return new PhotoViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_photo_preview;
    }

    public void setItems(List<PhotoItem> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    /**
     * Example: with 0 selected, calling with 3 sets previous to 0 and selected to 3, then rows 0
     * and 3 re-bind to move the mask.
     */
    public void setSelectedPosition(int position) {
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(this.previousPosition);
        notifyItemChanged(this.selectedPosition);
    }
}
