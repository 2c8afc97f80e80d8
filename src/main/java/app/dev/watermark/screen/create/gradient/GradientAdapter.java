/*
 * Renders gradient swatches from GradientModel entries. A startColor of 23 shows the none icon and
 * 24 shows the add icon in place of a gradient. Every swatch uses the one shared angle, and
 * setAngle redraws all rows with it. A tap reports the model and its position to
 * OnGradientClickListener, then moves the highlight through setSelected, which refreshes the new
 * and previous rows.
 */
package app.dev.watermark.screen.create.gradient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.ws_view.gradient.TPGradientView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.List;

public class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {
    List<GradientModel> models;
    int selected = -1;
    int previous = -1;
    OnGradientClickListener listener;
    Context context;
    /**
     * Shared by every row. Assigning it directly does not redraw anything; only setAngle triggers
     * a refresh.
     */
    public int angle = 0;

    public GradientAdapter(List<GradientModel> gms) {
        this.models = gms;
    }

    /**
     * Without a listener the tap is ignored entirely, including the highlight change.
     */
    private void handleClick(GradientModel model, int position, View view) {
        if (listener != null) {
            listener.onGradientClicked(model);
            listener.onItemSelected(position);
            setSelected(position);
        }
    }

    @Override
    public void onBindViewHolder(GradientViewHolder holder, final int position) {
        GradientModel model = models.get(position);
        // For both marker values the gradient view is hidden but still receives the angle and
        // colors below. Only the icon resource differs between 23 and 24.
        if (model.startColor == 23) {
            holder.gradientView.setVisibility(View.INVISIBLE);
            holder.noneImage.setVisibility(View.VISIBLE);
            holder.noneImage.setImageResource(R.drawable.ic_none);
        } else if (model.startColor == 24) {
            holder.gradientView.setVisibility(View.INVISIBLE);
            holder.noneImage.setVisibility(View.VISIBLE);
            holder.noneImage.setImageResource(R.drawable.ic_add_2);
        } else {
            holder.gradientView.setVisibility(View.VISIBLE);
            holder.noneImage.setVisibility(View.INVISIBLE);
        }
        holder.gradientView.setAngle(angle);
        holder.gradientView.setColors(model.startColor, model.endColor);
        holder.item.setOnClickListener(view -> handleClick(model, position, view));
        if (selected==position) {
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_gradient, parent, false);
        GradientViewHolder vh = new GradientViewHolder(view);
        return vh;
    }

    /**
     * The angle is applied in onBindViewHolder, so every visible row has to rebind, which is why
     * this does a full refresh.
     */
    public void setAngle(int angle) {
        this.angle = angle;
        notifyDataSetChanged();
    }

    public void setListener(OnGradientClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both rebinds compare their position against the new selected value, so notifying the new row
     * first does not change the result.
     */
    public void setSelected(int position) {
        previous = selected;
        selected = position;
        notifyItemChanged(position);
        notifyItemChanged(previous);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class GradientViewHolder extends RecyclerView.ViewHolder{
        TPGradientView gradientView;
        View mask;
        View item;
        ImageView noneImage;
        public GradientViewHolder(View itemView) {
            super(itemView);
            gradientView = itemView.findViewById(R.id.imvGradient);
            mask = itemView.findViewById(R.id.mask);
            item = itemView.findViewById(R.id.item);
            noneImage = itemView.findViewById(R.id.imvNone);
        }
    }

    public interface OnGradientClickListener {
        void onGradientClicked(GradientModel gm);
        void onItemSelected(int pos);
    }
}
