/*
 * Shows a sliding row of pictures, one page per SliderItem, loaded from each item's URL.
 * onCreateViewHolder inflates slider_layout for a page, onBindViewHolder loads that page's URL
 * into its ImageView and routes taps to the single listener, and getCount sizes the slider from
 * the same list. The list passed to the constructor is stored as given, not copied.
 */
package app.dev.watermark.screen.crossads.slider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {

    private final List<SliderItem> items;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        /**
         * Called with no arguments, so the handler cannot tell which page was tapped.
         */
        void onClick2();
    }

    public SliderAdapter(Context context, ArrayList<SliderItem> sliderItems, OnItemClickListener listener) {
        this.items = sliderItems;
        this.listener = listener;
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        // The layout is inflated with a null parent, so layout params on its root element are not
        // applied.
        @SuppressLint("InflateParams")
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_layout, null);
        return new SliderViewHolder(inflate);
    }

    static class SliderViewHolder extends SliderViewAdapter.ViewHolder {
        View rootView;
        ImageView imageView;

        public SliderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.myimage);
            this.rootView = itemView;
        }
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, int position) {
        SliderItem sliderItem = items.get(position);
        // Glide ties the request to the page's root view and scales the picture with fitCenter to
        // fit inside the ImageView.
        Glide.with(viewHolder.rootView)
                .load(sliderItem.getUrl())
                .fitCenter()
                .into(viewHolder.imageView);

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick2();
            }
        });

    }

    @Override
    public int getCount() {
        return items.size();
    }
}
