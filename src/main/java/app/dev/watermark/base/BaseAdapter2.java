/*
 * Skeleton RecyclerView adapter that hands counting, binding, holder creation and layout choice to
 * subclasses. Every row inflates the one layout from getLayoutId, and the parent's context is
 * cached for subclasses to use while binding.
 */
package app.dev.watermark.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public abstract class BaseAdapter2 extends RecyclerView.Adapter<BaseAdapter2.BaseViewHolder> {
    /**
     * Set from the RecyclerView's context each time a holder is created, so it stays null until
     * the first row has been created.
     */
    protected Context context;

    protected abstract int countItems();

    protected abstract void bindItem(BaseViewHolder holder, int position);

    protected abstract BaseViewHolder createViewHolder(View itemView);

    protected abstract int getLayoutId();


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        BaseViewHolder viewHolder = createViewHolder(view);
        Objects.requireNonNull(viewHolder, " view holder cannot null");
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return countItems();
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
