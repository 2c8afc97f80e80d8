package app.dev.watermark.helper.folder_picker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user walk the external storage folders and choose one. On Select it finishes with
 * RESULT_OK and the folder's absolute path in the "data" extra; Cancel finishes with
 * RESULT_CANCELED.
 */
public class FolderPicker extends AppCompatActivity {
    private final ArrayList<FolderEntry> entries = new ArrayList<>();
    private FolderAdapter adapter;
    private TextView tvLocation;
    private File root;
    private File currentDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_main_layout);
        tvLocation = findViewById(R.id.fp_tv_location);
        ListView listView = findViewById(R.id.fp_listView);
        adapter = new FolderAdapter(this, entries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onEntryClicked(entries.get(position)));
        findViewById(R.id.fp_btn_up).setOnClickListener(v -> goUp());
        findViewById(R.id.fp_btn_select).setOnClickListener(v -> selectFolder());
        findViewById(R.id.fp_btn_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        root = Environment.getExternalStorageDirectory();
        loadLists(root);
    }

    /**
     * Folders first, then files, each sorted by name; hidden entries are left out.
     */
    private void loadLists(File dir) {
        currentDir = dir;
        tvLocation.setText(dir.getAbsolutePath());
        List<String> folders = new ArrayList<>();
        List<String> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.getName().startsWith(".")) continue;
                (child.isDirectory() ? folders : files).add(child.getName());
            }
        }
        Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
        Collections.sort(files, String.CASE_INSENSITIVE_ORDER);
        entries.clear();
        for (String name : folders) entries.add(new FolderEntry(name, true));
        for (String name : files) entries.add(new FolderEntry(name, false));
        adapter.notifyDataSetChanged();
    }

    private void onEntryClicked(FolderEntry entry) {
        if (entry.isDirectory()) {
            loadLists(new File(currentDir, entry.getName()));
        }
    }

    private void goUp() {
        File parent = currentDir.getParentFile();
        if (!currentDir.equals(root) && parent != null) {
            loadLists(parent);
        }
    }

    private void selectFolder() {
        Intent intent = new Intent();
        intent.putExtra("data", currentDir.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!currentDir.equals(root)) {
            goUp();
        } else {
            super.onBackPressed();
        }
    }
}
