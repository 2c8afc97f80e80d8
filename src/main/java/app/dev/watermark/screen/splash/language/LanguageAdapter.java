/*
 * codes and names are parallel arrays: the row count comes from codes and the row text from names,
 * so names must hold at least as many entries. selected is the single checked index; a tap moves
 * it and redraws every row, and getSelectedCode reads the code at that index.
 */
package app.dev.watermark.screen.splash.language;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.Arrays;

/**
 * The first-run language list: one checkable row per language, exactly one checked. The language
 * given at start is checked, or the first one when it is not in the list.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {
    private final String[] codes;
    private final String[] names;
    private int selected;

    public LanguageAdapter(String[] codes, String[] names, String currentCode) {
        this.codes = codes;
        this.names = names;
        // indexOf gives -1 for a code not in the list, which max turns into 0, so an unknown code
        // checks the first row.
        this.selected = Math.max(0, Arrays.asList(codes).indexOf(currentCode));
    }

    public String getSelectedCode() {
        return codes[selected];
    }

    @Override
    public LanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new LanguageHolder(view);
    }

    @Override
    public void onBindViewHolder(LanguageHolder holder, int position) {
        holder.nameView.setText(names[position]);
        holder.nameView.setChecked(position == selected);
        holder.itemView.setOnClickListener(v -> {
            // The holder's position is read at tap time, because the position it was bound at may
            // be stale after rebinding.
            selected = holder.getAdapterPosition();
            // A full refresh unchecks the previously checked row as well as checking the new one.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return codes.length;
    }

    static class LanguageHolder extends RecyclerView.ViewHolder {
        final CheckedTextView nameView;

        LanguageHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvLanguage);
        }
    }
}
