/*
 * Shows photos, each with a WatermarkView laid over it, and reports touches on a watermark. items
 * and watermarks are parallel lists read at the same position in bindItem. bindItem loads the
 * photo with Glide, hands the matching WatermarkData to the row's WatermarkView and sets up its
 * GestureEx. setData replaces both lists together and re-binds every row; getWatermark returns the
 * entry for a position.
 */
package app.dev.watermark.screen.watermaker.preview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.dev.watermark.base.BaseAdapter2;
import app.dev.watermark.screen.picker_image.adapter.PhotoItem;
import app.dev.watermark.ws_view.watermark.WatermarkData;
import app.dev.watermark.ws_view.watermark.WatermarkView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.msc.privated.utils.external.gesture.GestureEx;
import com.msc.privated.utils.external.gesture.GestureListener;

import java.util.ArrayList;
import java.util.List;

public class WatermarkPreviewAdapter extends BaseAdapter2 {
    OnWatermarkClickListener listener;
    /**
     * Must be no longer than watermarks, because bindItem reads watermarks.get(i) for every item
     * position.
     */
    List<PhotoItem> items = new ArrayList<>();

    public interface OnWatermarkClickListener {
        void onWatermarkClick(int i);
    }

    class WatermarkViewHolder extends BaseAdapter2.BaseViewHolder {
        ImageView image;
        GestureEx gestureView;
        WatermarkView watermarkView;

        public WatermarkViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.imv);
            this.watermarkView = (WatermarkView) view.findViewById(R.id.watermark);
            this.gestureView = (GestureEx) view.findViewById(R.id.gestureView);
        }
    }

    /**
     * Indexed like items; bindItem throws IndexOutOfBoundsException when this list has fewer
     * entries than items.
     */
    private List<WatermarkData> watermarks = new ArrayList();

    public WatermarkData getWatermark(int i) {
        return this.watermarks.get(i);
    }

    @Override
    protected void bindItem(BaseAdapter2.BaseViewHolder baseViewHolder, final int i) {
        WatermarkViewHolder watermarkViewHolder = (WatermarkViewHolder) baseViewHolder;
        RequestBuilder builder;
        BaseRequestOptions<RequestOptions> options;
        PhotoItem photoItem = this.items.get(i);
        if (photoItem.uri == null) {
            builder = Glide.with(this.context).load(photoItem.getPath());
            options = new RequestOptions();
        } else {
            builder = Glide.with(this.context).load(photoItem.uri);
            options = new RequestOptions();
        }
        // The width is the image view's current width, which is 0 before layout, and the height
        // passed is 0.
        options = options.override(watermarkViewHolder.image.getWidth(), 0);
        builder.apply(options).into(watermarkViewHolder.image);
        // Set on every bind because a recycled row still carries the watermark of the row it
        // showed before.
        watermarkViewHolder.watermarkView.setWatermarkData(this.watermarks.get(i));
        // Rotation and scale gestures are turned off for these rows, and requestLayout asks for a
        // new layout pass after the settings change.
        watermarkViewHolder.gestureView.setMinScale(0.1f);
        watermarkViewHolder.gestureView.setRotationEnabled(false);
        watermarkViewHolder.gestureView.setScaleEnabled(false);
        watermarkViewHolder.gestureView.requestLayout();
        // A new listener replaces the old one on each bind, so the captured position i matches
        // this row.
        watermarkViewHolder.gestureView.setOnGesturesListener(new GestureListener() {

            // The other callbacks ignore the event; those returning false leave it unconsumed.
            @Override // com.msc.privated.utils.external.gesture.GestureListener
            public void onUp(MotionEvent motionEvent) {
            }

            @Override // com.msc.privated.utils.external.gesture.GestureListener
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return false;
            }

            @Override // com.msc.privated.utils.external.gesture.GestureListener
            public void onDown(MotionEvent motionEvent) {
                // Fires on touch-down, not after a confirmed tap. Nothing is reported when no
                // listener is set or when the watermark at i has showFrame set to true.
                OnWatermarkClickListener onWatermarkClickListener = WatermarkPreviewAdapter.this.listener;
                if (onWatermarkClickListener != null && !WatermarkPreviewAdapter.this.watermarks.get(i).showFrame) {
                    WatermarkPreviewAdapter.this.listener.onWatermarkClick(i);
                }
            }

            @Override // com.msc.privated.utils.external.gesture.GestureListener
            public void onLongPress(MotionEvent motionEvent) {
            }

            @Override // com.msc.privated.utils.external.gesture.GestureListener
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return false;
            }

            @Override // com.msc.privated.utils.external.gesture.GestureListener
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }
        });
    }

    @Override // app.dev.watermark.base.BaseAdapter2
    protected int countItems() {
        return this.items.size();
    }

    @Override // app.dev.watermark.base.BaseAdapter2
    protected WatermarkViewHolder createViewHolder(View view) {
        return new WatermarkViewHolder(view);
    }

    @Override // app.dev.watermark.base.BaseAdapter2
    protected int getLayoutId() {
        return R.layout.item_preview_watermake;
    }

    public void setData(List<PhotoItem> list, List<WatermarkData> list2) {
        this.items = list;
        this.watermarks = list2;
        notifyDataSetChanged();
    }

    public void setListener(OnWatermarkClickListener onWatermarkClickListener) {
        this.listener = onWatermarkClickListener;
    }
}
