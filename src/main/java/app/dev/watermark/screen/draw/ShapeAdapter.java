/*
 * Shows the drawing shapes as a horizontal list where each row previews its shape in a small
 * DrawView and a mask marks the chosen row. setShapes supplies the list, onBindViewHolder draws
 * each preview with fill style shapeType on a full canvas, and a tap reports the shape to
 * OnShapeSelectListener and moves the mask. The highlight moves in two ways: setSelectedPosition
 * marks a row by having it rebound, while a tap swaps the static lastMask view directly.
 */
package app.dev.watermark.screen.draw;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.ws_view.DrawView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;
import java.util.List;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {

    /**
     * Replaced by reference in setShapes; positions index straight into it.
     */
    List<DrawView.DrawType> shapes = new ArrayList<>();

    private OnShapeSelectListener listener;
    // Mask of the currently highlighted item, shared so that only one is shown at a time
    private static View lastMask;
    /**
     * Fill style every preview is drawn with; nothing in this class changes it from SOLID.
     */
    DrawView.FillStyle shapeType = DrawView.FillStyle.SOLID;
    private int selectedPosition = -1;
    private int previousPosition = -1;

    private void onShapeClicked(int position, ShapeViewHolder itemView, View v) {
        // With no listener set, a tap neither reports the shape nor moves the highlight.
        if (listener != null) {
            listener.onShapeSelected(shapes.get(position));
            if (lastMask != null) {
                lastMask.setVisibility(View.INVISIBLE);
            }
            lastMask = itemView.maskView;
            lastMask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(ShapeViewHolder itemView, int position) {
        itemView.drawView.setDrawType(shapes.get(position));
        itemView.drawView.setShapeType(shapeType);
        itemView.drawView.setFullCanvas(true);
        // Rebinding the selected row hides whatever mask lastMask held and takes over this row's
        // mask.
        if (position == selectedPosition) {
            if (lastMask != null) {
                lastMask.setVisibility(View.INVISIBLE);
            }
            itemView.maskView.setVisibility(View.VISIBLE);
            lastMask = itemView.maskView;
        } else {
            itemView.maskView.setVisibility(View.INVISIBLE);
        }
        // The position is captured at bind time, so the click reports the shape at the index the
        // row was bound with.
        itemView.itemView.setOnClickListener(v -> onShapeClicked(position, itemView, v));
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shape, parent, false);
        ShapeViewHolder viewHolder = new ShapeViewHolder(itemView);
        return viewHolder;
    }

    public void setShapes(List<DrawView.DrawType> shapes) {
        this.shapes = shapes;
        notifyDataSetChanged();
    }

    public void setListener(OnShapeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds both the old and the new row so the mask follows; for example, moving from 2 to 4
     * refreshes rows 2 and 4. Taps do not change selectedPosition.
     */
    public void setSelectedPosition(int selectedPosition) {
        previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(previousPosition);
        notifyItemChanged(this.selectedPosition);
    }

    @Override
    public int getItemCount() {
        return shapes.size();
    }

    public class ShapeViewHolder extends RecyclerView.ViewHolder {
        DrawView drawView;
        View maskView;

        public ShapeViewHolder(View view) {
            super(view);
            drawView = view.findViewById(R.id.drawView);
            maskView = view.findViewById(R.id.mask);
        }
    }

    public interface OnShapeSelectListener {
        void onShapeSelected(DrawView.DrawType shapeType);
    }
}
