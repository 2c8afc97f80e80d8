/*
 * Shows background thumbnails in a RecyclerView, choosing for each StickerItem how to load its
 * image from its path and sourceType. "None" and "Gallery" entries show fixed icons; type 1 loads
 * from app assets, type 2 loads path directly, and type 3 uses a thumbnail cached in the app's
 * files directory or downloads it and caches it on a background thread. Tapping an item moves the
 * highlight through setSelectedPosition, records clickedPosition and reports to the callback;
 * setSelectedLocalFile and setSelectedRemoteUrl later rewrite the item at clickedPosition. context
 * is captured in onCreateViewHolder, so binding and saving rely on at least one holder having been
 * created.
 */
package app.dev.watermark.screen.background.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.sticker.adapter.ItemCallback;
import app.dev.watermark.screen.sticker.model.StickerItem;
import app.dev.watermark.util.ThumbnailUrls;
import app.media.file.FileHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundThumbAdapter extends RecyclerView.Adapter<BackgroundThumbAdapter.ThumbHolder> {
    /**
     * Read only in onBindViewHolder, so a change shows up only after items are rebound.
     */
    public boolean disabled = false;
    List<StickerItem> stickers = new ArrayList<>();
    ItemCallback<StickerItem> itemClickListener;
    Context context;
    /**
     * Starts at 0, so setSelectedLocalFile and setSelectedRemoteUrl act on the first item if
     * nothing has been tapped.
     */
    int clickedPosition = 0;
    /**
     * -1 means no item is highlighted.
     */
    int selectedPosition = -1;
    int previousPosition = -1;

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_bacground, parent, false);
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        // Guards against positions outside the current list; such a holder is left as it was last
        // bound.
        if (position >= 0 && position <= stickers.size() - 1) {
            StickerItem sticker = stickers.get(position);
            holder.progressBar.setVisibility(View.INVISIBLE);
            // The badge shows only for a VIP item when the user is not a member.
            if (sticker.isVip && !MembershipManager.getInstance().isMember(context)) {
                holder.vipBadge.setVisibility(View.VISIBLE);
            } else {
                holder.vipBadge.setVisibility(View.INVISIBLE);
            }
            // The path checks come before sourceType, so a "None" or "Gallery" path shows its icon
            // whatever the type is.
            if (sticker.path.equalsIgnoreCase("None")) {
                Glide.with(context).load(R.drawable.ic_none).into(holder.thumbnail);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.downloadMask.setVisibility(View.INVISIBLE);
            } else if (sticker.path.equalsIgnoreCase("Gallery")) {
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(R.drawable.ic_gallery_small).into(holder.thumbnail);

                holder.downloadMask.setVisibility(View.INVISIBLE);
            } else {
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (sticker.sourceType == 1) {
                    // Glide reads the asset from the app package through the android_asset file
                    // URI.
                    Glide.with(context).load("file:///android_asset/" + sticker.path).placeholder(R.drawable.ic_loading).into(holder.thumbnail);
                    holder.downloadMask.setVisibility(View.INVISIBLE);
                } else if (sticker.sourceType == 2) {
                    Glide.with(context).load(sticker.path).placeholder(R.drawable.ic_loading).into(holder.thumbnail);
                    holder.downloadMask.setVisibility(View.INVISIBLE);
                } else if (sticker.sourceType == 3) {
                    // This is the same folder and name that saveThumbnail writes, so a thumbnail
                    // downloaded once is loaded from disk after that.
                    File bkgFile = new File(context.getFilesDir(), "backgrounds_thumb/" + sticker.fileName);
                    if (bkgFile.exists()) {
                        Glide.with(context).load(bkgFile).placeholder(R.drawable.ic_loading).into(holder.thumbnail);
                    } else {
                        // The spinner stays visible until the request fails or succeeds, and each
                        // callback hides it.
                        holder.progressBar.setVisibility(View.VISIBLE);
                        Glide.with(context).load(ThumbnailUrls.getBackgroundThumbUrl(sticker)).
                                listener(new RequestListener<Drawable>() {
                                    private void cacheThumbnail(Drawable drawable, StickerItem item) {
                                        saveThumbnail(drawable, item.fileName);
                                    }

                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        holder.progressBar.setVisibility(View.INVISIBLE);
                                        // Returning false lets Glide go on updating the target
                                        // with its error or loaded image.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target,
                                            DataSource dataSource, boolean isFirstResource) {
                                        // The disk write runs on a new thread, so bitmap encoding
                                        // does not block the main thread during binding.
                                        new Thread(() -> {
                                            cacheThumbnail(drawable, sticker);
                                        }).start();
                                        holder.progressBar.setVisibility(View.INVISIBLE);
                                        return false;
                                    }
                                }).into(holder.thumbnail);
                    }
                    // The download mask shows for every type-3 item, whether its thumbnail is
                    // cached or not.
                    holder.downloadMask.setVisibility(View.VISIBLE);
                }

            }

            if (position == selectedPosition) {
                holder.selectedMask.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMask.setVisibility(View.INVISIBLE);
            }
            if (this.disabled) {
                holder.thumbnail.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            } else {
                // Multiplying by white leaves colors unchanged, which clears the grey filter on a
                // recycled holder.
                holder.thumbnail.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
            // The captured position is the one at bind time. Items change only through
            // notifyDataSetChanged or notifyItemChanged(...), which rebind, so it stays current.
            holder.itemView.setOnClickListener(v -> onItemClick(position, sticker, v));
        }
    }

    /**
     * Without a listener a tap does nothing at all, not even a highlight change.
     */
    private void onItemClick(int position, StickerItem sticker, View v) {
        if (itemClickListener != null) {
            setSelectedPosition(position);
            this.clickedPosition = position;
            itemClickListener.onItemSelected(sticker, position);
        }
    }

    /**
     * Null drawables and missing names are skipped; the file goes under backgrounds_thumb in the
     * files directory, and mkdir creates that one folder, whose parent always exists.
     */
    private void saveThumbnail(Drawable drawable, String fileName) {
        if (drawable == null || fileName == null || fileName.isEmpty()) {
            return;
        }
        Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
        File stickerFolder = new File(context.getFilesDir(), "backgrounds_thumb");
        if (!stickerFolder.exists()) {
            stickerFolder.mkdir();
        }
        File file = new File(stickerFolder, fileName);
        String path = file.getAbsolutePath();
        FileHelper.saveBitmap(bm, path);

    }


    /**
     * Replaces the list reference without resetting selectedPosition or clickedPosition.
     */
    public void setStickers(List<StickerItem> stickers) {
        this.stickers = stickers;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemCallback<StickerItem> itemCallback) {
        this.itemClickListener = itemCallback;
    }

    /**
     * Appends to whichever list setStickers last supplied, then rebinds everything.
     */
    public void addStickers(List<StickerItem> stickers) {
        this.stickers.addAll(stickers);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public class ThumbHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        View downloadMask;
        View progressBar;
        View vipBadge;
        View selectedMask;

        public ThumbHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.imvSticker);
            downloadMask = itemView.findViewById(R.id.llMaskDownload);
            progressBar = itemView.findViewById(R.id.progress);
            vipBadge = itemView.findViewById(R.id.imvVip);
            selectedMask = itemView.findViewById(R.id.mask);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // Both the old and the new positions are refreshed so the highlight moves. notifyItemChanged(-1) on the
        // first selection refers to no item.
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(previousPosition);
        notifyItemChanged(this.selectedPosition);
    }

    /**
     * Type 3 makes binding load from fileName under backgrounds_thumb, not from path; unlike
     * setSelectedRemoteUrl, this does not notify the listener.
     */
    public void setSelectedLocalFile(String faceUrl) {
        stickers.get(clickedPosition).sourceType = 3;
        stickers.get(clickedPosition).path = faceUrl;
        stickers.get(clickedPosition).isVip = true;
        notifyItemChanged(clickedPosition);
    }

    /**
     * Type 2 makes binding load the URL directly, and the listener is told about the updated item
     * at once.
     */
    public void setSelectedRemoteUrl(String url) {
        stickers.get(clickedPosition).sourceType = 2;
        stickers.get(clickedPosition).path = url;
        notifyItemChanged(clickedPosition);
        if (itemClickListener != null) {
            itemClickListener.onItemSelected(stickers.get(clickedPosition), clickedPosition);
        }
    }

    /**
     * A linear, case-sensitive scan by fileName that stops at the first match.
     */
    public boolean hasSticker(String fileName) {
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i).fileName.equals(fileName)) {
                return true;
            }
        }
        return false;
    }
}
