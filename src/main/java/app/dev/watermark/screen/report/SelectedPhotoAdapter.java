/*
 * Lists picked report photos as bitmaps, each with a remove button, and supplies the layout,
 * holder, binding and item count to BaseAdapter2. The list belongs to the caller, so setBitmaps
 * and removal both act on that shared list.
 */
package app.dev.watermark.screen.report;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.dev.watermark.base.BaseAdapter2;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedPhotoAdapter extends BaseAdapter2 {

    List<Bitmap> bitmaps = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.item_photo_report_select;
    }

    @Override
    protected SelectedPhotoViewHolder createViewHolder(View itemView) {
        return new SelectedPhotoViewHolder(itemView);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        SelectedPhotoViewHolder viewHolder = (SelectedPhotoViewHolder) holder;
        viewHolder.image.setImageBitmap(bitmaps.get(position));
        // The position is captured at bind time. Removal redraws every row, so rebinding gives
        // each button its new position.
        viewHolder.closeButton.setOnClickListener(v-> onRemoveClick(position,v));
    }

    private void onRemoveClick(int position, View v) {
        // Removes the bitmap from the list shared with the caller, which in ReportActivity is its
        // bitmaps field.
        bitmaps.remove(position);
        notifyDataSetChanged();
    }

    @Override
    protected int countItems() {
        return bitmaps.size();
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    public class SelectedPhotoViewHolder extends BaseViewHolder {
        ImageView image;
        View closeButton;

        public SelectedPhotoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imv);
            closeButton = itemView.findViewById(R.id.imvClose);
        }
    }
}
