/*
 * Supplies list rows that pair a text label with an icon resource for an AdapterView. setData
 * swaps both lists together and refreshes. getView inflates a new row on every call and reads the
 * label and the icon at the same index.
 */
package app.dev.watermark.screen.watermaker.home.templates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;
import java.util.List;

public class LogoTypeAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * Only labels sets the row count, so icons is expected to line up with it index by index.
     */
    List<String> labels = new ArrayList();
    List<Integer> icons = new ArrayList();

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return 0L;
    }

    public LogoTypeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.labels.size();
    }

    @Override // android.widget.Adapter
    public String getItem(int i) {
        return this.labels.get(i);
    }

    public void setData(List<String> labels, List<Integer> icons) {
        this.labels = labels;
        this.icons = icons;
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        View inflate = this.inflater.inflate(R.layout.type_logo_item, null);
        TextView textView = (TextView) inflate.findViewById(R.id.tvType);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imvType);
        textView.setText(this.labels.get(i));
        try {
            // A failure here is swallowed, so the row still shows its label but no image. Examples
            // are an index past the end of icons or a null entry unboxed by intValue.
            imageView.setImageResource(this.icons.get(i).intValue());
        } catch (Exception unused) {
        }
        return inflate;
    }
}
