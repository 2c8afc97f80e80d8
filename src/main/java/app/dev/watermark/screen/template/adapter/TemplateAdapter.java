/*
 * Shows a flat list of TemplateSettings as item_template rows. Each bind loads a thumbnail with
 * Glide from a remote path built from the item's topic and templateName, and shows a progress bar
 * until that load succeeds or fails. A badge appears on iap items while the user is not a member.
 * A tap on a row hands the item and its position to the ItemClickListener, and setItems swaps the
 * list and redraws every row.
 */
package app.dev.watermark.screen.template.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.screen.iap.MembershipManager;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setItems supplies data.
     */
    List<TemplateSettings> items = new ArrayList<>();
    /**
     * Set through setItemClickListener; onItemClicked calls it with no null check, so it must be
     * set before any row is tapped.
     */
    ItemClickListener listener;

    /**
     * Captured from the parent in onCreateViewHolder, so it is null until the first holder is
     * created; bind uses it for Glide and the membership check.
     */
    Context context;

    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        final View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_template, parent, false);
        return new TemplateViewHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        TemplateSettings item = items.get(position);
        // The thumbnail path is the item's topic and templateName as two path segments ending in
        // thumb.png, so items with equal topic and name load the same image.
        String url = "https://raw.githubusercontent.com/sample-owner/sample-assets/master/template/logos/"
                + item.topic + "/" + item.templateName + "/thumb.png";

        // Shown on every bind because a recycled holder may still carry the GONE state from its
        // previous load; both listener callbacks hide it again.
        holder.progress.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE keeps the badge's space in the layout, so rows look the same
        // whether or not they are badged.
        if (item.iap && !MembershipManager.getInstance().isMember(context)) {
            holder.vipBadge.setVisibility(View.VISIBLE);
        } else {
            holder.vipBadge.setVisibility(View.INVISIBLE);
        }

        Glide.with(context)
                .load(url)
                .listener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.progress.setVisibility(View.GONE);
                                // Returning false lets Glide go on with its own failure handling
                                // for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.progress.setVisibility(View.GONE);
                                return false;
                            }
                        })
                .into(holder.thumb);

        // The listener gets the position captured at bind time along with the item.
        holder.itemView.setOnClickListener(view -> onItemClicked(item, position, view));
    }

    private void onItemClicked(TemplateSettings item, int position, View view) {
        listener.onItemClick(item, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the caller's list object itself rather than a copy, then rebinds all rows.
     */
    public void setItems(List<TemplateSettings> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(TemplateSettings item, int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks each child view up once per inflated row so that binding does not repeat findViewById.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        ImageView thumb;
        ProgressBar progress;
        View vipBadge;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.imvThumb);
            progress = itemView.findViewById(R.id.progress);
            vipBadge = itemView.findViewById(R.id.imvVip);
        }
    }
}
