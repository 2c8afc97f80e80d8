/*
 * Shows folder picker entries in a list, one fp_filerow per entry with a folder or file icon and
 * the entry's name. The same list is given to ArrayAdapter and kept here, so getView reads the
 * entry at each position straight from it.
 */
package app.dev.watermark.helper.folder_picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.util.ArrayList;

public class FolderAdapter extends ArrayAdapter<FolderEntry> {
    Activity activity;
    ArrayList<FolderEntry> entries;

    public FolderAdapter(Activity context,  ArrayList<FolderEntry> entries) {
        super(context, R.layout.fp_filerow, entries);
        activity = context;
        this.entries = entries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so no earlier row state
        // carries over.
        View rowView = activity.getLayoutInflater().inflate(R.layout.fp_filerow, parent, false);
        ImageView fileIcon = (ImageView) rowView.findViewById(R.id.fp_iv_icon);
        TextView entryName = (TextView) rowView.findViewById(R.id.fp_tv_name);

        fileIcon.setImageResource(entries.get(position).isDirectory() ? R.drawable.fp_folder : R.drawable.fp_file);
        entryName.setText(entries.get(position).getName());
        return rowView;
    }
}
