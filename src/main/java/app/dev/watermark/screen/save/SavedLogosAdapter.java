/*
 * Binds a list of LogoItem to grid cells inflated from item_create. An item whose path is "create"
 * shows the create label and layout with the image hidden. Any other item loads its file into the
 * image with Glide. Click handlers are attached only in the ItemViewHolder constructor, and only
 * when itemListener is already set. The listener must therefore be set before the RecyclerView
 * creates holders, as SavedFragment does by setting it before setAdapter.
 */
package app.dev.watermark.screen.save;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.model.LogoItem;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

public class SavedLogosAdapter extends RecyclerView.Adapter<SavedLogosAdapter.ItemViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder and used by Glide when binding, so binding
     * depends on a holder having been created first.
     */
    Context context;
    /**
     * Held by reference, not copied, so the fragment's list is shown directly.
     */
    List<LogoItem> logos;
    SavedItemListener itemListener;

    public SavedLogosAdapter (List<LogoItem> logos) {
        this.logos = logos;
    }


    public void setSavedItemListener(SavedItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contactView = layoutInflater.inflate(R.layout.item_create, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        // Every branch sets the visibility of each view because holders are recycled. Without
        // this, a reused logo cell could still show the create label, or the create tile could
        // show a stale image.
        if (logos.get(position).getPath().equals("create")) {
            viewHolder.createLabel.setVisibility(View.VISIBLE);
            viewHolder.imageView.setVisibility(View.INVISIBLE);
            viewHolder.createLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(new File(logos.get(position).getPath()))
                    .apply(new RequestOptions().override(250, 0))
                    .into(viewHolder.imageView);
            viewHolder.createLabel.setVisibility(View.INVISIBLE);
            viewHolder.createLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return logos.size();
    }

    /**
     * Inner, not static, so handlers can reach itemListener and logos.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView createLabel;
        View createLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imv);
            createLabel = (TextView) itemView.findViewById(R.id.tvCreate);
            createLayout = itemView.findViewById(R.id.llCreate);

            if (itemListener != null) {
                createLabel.setOnClickListener(this::onCreateButtonClick);
                createLayout.setOnClickListener(this::onCreateLayoutClick);
                imageView.setOnClickListener(this::onLogoImageClick);
            }
        }

        private void onCreateButtonClick(View view) {
            itemListener.onCreateNew();
        }

        private void onCreateLayoutClick(View view) {
            itemListener.onCreateNew();
        }

        private void onLogoImageClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the item is removed or awaiting layout,
            // and indexing logos with it would fail.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            itemListener.onLogoSelected(logos.get(position).getPath());
        }
    }

}
