/*
 * Binds photos to preview rows, each showing the photo loaded by Glide beneath a WatermarkView.
 * Photos and their watermark data come in as two parallel lists, set together through setData and
 * indexed by the same position. When a row is bound with no watermark data yet, an optional
 * factory builds it from the photo and writes it back into the list, so the list fills in as rows
 * are shown.
 */
package app.dev.watermark.screen.watermaker.watermark;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import app.dev.watermark.base.BaseAdapter2;
import app.dev.watermark.screen.picker_image.adapter.PhotoItem;
import app.dev.watermark.ws_view.watermark.WatermarkData;
import app.dev.watermark.ws_view.watermark.WatermarkView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class PreviewAdapter extends BaseAdapter2 {
    List<PhotoItem>       items            = new ArrayList<>();
    WatermarkFactory      watermarkFactory;
    private List<WatermarkData> watermarkDataList = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.item_preview_watermake2;
    }


    @Override
    protected ItemViewHolder createViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected void bindItem(BaseAdapter2.BaseViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        PhotoItem item = items.get(position);
        // A photo without a content URI is loaded from its file path instead; both branches size
        // the request to the preview's current width.
        if (item.uri == null) {
            Glide.with(context)
                    .load(item.getPath())
                    .apply(new RequestOptions().override(itemViewHolder.preview.getWidth()))
                    .into(itemViewHolder.preview);
        } else {
            Glide.with(context)
                    .load(item.uri)
                    .apply(new RequestOptions().override(itemViewHolder.preview.getWidth()))
                    .into(itemViewHolder.preview);

        }
        // Watermark data is created lazily for items that have none yet
        WatermarkData watermarkData = watermarkDataList.get(position);
        // Needs watermarkDataList to be at least as long as items, since get(position) throws
        // otherwise; with no factory set, a missing entry stays null and null is passed to the
        // view.
        if (watermarkData == null && watermarkFactory != null) {
            watermarkData = watermarkFactory.create(item);
            // Writing the entry back means later rebinds of this row reuse the same object rather
            // than asking the factory again.
            watermarkDataList.set(position, watermarkData);
        }
        itemViewHolder.watermarkView.setWatermarkData(watermarkData);
    }

    @Override
    protected int countItems() {
        return items.size();
    }

    public List<PhotoItem> getItems() {
        return items;
    }

    @SuppressLint ("NotifyDataSetChanged")
    public void setData(List<PhotoItem> items, List<WatermarkData> watermarkData){
        // Both lists are kept as given, not copied, so the caller's watermark list receives the
        // entries created during binding.
        this.items = items;
        this.watermarkDataList = watermarkData;
        notifyDataSetChanged();
    }

    class ItemViewHolder extends BaseAdapter2.BaseViewHolder {

        ImageView        preview;
        WatermarkView watermarkView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.imv);
            watermarkView = itemView.findViewById(R.id.watermark);
        }
    }

    public void setWatermarkFactory(WatermarkFactory factory){
        this.watermarkFactory = factory;
    }


    /**
     * May return null for a position whose row has not yet been bound while a factory was set.
     */
    public WatermarkData getWatermarkData(int position){
        return watermarkDataList.get(position);
    }

    public List<WatermarkData> getWatermarkDataList() {
        return watermarkDataList;
    }

    /**
     * Called once per position that has no watermark data when its row is first bound.
     */
    public interface WatermarkFactory {
        WatermarkData create(PhotoItem photoItem);
    }
}
