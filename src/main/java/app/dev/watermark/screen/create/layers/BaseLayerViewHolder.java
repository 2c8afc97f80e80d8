/*
 * Base view holder for layer rows, requiring each subclass to expose the view that serves as its
 * tap target.
 */
package app.dev.watermark.screen.create.layers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseLayerViewHolder extends RecyclerView.ViewHolder {
    public BaseLayerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    abstract View getTapView();
}
