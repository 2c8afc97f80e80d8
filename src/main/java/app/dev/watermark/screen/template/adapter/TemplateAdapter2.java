/*
 * Shows a list of TopicGroup as item_topic_template rows. Each row holds the topic's upper-cased
 * display name, the thumbnails of the first four templates in topic.data, a badge per thumbnail
 * for iap templates when the user is not a member, and a "new" badge on the first two rows. A tap
 * on a thumbnail reports that template through TopicClickListener.onItemClick, and a tap on the
 * see-all view reports the whole topic. Binding reads data indexes 0 to 3 directly, so each topic
 * needs at least four templates.
 */
package app.dev.watermark.screen.template.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.data.template.model.TopicGroup;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.util.TemplateNames;
import app.dev.watermark.util.ThumbnailUrls;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter2 extends RecyclerView.Adapter<TemplateAdapter2.TopicViewHolder> {

    /**
     * Replaced wholesale by setTopics; empty until then, so no rows are created.
     */
    List<TopicGroup> topics = new ArrayList<>();
    /**
     * Set through setListener; every click handler calls it directly, so it must be set before the
     * user taps a row.
     */
    TopicClickListener listener;

    /**
     * Taken from the parent in onCreateViewHolder and used by bind for Glide and the membership
     * checks.
     */
    Context context;

    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        final View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_topic_template, parent, false);
        return new TopicViewHolder(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        TopicGroup topic = topics.get(position);
        // The display name comes from TemplateNames keyed by topic.name; the no-argument
        // toUpperCase uses the default locale.
        holder.kindText.setText(TemplateNames.getTemplateName(topic.name).toUpperCase());
        // Indexes 0 to 3 are read without a size check, so a topic with fewer than four templates
        // throws IndexOutOfBoundsException here or below.
        String url1 = ThumbnailUrls.getLogoThumbUrl(topic.data.get(0));

        Glide.with(context)
                .load(url1)
                .listener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Only this first request logs a failure, with its URL and the
                                // exception message.
                                Log.d("glide", "onLoadFailed: " + url1 + "\n" + e.getMessage());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                // Returning false in both callbacks leaves Glide's default
                                // handling in place.
                                return false;
                            }
                        })
                .into(holder.imageView1);
        // The other three loads match the first except for their data index and target view, and
        // their listeners do nothing.
        String url2 = ThumbnailUrls.getLogoThumbUrl(topic.data.get(1));

        Glide.with(context)
                .load(url2)
                .listener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                return false;
                            }
                        })
                .into(holder.imageView2);
        String url3 = ThumbnailUrls.getLogoThumbUrl(topic.data.get(2));

        Glide.with(context)
                .load(url3)
                .listener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                return false;
                            }
                        })
                .into(holder.imageView3);
        String url4 = ThumbnailUrls.getLogoThumbUrl(topic.data.get(3));

        Glide.with(context)
                .load(url4)
                .listener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                return false;
                            }
                        })
                .into(holder.imageView4);

        // See-all reports the whole group rather than a single template.
        holder.seeAllView.setOnClickListener(view -> onSeeAllClicked(topic, view));

        // Each handler is passed i = 0 and adds its own offset, so imageView1 to imageView4 map to
        // data indexes 0 to 3; onThirdImageClicked(topic, 0) reads data.get(0 + 2).
        holder.imageView1.setOnClickListener(view -> onFirstImageClicked(topic, 0, view));
        holder.imageView2.setOnClickListener(view -> onSecondImageClicked(topic, 0, view));
        holder.imageView3.setOnClickListener(view -> onThirdImageClicked(topic, 0, view));
        holder.imageView4.setOnClickListener(view -> onFourthImageClicked(topic, 0, view));

        // Each badge is decided by its own template: visible only when that template is iap and
        // the membership check says the user is not a member.
        if (topic.data.get(0).iap && !MembershipManager.getInstance().isMember(context)) {
            holder.vipBadge1.setVisibility(View.VISIBLE);
        } else {
            holder.vipBadge1.setVisibility(View.INVISIBLE);
        }

        if (topic.data.get(1).iap && !MembershipManager.getInstance().isMember(context)) {
            holder.vipBadge2.setVisibility(View.VISIBLE);
        } else {
            holder.vipBadge2.setVisibility(View.INVISIBLE);
        }

        if (topic.data.get(2).iap && !MembershipManager.getInstance().isMember(context)) {
            holder.vipBadge3.setVisibility(View.VISIBLE);
        } else {
            holder.vipBadge3.setVisibility(View.INVISIBLE);
        }

        if (topic.data.get(3).iap && !MembershipManager.getInstance().isMember(context)) {
            holder.vipBadge4.setVisibility(View.VISIBLE);
        } else {
            holder.vipBadge4.setVisibility(View.INVISIBLE);
        }

        // Only the first two topics are marked as new
        if (position == 0 || position == 1) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            // The explicit reset matters because a holder recycled from row 0 or 1 would otherwise
            // keep its visible badge.
            holder.newBadge.setVisibility(View.INVISIBLE);
        }
    }

    private void onSeeAllClicked(TopicGroup topic, View view) {
        listener.onSeeAll(topic);
    }

    private void onFirstImageClicked(TopicGroup topic, int i, View view) {
        listener.onItemClick(topic.data.get(i));
    }

    private void onSecondImageClicked(TopicGroup topic, int i, View view) {
        listener.onItemClick(topic.data.get(i + 1));
    }

    private void onThirdImageClicked(TopicGroup topic, int i, View view) {
        listener.onItemClick(topic.data.get(i + 2));
    }

    private void onFourthImageClicked(TopicGroup topic, int i, View view) {
        listener.onItemClick(topic.data.get(i + 3));
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Keeps the caller's list object itself and rebinds every row.
     */
    public void setTopics(List<TopicGroup> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    /**
     * One callback covers the whole group and one covers a single tapped thumbnail.
     */
    public interface TopicClickListener {
        void onSeeAll(TopicGroup topic);

        void onItemClick(TemplateSettings item);
    }

    public void setListener(TopicClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the name text, see-all view, four thumbnails, their four badges and the new badge,
     * found once per inflated row.
     */
    public class TopicViewHolder extends RecyclerView.ViewHolder {
        TextView kindText;
        View seeAllView;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        ImageView imageView4;
        View vipBadge1;
        View vipBadge2;
        View vipBadge3;
        View vipBadge4;
        View newBadge;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            kindText = itemView.findViewById(R.id.tvKind);
            seeAllView = itemView.findViewById(R.id.tvSeeAll);
            imageView1 = itemView.findViewById(R.id.imv1);
            imageView2 = itemView.findViewById(R.id.imv2);
            imageView3 = itemView.findViewById(R.id.imv3);
            imageView4 = itemView.findViewById(R.id.imv4);
            vipBadge1 = itemView.findViewById(R.id.imvVip1);
            vipBadge2 = itemView.findViewById(R.id.imvVip2);
            vipBadge3 = itemView.findViewById(R.id.imvVip3);
            vipBadge4 = itemView.findViewById(R.id.imvVip4);
            newBadge = itemView.findViewById(R.id.imvNew);
        }
    }
}
