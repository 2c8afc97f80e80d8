/*
 * Shows image search hits in a grid of cells, each loading its web-format image through Glide
 * while a progress view stands in. setItems replaces the list and addItems extends it, and both
 * redraw every cell. Each holder keeps the Glide target of its last request, so a rebind can clear
 * that request before starting a new one. Clicks go to an optional listener along with the hit and
 * its adapter position.
 */
package app.dev.watermark.screen.pixa;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.network.image.ImageHit;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class PixabayAdapter extends RecyclerView.Adapter<PixabayAdapter.PixabayViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder. RecyclerView always creates a holder before
     * binding one, so it is set by the time onBindViewHolder uses it.
     */
    private Context context;
    private List<ImageHit> items = new ArrayList<>();
    private OnItemClickListener listener;

    @Override
    public PixabayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_pixa, parent, false);
        return new PixabayViewHolder(itemView);
    }

    /**
     * Keeps the caller's list itself, not a copy, so a later addItems appends into that same list.
     */
    public void setItems(List<ImageHit> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<ImageHit> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PixabayViewHolder holder, int position) {
        ImageHit item = items.get(position);
        // A recycled holder may still have a request running for its old item. Clearing it stops
        // that image from landing on the new item.
        Glide.with(context).clear(holder.target);
        holder.loadingView.setVisibility(View.VISIBLE);
        holder.image.setVisibility(View.INVISIBLE);
        // override(300) asks Glide to decode the image at 300 by 300 pixels instead of its full
        // size, which is enough for a grid cell.
        RequestBuilder<Drawable> thumbnailRequest = (RequestBuilder<Drawable>) Glide.with(context).load(item.webformatUrl).override(300);

        // into returns the same target it was given, and the holder keeps it for the clear at the
        // top of the next bind.
        holder.target = thumbnailRequest.into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.image.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageDrawable(resource);
            }

        });
        // The item and position are captured at bind time. Setting the click listener on every
        // bind replaces the one from the holder's previous item.
        holder.itemView.setOnClickListener(v -> onItemClicked(item, position, v));
    }

    /**
     * Clicks are ignored while no listener is set.
     */
    private void onItemClicked(ImageHit item, int position, View v) {
        if (listener != null) {
            listener.onItemClick(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ImageHit imageHit, int position);
    }

    public class PixabayViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View loadingView;
        CustomTarget<Drawable> target;

        public PixabayViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imvPixa);
            loadingView = itemView.findViewById(R.id.progress);
        }
    }
}
