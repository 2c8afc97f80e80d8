/*
 * Shows a grid of sticker thumbnails and reports taps to an ItemCallback. Each row is drawn
 * according to its StickerItem's sourceType. Bundled assets and direct paths load as they are.
 * Type 3 items load a cached thumbnail from internal storage, or if none exists, a URL from
 * ThumbnailUrls, and the fetched image is saved to that cache on a background thread. A tap sets
 * selectedPosition, and onDownloadComplete and onRemoteStickerSelected later rewrite the item at
 * that index. The Context used for loading and saving comes from onCreateViewHolder, so a holder
 * must exist before binding or saving.
 */
package app.dev.watermark.screen.sticker.adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.sticker.model.StickerItem;
import app.dev.watermark.util.ThumbnailUrls;

import app.media.file.FileHelper;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    List<StickerItem> stickers = new ArrayList<>();
    /**
     * Raw type; setItemCallback fills it with a StickerItem callback.
     */
    ItemCallback listener;
    /**
     * When true, each bound thumbnail is multiplied by gray; a change shows only on rows bound
     * afterwards.
     */
    public boolean grayed = false;
    /**
     * Starts at 0, so a download completion before any tap rewrites the first item.
     */
    int selectedPosition = 0;
    /**
     * Taken from the parent in onCreateViewHolder and null until the first holder is created.
     */
    Context context;

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        View progressView;
        View maskDownload;
        View vipBadge;

        public StickerViewHolder(@NonNull View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imvSticker);
            maskDownload = view.findViewById(R.id.llMaskDownload);
            progressView = view.findViewById(R.id.progress);
            vipBadge = view.findViewById(R.id.imvVip);
        }
    }

    private void onItemClicked(int position, View view) {
        // With no callback set, a tap neither changes the selection nor reports anything.
        if (listener != null) {
            selectedPosition = position;
            listener.onItemSelected(stickers.get(position), position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder viewHolder, int position) {
        // Positions outside the list return early and leave the holder as it was.
        if (position < 0 || position > stickers.size() - 1) {
            return;
        }

        StickerItem sticker = stickers.get(position);
        // Reset first because holders are reused; only the uncached type 3 branch shows the
        // spinner again.
        viewHolder.progressView.setVisibility(View.INVISIBLE);
        if (sticker.sourceType == 1) {
            Glide.with(context).load("file:///android_asset/" + sticker.path).placeholder(R.drawable.ic_loading).into(viewHolder.thumbnail);
            viewHolder.maskDownload.setVisibility(View.INVISIBLE);
            viewHolder.vipBadge.setVisibility(View.INVISIBLE);
        } else if (sticker.sourceType == 2) {
            Glide.with(context).load(sticker.path).placeholder(R.drawable.ic_loading).into(viewHolder.thumbnail);
            viewHolder.maskDownload.setVisibility(View.INVISIBLE);
            viewHolder.vipBadge.setVisibility(View.INVISIBLE);
        } else if (sticker.sourceType == 3) {
            // The VIP badge shows only for VIP items when MembershipManager says the user is not a
            // member.
            if (sticker.isVip && !MembershipManager.getInstance().isMember(context)) {
                viewHolder.vipBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vipBadge.setVisibility(View.INVISIBLE);
            }
            // The lookup uses path, but saveThumbnail writes to
            // stickers_thumb/<folder>/<fileName>, so a cached file is found only when path equals
            // folder + "/" + fileName.
            File thumb = new File(context.getFilesDir(), "stickers_thumb/" + sticker.path);
            RequestBuilder glideRequest;
            if (thumb.exists()) {
                glideRequest = Glide.with(context)
                        .load(thumb)
                        .placeholder(R.drawable.ic_loading);
            } else {
                // The spinner stays visible while the thumbnail downloads; both listener callbacks
                // hide it again.
                viewHolder.progressView.setVisibility(View.VISIBLE);
                glideRequest = Glide.with(context)
                        .load(ThumbnailUrls.getStickerThumbUrl(sticker))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The file is written off the main thread, and returning false
                                // lets Glide still put the image into the view.
                                new Thread(() -> {
                                    saveThumbnail(resource, sticker.folder, sticker.fileName);
                                }).start();
                                viewHolder.progressView.setVisibility(View.INVISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                viewHolder.progressView.setVisibility(View.INVISIBLE);
                                return false;
                            }
                        });
            }
            glideRequest.into(viewHolder.thumbnail);
            // Type 3 rows show the download mask whether or not the thumbnail was cached.
            viewHolder.maskDownload.setVisibility(View.VISIBLE);
        }
        // Multiplying by white leaves colors unchanged, which clears any gray filter left on a
        // reused view.
        if (grayed)
            viewHolder.thumbnail.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        else
            viewHolder.thumbnail.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        viewHolder.itemView.setOnClickListener(view -> this.onItemClicked(position, view));
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        Context context = viewGroup.getContext();
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_sticker, viewGroup, false);
        return new StickerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public void addStickers(List<StickerItem> stickers) {
        // Appends without replacing or filtering duplicates; hasSticker can be checked first.
        this.stickers.addAll(stickers);
        notifyDataSetChanged();
    }

    public void replaceStickers(List<StickerItem> stickers) {
        try {
            // Clears and notifies, then inserts all new items as one range from 0, so the list
            // animates in from empty. Any exception thrown by the list or the notify calls is
            // discarded.
            this.stickers.clear();
            notifyDataSetChanged();
            this.stickers.addAll(stickers);
            notifyItemRangeInserted(0, this.stickers.size());
        } catch (Exception ex) {
        }
    }

    public void setItemCallback(ItemCallback<StickerItem> callback) {
        this.listener = callback;
    }

    public StickerItem getSticker(int pos) {
        return stickers.get(pos);
    }

    public void onDownloadComplete(String folder) {
        // Rewrites the last tapped item as a type 3 sticker whose path is the given folder, marks
        // it VIP, and redraws only that row.
        this.stickers.get(selectedPosition).sourceType = 3;
        this.stickers.get(selectedPosition).path = folder;
        this.stickers.get(selectedPosition).isVip = true;
        notifyItemChanged(selectedPosition);
    }

    public void onRemoteStickerSelected(String url) {
        // Switches the selected item to load directly from url, redraws it, and then reports it
        // again as if it had been tapped.
        this.stickers.get(selectedPosition).sourceType = 2;
        this.stickers.get(selectedPosition).path = url;

        notifyItemChanged(selectedPosition);
        if (listener != null) {
            listener.onItemSelected(stickers.get(selectedPosition), selectedPosition);
        }
    }

    public boolean hasSticker(String stickerName) {
        for (int i = 0; i < stickers.size(); i++) {
            StickerItem item = stickers.get(i);
            // Matches on fileName alone, so every item's fileName must be non-null here.
            if (item.fileName.equals(stickerName)) return true;
        }
        return false;
    }

    private void saveThumbnail(Drawable drawable, String category, String sticker) {
        // A null or empty folder or name gives no cache location, so nothing is written.
        if (drawable == null || category == null || sticker == null || category.isEmpty() || sticker.isEmpty())
            return;
        // Expects Glide to have delivered a BitmapDrawable; any other Drawable type fails this
        // cast.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        File stickerThumbDir = new File(context.getFilesDir(), "stickers_thumb");
        // mkdir creates only one level, so the root folder and the category folder are created in
        // turn.
        if (!stickerThumbDir.exists())
            stickerThumbDir.mkdir();
        File categoryDir = new File(stickerThumbDir, category);
        if (!categoryDir.exists())
            categoryDir.mkdir();
        File sticker2 = new File(categoryDir, sticker);
        FileHelper.saveBitmap(bitmap, sticker2.getAbsolutePath());
    }
}
