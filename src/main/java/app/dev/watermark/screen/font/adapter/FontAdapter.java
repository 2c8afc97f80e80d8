/*
 * Shows a list of fonts where each row either draws a sample in the font's own typeface (once
 * downloaded) or shows an image preview with a download icon. Preview images are read from a
 * folder in app-private storage if present, otherwise fetched remotely and written into that
 * folder on a background thread. A tap records the row, tells the FontSelectListener and moves the
 * single-row highlight, and markDownloaded later switches that row to typeface mode. The context
 * is captured in onCreateViewHolder, so binding and thumbnail saving rely on a holder having been
 * created first.
 */
package app.dev.watermark.screen.font.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.font.FontItem;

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

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    /**
     * Replaced as a whole by setFonts; getFont and markDownloaded index straight into it.
     */
    List<FontItem> fonts = new ArrayList<>();
    Context context;
    /**
     * Last tapped row, starting at 0, which is the row markDownloaded acts on.
     */
    private int clickedPosition = 0;
    /**
     * -1 means no row is highlighted.
     */
    int selectedPosition = -1, previousPosition = -1;
    /**
     * When empty, each row previews its own display name instead of shared text.
     */
    private String previewText = "";
    FontSelectListener listener;

    /**
     * The listener is called without a null check, so setListener must be called before any row
     * can be tapped; it is notified before the highlight moves.
     */
    private void onItemClick(int position, FontItem item, View view) {
        this.clickedPosition = position;
        listener.onFontSelected(item, position);
        setSelectedPosition(position);
    }

    /**
     * Called on a worker thread from onResourceReady; writes into the same fonts_thumb folder that
     * onBindViewHolder checks, so later binds load from disk instead of the network.
     */
    private void saveThumbnail(Drawable fontThumbnail, String name) {
        if (fontThumbnail == null || name == null || name.isEmpty())
            return;

        // Assumes the drawable is a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) fontThumbnail).getBitmap();

        File dir = new File(context.getFilesDir(), "fonts_thumb");

        // mkdir creates only this one level, which is enough because the files dir itself already
        // exists.
        if (!dir.exists())
            dir.mkdir();

        File file = new File(dir, name);

        FileHelper.saveBitmap(bitmap, file.getAbsolutePath());
    }

    public FontItem getFont(int position) {
        return fonts.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
        // A position past the list end leaves the holder as it was last bound.
        if (position >= fonts.size())
            return;

        FontItem font = fonts.get(position);

        holder.progress.setVisibility(View.INVISIBLE);

        Typeface face = font.typeface;
        holder.typefaceLabel.setTypeface(face);
        // Strips the font extension to get both the shown name and the thumbnail base name, e.g.
        // "Roboto.ttf" becomes "Roboto" and the preview file is fonts_thumb/Roboto.png; any
        // leftover ttf/otf text in these cases is turned into png.
        String name = font.name.replace(".ttf", "").replace(".TTF", "")
                .replace(".OTF", "").replace(".otf", "")
                .replace("ttf", "png").replace("TTF", "png")
                .replace("OTF", "png").replace("otf", "png");
        holder.fontName.setText(name);

        if (previewText.isEmpty())
            holder.typefaceLabel.setText(name);
        else
            holder.typefaceLabel.setText(previewText);

        // Downloaded fonts show the label in their typeface; others show the image preview and
        // download icon.
        if (font.downloaded) {
            holder.typefaceLabel.setVisibility(View.VISIBLE);
            holder.thumbnail.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            holder.typefaceLabel.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.downloadIcon.setVisibility(View.VISIBLE);

            RequestBuilder<Drawable> requestBuilder;

            // The file name must match what saveThumbnail writes, which is name plus ".png" inside
            // fonts_thumb.
            File file = new File(context.getFilesDir(), "fonts_thumb/" + name + ".png");

            // Use the locally cached thumbnail if present, otherwise fetch it and cache it in the background
            if (file.exists())
                requestBuilder = Glide.with(context).load(file);
            else {
                // The spinner shows only while the remote fetch is pending; both listener
                // callbacks hide it again.
                holder.progress.setVisibility(View.VISIBLE);
                requestBuilder = Glide.with(context)
                        .load("https://raw.githubusercontent.com/sample-owner/sample-data/master/fonts_thumb/" + name + ".png")
                        .listener(new RequestListener<Drawable>() {
                            private void cacheThumbnail(Drawable thumb, String name) {
                                saveThumbnail(thumb, name + ".png");
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.progress.setVisibility(View.INVISIBLE);
                                // Returning false lets Glide go on with its normal failure
                                // handling for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (resource != null)
                                    new Thread(() -> cacheThumbnail(resource, name)).start();
                                holder.progress.setVisibility(View.INVISIBLE);
                                return false;
                            }
                        });
            }

            requestBuilder.into(holder.thumbnail);
        }

        if (selectedPosition == position)
            holder.root.setBackgroundResource(R.drawable.stroke_select_solid_white_5);
        else
            holder.root.setBackgroundResource(R.drawable.solid_white_5);

        // The lambda captures the position given at bind time.
        holder.itemView.setOnClickListener(v -> {
            onItemClick(position, font, v);
        });
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored for later use by onBindViewHolder and saveThumbnail.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_font_list, parent, false);
        return new FontViewHolder(view);
    }

    /**
     * Rebinds both the old and the new row so only one keeps the stroked background.
     */
    public void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }


    public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView fontName, typefaceLabel;
        View downloadIcon, progress, root;
        ImageView thumbnail;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            fontName = itemView.findViewById(R.id.tvFont);
            downloadIcon = itemView.findViewById(R.id.imvDownload);
            typefaceLabel = itemView.findViewById(R.id.tvTypeface);
            thumbnail = itemView.findViewById(R.id.imvTypeface);
            progress = itemView.findViewById(R.id.progress);
            root = itemView.findViewById(R.id.root);
        }
    }

    public void setFonts(List<FontItem> fonts) {
        this.fonts = fonts;
        notifyDataSetChanged();
    }

    public void setListener(FontSelectListener listener) {
        this.listener = listener;
    }

    public void setPreviewText(String previewText) {
        this.previewText = previewText;
        notifyDataSetChanged();
    }

    /**
     * Flips the last tapped font to downloaded and rebinds that row; before any tap,
     * clickedPosition is 0, so the first row is affected.
     */
    public void markDownloaded() {
        fonts.get(clickedPosition).downloaded = true;
        notifyItemChanged(clickedPosition);
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public interface FontSelectListener {
        void onFontSelected(FontItem item, int position);
    }
}
