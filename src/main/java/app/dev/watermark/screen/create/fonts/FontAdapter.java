/*
 * Lists fonts as preview rows, where a null entry is an action row: the folder "more" row at
 * position 0 and an import row anywhere else. Real fonts show the row index followed by ". Text"
 * in their own typeface. Taps are only forwarded to FontListener, so the highlight moves only
 * through setSelected or addFont. addFont inserts an imported font at index 2 and selects it.
 */
package app.dev.watermark.screen.create.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.font.FontItem;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    List<FontItem> fonts;
    int selected = -1;
    int previous = -1;
    FontListener listener;
    Context context;

    /**
     * The context is taken here because onCreateViewHolder inflates with it and onBindViewHolder
     * reads its label strings through it.
     */
    public FontAdapter(Context context, List<FontItem> fonts) {
        this.fonts = fonts;
        this.context = context;
    }

    /**
     * Does nothing without a listener. The font passed is null for the action rows.
     */
    private void handleFontClick(FontItem font, int position, View view) {
        if (listener != null) {
            listener.onFontClicked(font, position);
            listener.onItemSelected(position);
        }
    }

    /**
     * The font is inserted after the first two slots, so the list must already hold at least two
     * entries or add throws IndexOutOfBoundsException. A full refresh is used because every later
     * row's index label shifts by one; for example, a font that was at 2 now reads "3. Text".
     */
    public void addFont(Typeface typeface, String fontName) {
        FontItem item = new FontItem();
        item.typeface = typeface;
        item.name = fontName;
        fonts.add(2, item);
        notifyDataSetChanged();
        setSelected(2);
    }

    public List<FontItem> getFonts() {
        return fonts;
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, final int position) {
        final FontItem font = fonts.get(position);
        // position 0 gets the folder icon and the more label, and any other null position gets the
        // import label.
        if (font == null) {
            holder.importImage.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.importImage.setImageResource(R.drawable.ic_folder);
                holder.fontText.setTextSize(9);
                holder.fontText.setText(context.getString(R.string.more));
            } else {
                holder.importImage.setImageResource(R.drawable.ic_more_font);
                holder.fontText.setTextSize(9);
                holder.fontText.setText(context.getString(R.string.import_font));
            }
            // The typeface is cleared so a recycled holder does not keep an earlier font on the
            // action label.
            holder.fontText.setTypeface(null);
        } else {
            // GONE rather than INVISIBLE, so the preview text takes over the icon's space.
            holder.importImage.setVisibility(View.GONE);
            holder.fontText.setTextSize(15);
            holder.fontText.setTypeface(font.typeface);
            // The label is the row index; row 4 reads "4. Text".
            holder.fontText.setText(position + ". Text");
        }
        if (selected==position) {
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
        }
        holder.item.setOnClickListener(v -> handleFontClick(font, position, v));
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        FontViewHolder vh = new FontViewHolder(view);
        return vh;
    }

    public void setListener(FontListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes the old and new rows so the mask moves. Setting the same index again just rebinds
     * that row with the mask shown.
     */
    public void setSelected(int position) {
        previous = selected;
        selected = position;
        notifyItemChanged(previous);
        notifyItemChanged(selected);
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder{
        TextView fontText;
        View mask;
        ImageView importImage;
        View item;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontText = itemView.findViewById(R.id.tvFont);
            mask = itemView.findViewById(R.id.mask);
            importImage = itemView.findViewById(R.id.img_import_font);
            item = itemView.findViewById(R.id.llItem);
        }
    }

    public interface FontListener {
        void onFontClicked(FontItem f, int pos);
        void onItemSelected(int pos);
    }
}
