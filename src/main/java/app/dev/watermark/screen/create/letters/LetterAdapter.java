/*
 * Shows each character of a string as its own cell, keeping a color list parallel to the text and
 * a list of selected positions. A click on a cell only reports its position to LetterListener;
 * selection changes only through toggleSelection, and applyColorToSelected writes one color to
 * every selected position and then clears the selection. setText resets all colors to white, while
 * setColors copies a given list.
 */
package app.dev.watermark.screen.create.letters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;
import java.util.List;

public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.LetterViewHolder> {
    LetterListener listener;
    String text="";
    /**
     * Positions of selected characters in the order they were picked; toggleSelection keeps them
     * free of duplicates.
     */
    List<Integer> selected =new ArrayList<>();
    /**
     * One color per character, index-aligned with text; each starts as white.
     */
    List<Integer> colors =new ArrayList<>();

    public LetterAdapter(String text) {
        this.text=text;
        if (text!=null) for (int i=0;i<text.length();++i) colors.add(Color.WHITE);
    }

    @Override
    public LetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The RelativeLayout is used only as the parent for layout params while inflating; the row
        // itself is the inflated view.
        RelativeLayout frameLayout=new RelativeLayout(parent.getContext());
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_letter,frameLayout,false);
        return new LetterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LetterViewHolder holder, int position) {
        try {
            holder.letterView.setText(""+text.charAt(position));
            if (colors!=null)holder.letterView.setTextColor(colors.get(position));
            if (selected.contains(position))
                holder.letterView.setBackgroundResource(R.drawable.stroke_select_5);
            else holder.letterView.setBackgroundResource(R.drawable.stroke_white_5);
            holder.letterView.setOnClickListener((v)->onLetterClick(position, v));
        }catch (Exception e){}
    }

    private void onLetterClick(int position, View v) {
        listener.onLetterClick(position);
    }

    @Override
    public int getItemCount() {
        return text ==null?0: text.length();
    }

    public void applyColorToSelected(int color){
        // Replaces the color at each selected index in place; with selected [0,2] and red over
        // all-white colors, colors becomes [red, white, red, ...].
        for (int i = 0; i< selected.size(); i++) {
            int index=selected.get(i);
            colors.remove(index);
            colors.add(index,color);
        }
        selected.clear();
        notifyDataSetChanged();
    }

    public void setText(String text) {
        this.text = text;
        colors.clear();
        if (text!=null) for (int i=0;i<text.length();++i) colors.add(Color.WHITE);
        notifyDataSetChanged();
    }

    public void setListener(LetterListener listener) {
        this.listener = listener;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        if (text!=null) {
            if (colors==null) {
                selected.clear();
                for (int i = 0; i < text.length(); ++i) this.colors.add(Color.WHITE);
            } else {
                selected.clear();
                // The given list must hold at least text.length() colors; extra entries are
                // ignored and any selection is dropped.
                for (int i = 0; i < text.length(); ++i) this.colors.add(colors.get(i));
            }
            notifyDataSetChanged();
        }
    }

    public void toggleSelection(int i) {
        // The boxed Integer removes the value i, not the entry at index i.
        if (selected.contains(i)) {
            selected.remove(Integer.valueOf(i));
        } else {
            selected.add(i);
        }
        notifyItemChanged(i);
    }

    public class LetterViewHolder extends RecyclerView.ViewHolder{
        TextView letterView;

        public LetterViewHolder(View itemView) {
            super(itemView);
            letterView=itemView.findViewById(R.id.tvLetter);
        }
    }
}
