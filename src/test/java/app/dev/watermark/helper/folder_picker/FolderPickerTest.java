/*
 * Creates an Exports folder in Robolectric's external storage and opens FolderPicker. It clicks
 * that folder's row and then the select button, and reads the result the activity set.
 */
package app.dev.watermark.helper.folder_picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

/**
 * The export dialog's folder choice: the picker walks into a folder and returns its path in
 * the "data" extra that WatermarkImageFragment reads.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderPickerTest {

    @Test
    public void selectReturnsTheOpenedFolder() {
        File root = Environment.getExternalStorageDirectory();
        File target = new File(root, "Exports");
        // Created before the picker starts, so its first listing includes the folder.
        target.mkdirs();

        FolderPicker picker = Robolectric.buildActivity(FolderPicker.class).setup().get();
        ListView list = picker.findViewById(R.id.fp_listView);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are FolderEntry items; position stays -1 if no row is named Exports.
            if (((FolderEntry) list.getAdapter().getItem(i)).getName().equals("Exports")) position = i;
        }
        // Makes the clicked folder the current one, so select returns its absolute path.
        list.performItemClick(null, position, position);
        picker.findViewById(R.id.fp_btn_select).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(target.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("data"));
    }
}
