/*
 * Grid adapter for picking media. Each row binds a PhotoItem's thumbnail through Glide, a tick
 * when selected, its position and, optionally, a duration read on a background thread. A tap
 * toggles the item's selected flag, asking the listener's canSelect before selecting, and then
 * every tap is reported through onPhotoClicked. Selection is stored in the PhotoItem objects
 * themselves, so the caller's list and this adapter share that state. context and mainHandler are
 * first set in onCreateViewHolder, so binding and duration loading depend on a holder having been
 * created.
 */
package app.dev.watermark.screen.picker_image.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.model.ClipRange;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends RecyclerView.Adapter<PhotoPickerAdapter.PhotoViewHolder> {

    List<PhotoItem> photos = new ArrayList<>();
    PhotoActionListener listener;
    Context context;
    /**
     * When true, rows show the play icon and a duration label read from the file.
     */
    boolean showDuration = false;
    Handler mainHandler;


    public PhotoPickerAdapter(boolean showDuration) {
        this.showDuration = showDuration;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    /**
     * Redraws the tick for the item at position id onto a holder the caller already has.
     * setItemSelected ignores a null holder, for example a row that is off screen.
     */
    public void updateItemSelection(int id, RecyclerView.ViewHolder holder) {
        PhotoItem item = photos.get(id);
        setItemSelected(item.selected, holder);
    }

    public void setItemSelected(boolean selected, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        if (selected) {
            holder.tick.setVisibility(View.VISIBLE);
            highlightThumbnail(holder.thumbnail);
        } else {
            holder.tick.setVisibility(View.INVISIBLE);
            resetThumbnail(holder.thumbnail);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        // A new Handler is made for each holder created. All of them post to the main looper, so
        // any one of them can deliver the duration text.
        mainHandler = new Handler(Looper.getMainLooper());
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_picker, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, @SuppressLint("RecyclerView") int id) {
        PhotoItem item = photos.get(id);
        Glide.with(context)
                .load(item.getPath())
                .apply(new RequestOptions().override(holder.thumbnail.getWidth()))
                .into(holder.thumbnail);

        // The position passed on is the one captured at this bind.
        holder.itemView.setOnClickListener(view -> this.onItemClicked(item, holder, id, view));

        if (showDuration) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.VISIBLE);
            // Each bind starts a new thread; only the read for the path last bound to the holder
            // sets its text.
            loadDurationAsync(holder.durationText, item.getPath());

        } else {
            holder.playIcon.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
        }

        // The tick follows item.selected on every bind, so a recycled row never keeps another
        // item's tick.
        if (item.selected) {
            holder.tick.setVisibility(View.VISIBLE);
        } else {
            holder.tick.setVisibility(View.GONE);
        }

        // Shows the zero-based adapter position, so the first row shows 0.
        holder.indexText.setText(id + "");

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onPhotoLongClicked(item, id);
                }


                // Returning false leaves the long press unconsumed, so a normal click may still
                // follow.
                return false;
            }
        });


    }

    @Override
    public int getItemCount() {
        return photos.size();
    }


    ///////////////////////////////////////////////////////////////////////////
    //                          INTERFACE                                    //
    ///////////////////////////////////////////////////////////////////////////

    public void setPhotos(List<PhotoItem> photos) {
        // Keeps the caller's list, not a copy. Selection changes flip flags on those same objects.
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    /**
     * With a listener set, a selected item is unselected and onPhotoUnselected fires. An
     * unselected item is selected only if canSelect allows it; otherwise the tick stays hidden and
     * the flag stays false. Without a listener nothing toggles. onPhotoClicked runs after the
     * toggle, so it sees the new flag.
     */
    private void onItemClicked(PhotoItem item, PhotoPickerAdapter.PhotoViewHolder holder, int id, View view) {
        if (listener != null) {
            if (item.selected) {
                resetThumbnail(holder.thumbnail);
                item.selected = false;
                holder.tick.setVisibility(View.GONE);
                listener.onPhotoUnselected(item);
            } else {
                highlightThumbnail(holder.thumbnail);

                if (listener.canSelect(item)) {
                    holder.tick.setVisibility(View.VISIBLE);
                    item.selected = true;
                } else {
                    holder.tick.setVisibility(View.INVISIBLE);
                    item.selected = false;
                }
            }
        }

        if (listener != null) {
            listener.onPhotoClicked(item, id);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //                              UTILS                                    //
    ///////////////////////////////////////////////////////////////////////////

    private void highlightThumbnail(RoundedImageView thumbnail) {
        // No-op; selection is shown by the tick view.
    }


    private void resetThumbnail(RoundedImageView thumbnail) {
        // No-op; selection is shown by the tick view.
    }

    /**
     * The path is stored as the view's tag before the thread starts. If the holder is rebound to
     * another path before the read finishes, the older result is discarded.
     */
    private void loadDurationAsync(TextView durationText, String path) {
        durationText.setTag(path);
        new Thread(() -> {
            // readDuration runs here, on the background thread, so file access stays off the main
            // thread.
            postDurationText(path, durationText);
        }).start();
    }

    private void postDurationText(String path, TextView durationText) {
        String durationTextValue = readDuration(path);
        // Views may only be changed on the main thread, so the text is posted through mainHandler
        // and the tag is checked again there.
        mainHandler.post(() -> {
            if (path.equals(durationText.getTag())) {
                durationText.setText(durationTextValue);
            }
        });
    }

    /**
     * Formats milliseconds as minutes:seconds. For example, 125500 ms gives 125 s, which is 2
     * minutes and 5 seconds, so 2:05. Minutes are not wrapped into hours: 3725000 ms gives 62:05.
     */
    private String formatDuration(long durationInMillis) {
        long seconds = durationInMillis / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        String strSecond = Long.toString(seconds);
        // seconds is 0 to 59 here, so a two-digit value is kept whole and a single digit gets a
        // leading zero.
        if (strSecond.length() >= 2) {
            strSecond = strSecond.substring(0, 2);
        } else {
            strSecond = "0" + strSecond;
        }
        String strMinute = Long.toString(minutes);

        String time = strMinute + ":" + strSecond;
        return time;
    }

    /**
     * Any failure yields an empty label. That includes an unreadable file, or a missing duration:
     * extractMetadata then returns null and Long.parseLong throws.
     */
    private String readDuration(String path) {
        try {
            MediaMetadataRetriever metaRetl = new MediaMetadataRetriever();
            // The path is treated as a local file path and turned into a file Uri.
            metaRetl.setDataSource(context, Uri.fromFile(new File(path)));
            String duration = metaRetl.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            metaRetl.release();
            return formatDuration(Long.parseLong(duration));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Marks every unselected photo as selected and passes only the newly selected ones to
     * onAllSelected. For example, with 5 photos of which 2 were already selected, the list holds
     * 3. Unlike a tap, canSelect is not consulted, and a listener must already be set.
     */
    public void selectAll() {
        List<PhotoItem> selectedItems = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            PhotoItem photo = photos.get(i);
            if (!photo.selected) {
                photo.selected = true;
                selectedItems.add(photo);
            }
        }
        listener.onAllSelected(selectedItems);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearSelection() {
        for (int i = 0; i < photos.size(); i++) {
            PhotoItem photo = photos.get(i);
            if (photo.selected) {
                photo.selected = false;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * canSelect is asked before a tap selects an item. onPhotoUnselected fires only on taps that
     * unselect. onPhotoClicked follows every tap while a listener is set.
     */
    public interface PhotoActionListener {
        void onPhotoClicked(ClipRange item, int position);
        void onPhotoUnselected(PhotoItem item);
        void onPhotoLongClicked(PhotoItem item, int position);
        void onAllSelected(List<PhotoItem> selectedItems);
        boolean canSelect(PhotoItem item);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView thumbnail;
        View playIcon;
        TextView durationText;
        View tick;
        TextView indexText;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (RoundedImageView) itemView.findViewById(R.id.imvPhoto);
            playIcon = itemView.findViewById(R.id.imvPlay);
            durationText = (TextView) itemView.findViewById(R.id.tvDuration);
            tick = (View) itemView.findViewById(R.id.tick);
            indexText = itemView.findViewById(R.id.tvIndex);
        }
    }
}
