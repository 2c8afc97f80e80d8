/*
 * Binds a grid of home tiles and forwards taps on them to a TemplateListener. Each tile shows one
 * of three things: a template thumbnail fetched from a remote address, a saved project's local
 * thumbnail, or one of two fixed action tiles. bindItem picks the kind by checking template, then
 * project, then position. setItems keeps the caller's list by reference, and addItems appends to
 * whatever list is current, so the grid and its owner share one list. setListener must run before
 * any tap, since every click helper uses the listener without a null check.
 */
package app.dev.watermark.screen.watermaker.home.templates;

import android.view.View;
import android.widget.ImageView;

import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.watermaker.home.HomeStateHolder;
import app.dev.watermark.base.BaseAdapter2;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends BaseAdapter2 {
    /**
     * Grid position i is index i of this list. It is replaced wholesale by setItems and appended
     * to by addItems.
     */
    List<HomeStateHolder> items = new ArrayList();
    TemplateListener listener;

    public class TemplateViewHolder extends BaseAdapter2.BaseViewHolder {
        View createLayout;
        View galleryLayout;
        View logoLayout;
        ImageView thumbnail;
        View vipBadge;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.imv);
            this.logoLayout = itemView.findViewById(R.id.llLogo);
            this.createLayout = itemView.findViewById(R.id.llCreate);
            this.galleryLayout = itemView.findViewById(R.id.llGallery);
            this.vipBadge = itemView.findViewById(R.id.vip);
        }
    }

    @Override // app.dev.watermark.base.BaseAdapter2
    protected TemplateViewHolder createViewHolder(View view) {
        return new TemplateViewHolder(view);
    }

    @Override // app.dev.watermark.base.BaseAdapter2
    protected int countItems() {
        return this.items.size();
    }

    @Override // app.dev.watermark.base.BaseAdapter2
    protected int getLayoutId() {
        return R.layout.square_vertical_photo_item;
    }

    @Override // app.dev.watermark.base.BaseAdapter2
    protected void bindItem(final BaseAdapter2.BaseViewHolder holder, int i) {
        final HomeStateHolder stateHolder = this.items.get(i);
        TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
        // All four views are reset before branching, because a recycled holder may still show the
        // layout or badge of the item it last bound.
        templateViewHolder.createLayout.setVisibility(View.GONE);
        templateViewHolder.galleryLayout.setVisibility(View.GONE);
        templateViewHolder.logoLayout.setVisibility(View.VISIBLE);
        templateViewHolder.vipBadge.setVisibility(View.GONE);
        if (stateHolder.template != null) {
            final TemplateSettings template = stateHolder.template;
            // The address is a fixed remote folder followed by the topic and template name as path
            // segments. For example, topic a and name b end in /a/b/thumb.png.
            String thumbnail = "https://raw.githubusercontent.com/example-dev/cdn.watermarker/master/template/logos/" + template.topic + "/" + template.templateName + "/thumb.png";
            // The single-argument override asks Glide for the same width and height, both taken
            // from the ImageView's current width.
            Glide.with(this.context).load(thumbnail).placeholder(R.drawable.ic_loading).override(templateViewHolder.thumbnail.getWidth()).into(templateViewHolder.thumbnail);
            templateViewHolder.itemView.setOnClickListener(view -> onTemplateClick(template, view));
            // The badge appears only for in-app-purchase templates when the user is not a member.
            // Both paths return, so the project and action branches below are skipped.
            if (template.iap && !MembershipManager.getInstance().isMember(this.context)) {
                templateViewHolder.vipBadge.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        // Project tiles load their thumbnail from a local file path rather than the network.
        if (stateHolder.project != null) {
            final ProjectItem project = stateHolder.project;
            Glide.with(this.context).load(new File(project.thumbPath)).placeholder(R.drawable.ic_loading).override(templateViewHolder.thumbnail.getWidth()).into(templateViewHolder.thumbnail);
            templateViewHolder.itemView.setOnClickListener(view -> onProjectClick(project, view));
            return;
        }
        // This point is reached only when the holder has neither a template nor a project. The
        // logo area is hidden, and the position value picks which action tile to show.
        templateViewHolder.logoLayout.setVisibility(View.GONE);
        // position 1 is the "create" tile, position 2 the "gallery" tile
        if (stateHolder.position == 1) {
            templateViewHolder.createLayout.setVisibility(View.VISIBLE);
            templateViewHolder.itemView.setOnClickListener(view -> onCreateClick(view));
        } else if (stateHolder.position != 2) {
        } else {
            templateViewHolder.galleryLayout.setVisibility(View.VISIBLE);
            templateViewHolder.itemView.setOnClickListener(view -> onGalleryClick(view));
        }
    }

    /**
     * The click helpers drop the tapped View and pass only the bound item, if any, to the
     * listener.
     */
    private void onTemplateClick(TemplateSettings template, View view) {
        this.listener.onTemplateSelected(template);
    }

    private void onProjectClick(ProjectItem project, View view) {
        this.listener.onProjectSelected(project);
    }

    private void onCreateClick(View view) {
        this.listener.onCreateClicked();
    }

    private void onGalleryClick(View view) {
        this.listener.onGalleryClicked();
    }

    /**
     * The entries are appended to the current list, so this also changes the list that setItems
     * last handed in.
     */
    public void addItems(List<HomeStateHolder> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The caller's list itself is kept, not a copy.
     */
    public void setItems(List<HomeStateHolder> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(TemplateListener listener) {
        this.listener = listener;
    }
}
