/*
 * Adapts a list of FaqItem to rows of the item_faq layout, filling in the question and answer text
 * and toggling the answer's visibility on tap.
 */
package app.dev.watermark.screen.faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {
	private List<FaqItem> items = new ArrayList<>();

	@Override
	public FaqViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.item_faq, parent, false);
		return new FaqViewHolder(view);
	}

	@Override
	public void onBindViewHolder(FaqViewHolder holder, int position) {
		FaqItem item = items.get(position);

		holder.questionView.setText(item.question);
		holder.contentView.setText(item.answer);
		// Tapping an item expands or collapses its answer
		holder.itemView
			.setOnClickListener(V -> {
				// Visibility is the only record of whether a row is expanded; any state other than
				// GONE collapses to GONE, so an INVISIBLE answer also counts as expanded.
				if (holder.contentView.getVisibility() == View.GONE) {
					holder.contentView.setVisibility(View.VISIBLE);
				} else {
					holder.contentView.setVisibility(View.GONE);
				}
			});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Stores the caller's list itself without notifying observers, so later changes to that list,
	 * or a call after the first layout, are not shown until the adapter is notified.
	 */
	public void setItems(List<FaqItem> items) {
		this.items = items;
	}

	public class FaqViewHolder extends RecyclerView.ViewHolder {
		TextView questionView;
		TextView contentView;

		public FaqViewHolder(View itemView) {
			super(itemView);
			contentView = itemView.findViewById(R.id.tvContent);
			questionView = itemView.findViewById(R.id.tvQuestion);
		}
	}
}
