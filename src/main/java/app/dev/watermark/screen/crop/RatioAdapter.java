/*
 * Builds the horizontal row of ratio buttons from strings supplied by a RatioListener, sizing each
 * button to its width:height shape and storing the numeric ratio by position for getRatio.
 * Selection is kept here, but recoloring rows is left to the listener's onSelectionChanged, and
 * taps on a row are passed back through onRatioClicked.
 */
package app.dev.watermark.screen.crop;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioHolder> {

    RatioListener listener;
    Context context;
    int selectedPosition = 0;
    int previousPosition = 0;
    /**
     * Button width in pixels, set in onCreateViewHolder; it is 0 until the first row is created.
     */
    int itemSize;

    float[] ratios;

    public RatioAdapter(RatioListener listener) {
        this.listener = listener;
        // Sized once from the listener's count, so the count must not grow later or binds and
        // getRatio would index past the end.
        ratios = new float[listener.getCount()];
    }

    /**
     * No rows are rebound here; the listener recolors the visible rows, and later binds read
     * selectedPosition.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        listener.onSelectionChanged(previousPosition, selectedPosition);
    }

    public class RatioHolder extends RecyclerView.ViewHolder {
        Button ratioButton;
        ViewGroup root;
        ImageButton ratioImage;
        TextView ratioText;

        public RatioHolder(@NonNull View itemView) {
            super(itemView);
            ratioButton = itemView.findViewById(R.id.btn);
            root = itemView.findViewById(R.id.root);
            ratioImage = itemView.findViewById(R.id.imvRatio);
            ratioText = itemView.findViewById(R.id.textRatio);
            ratioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button and the row background both report the same adapter position.
                    listener.onRatioClicked(getAdapterPosition());
                }
            });
            root.setOnClickListener(target -> onRootClick(target));
        }

        private void onRootClick(View v) {
            listener.onRatioClicked(getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(RatioHolder holder, final int position) {

        final String item = (String) listener.getItem(position);

        int color = (selectedPosition == position) ? context.getResources().getColor(R.color.selected) :
                context.getResources().getColor(R.color.white);
        holder.ratioText.setTextColor(color);

        holder.ratioText.setText(item);

        // "0" stands for free-form cropping
        if (item.equals("0")) {
            // The free entry is a square button and records ratio 0 at index 0, where the
            // activity's list places it; the return skips the parsing below.
            holder.ratioButton.setVisibility(View.VISIBLE);
            holder.ratioImage.setVisibility(View.INVISIBLE);
            ratios[0] = 0f;
            holder.ratioText.setText("Free");
            holder.ratioButton.getLayoutParams().height = itemSize;
            holder.ratioButton.getLayoutParams().width = itemSize;
            holder.ratioButton.setBackgroundResource(R.drawable.bg_btn_ratio);
            return;
        }

        if (!item.equals("0")) {
            holder.ratioButton.setVisibility(View.VISIBLE);
            holder.ratioImage.setVisibility(View.INVISIBLE);
            // For "16:9" the colon is at 2, giving 16 and 9; with a 75 px itemSize the button is
            // 42 px tall and 1.777... is stored.
            int indexOfColon = indexOfColon(item);
            float ratioW = Float.parseFloat(item.substring(0, indexOfColon));
            float ratioH = Float.parseFloat(item.substring(indexOfColon + 1, item.length()));
            float height = computeHeight(ratioW, ratioH);
            holder.ratioButton.getLayoutParams().height = (int) height;
            holder.ratioButton.getLayoutParams().width = itemSize;
            ratios[position] = ratioW / ratioH;
            holder.ratioImage.setVisibility(View.INVISIBLE);
        }
    }

    private float computeHeight(float ratioWidth, float ratioHeight) {
        // Height is itemSize divided by width over height, so taller ratios make taller buttons:
        // 1:2 doubles it.
        float ratio = ratioWidth / ratioHeight;
        return itemSize / ratio;
    }

    private int indexOfColon(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ':') {
                return i;
            }
        }

        // Text without a colon yields 0, and parsing the empty text before it then throws
        // NumberFormatException.
        return 0;
    }

    @NonNull
    @Override
    public RatioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        View root = inflater.inflate(R.layout.item_ratio, parent, false);
        // Converts 25 dp to pixels, for example 75 at a density of 3; it is recomputed for each
        // new holder.
        itemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
        return new RatioHolder(root);
    }

    @Override
    public int getItemCount() {
        return listener.getCount();
    }

    public float getRatio(int index) {
        // Returns 0 for a position that has not been bound yet, since the array starts filled with
        // zeros.
        return ratios[index];
    }


    public interface RatioListener {
        /**
         * Must return a String that is "0" or in width:height form, since binds cast and parse it.
         */
        Object getItem(int pos);

        int getCount();

        void onRatioClicked(int position);

        void onSelectionChanged(int previousPosition, int currentPosition);
    }
}
