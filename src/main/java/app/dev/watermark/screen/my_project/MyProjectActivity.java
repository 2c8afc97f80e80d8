/*
 * Lists the user's saved projects in a two-column grid and lets them open or delete one. onCreate
 * binds the views, sets up the adapter and then starts a background load. That load reads each
 * subfolder of the app's projects directory as one project, sorts them by thumbnail time and hands
 * the list to the adapter on the UI thread. Deleting a project removes its folder through an
 * external rm command and drops its row. Opening a project starts CreateActivity for a result, and
 * an action-5 reply deletes the returned folder and reloads the list after a short delay.
 */
package app.dev.watermark.screen.my_project;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.base.BaseActivity;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.crossads.CrossNewActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyProjectActivity extends BaseActivity {
    @BindView(R.id.btnBack)
    View btnBack;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.reProjects)
    RecyclerView reProjects;
    @BindView(R.id.tvCreate)
    View tvCreate;
    /**
     * Created in onCreate; it is used only to log the more-apps click.
     */
    private FirebaseAnalytics analytics;
    ProjectAdapter projectAdapter;
    /**
     * A new list is built on every load and then given to the adapter, which keeps this same list,
     * so later row removals change it too.
     */
    List<ProjectItem> projects;

    private void setupProjectList() {
        projectAdapter = new ProjectAdapter();
        projectAdapter.setOnProjectClickListener(new ProjectAdapter.OnProjectClickListener() {
            @Override
            public void onDeleteClick(ProjectItem item, int position) {
                showDeleteDialog(item, position);
            }

            @Override
            public void onItemClick(ProjectItem item, int position) {
                openProject(item);
            }
        });
        // Two columns, scrolling vertically and not reversed.
        reProjects.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        reProjects.setAdapter(projectAdapter);
    }

    /**
     * Called after a removal; it only turns the empty-state hints on and never hides them.
     */
    private void updateEmptyState() {
        if (projectAdapter.getItemCount() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
            tvCreate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes by running rm -r on the path. exec returns without waiting for the process to end, a
     * path that does not exist does nothing, and a failure to start the process is ignored.
     */
    public static void deleteDirectory(String str) {
        if (new File(str).exists()) {
            // Path passed as its own argument so it is not split on whitespace
            String[] command = {"rm", "-r", str};
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(command);
            } catch (IOException unused) {
            }
        }
    }

    /**
     * Formats a millisecond timestamp as a two-digit day, a two-digit month and a four-digit year,
     * joined by " - ".
     */
    private String formatDate(long l2) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(l2);
        return DateFormat.format("dd - MM - yyyy", calendar).toString();
    }

    /**
     * Reads the disk off the main thread; a new thread is started on each call, including each
     * reload.
     */
    private void loadProjects() {
        new Thread(this::loadProjectsFromDisk).start();
    }

    private void bindClickListeners() {
        this.btnBack.setOnClickListener(this::onBackButtonClicked);
        this.tvNoData.setOnClickListener(this::onNoDataClicked);
    }

    private void showProjects() {
        showProjectList(this.projects);
    }

    // Project folders are named by their creation time in milliseconds
    private void loadProjectsFromDisk() {
        this.projects = new ArrayList<>();
        File file = new File(getFilesDir(), "projects");
        if (file.exists()) {
            // list() returns null when the path is not a readable directory, and that case is
            // treated the same as an empty folder.
            String[] list = file.list();
            if (list != null && list.length > 0) {
                for (String str : list) {
                    ProjectItem projectItem = new ProjectItem();
                    projectItem.name = str;
                    projectItem.thumbPath = file.getAbsolutePath() + "/" + str + "/thumb.png";
                    // Each folder name must be a plain decimal number, because the date label is
                    // derived from it.
                    projectItem.dateLabel = formatDate(Long.parseLong(str));
                    projectItem.folderPath = file.getAbsolutePath() + "/" + str;
                    File thumbFile = new File(file, str + "/thumb.png");
                    // File.lastModified gives 0 for a missing thumbnail, so such a project gets
                    // the epoch as its time and sorts after every project that has a thumbnail.
                    projectItem.lastModified = new Date(thumbFile.lastModified());
                    this.projects.add(projectItem);
                }
            }
            // The sort only runs when the projects folder exists; otherwise the list is already
            // empty.
            Collections.sort(this.projects, new ProjectDateComparator());
        }
        // Runs even when nothing was found, so an empty list still reaches showProjectList and
        // shows the hints.
        runOnUiThread(this::showProjects);
    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    private void onNoDataClicked(View view) {
        openCreateScreen();
    }

    private void reloadProjects() {
        loadProjects();
    }

    /**
     * position is the adapter position captured when the row was bound.
     */
    private void onDeleteConfirmed(ProjectItem projectItem, int position, DialogInterface dialogInterface, int which) {
        deleteDirectory(projectItem.folderPath);
        removeProjectAt(position);
    }

    /**
     * Finishes this screen, so going back from the create screen does not return here.
     */
    private void openCreateScreen() {
        startActivity(new Intent(this, CreateActivity.class));
        finish();
    }

    /**
     * Passes the folder name rather than the full path, together with action 2. Request code 845
     * must match the one checked in onActivityResult.
     */
    private void openProject(ProjectItem projectItem) {
        Intent intent = new Intent(this, CreateActivity.class);
        intent.putExtra("what_action_from_intent", 2);
        intent.putExtra("path_project", projectItem.name);
        startActivityForResult(intent, 845);
    }

    private void removeProjectAt(int position) {
        this.projectAdapter.removeItem(position);
        updateEmptyState();
    }

    /**
     * A null negative listener lets Cancel simply close the dialog without deleting anything.
     */
    private void showDeleteDialog(final ProjectItem projectItem, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete_project));
        builder.setMessage(getString(R.string.message_delete_project));
        builder.setPositiveButton(getString(R.string.delete), (dialogInterface, which) -> {
            MyProjectActivity.this.onDeleteConfirmed(projectItem, position, dialogInterface, which);
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * Shows the hints for an empty list but never hides them; the adapter gets the list in either
     * case.
     */
    private void showProjectList(List<ProjectItem> list) {
        if (list.isEmpty()) {
            this.tvNoData.setVisibility(View.VISIBLE);
            this.tvCreate.setVisibility(View.VISIBLE);
        }
        this.projectAdapter.setItems(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Action 5 means the returned project folder named by "bundleModel"
        // should be removed.
        if (resultCode == RESULT_OK && requestCode == 845 && intent != null && intent.getExtras() != null && intent.getExtras().getInt("what_action_from_intent") == 5) {
            String string = intent.getExtras().getString("bundleModel");
            deleteDirectory(new File(getFilesDir(), "projects/" + string).getAbsolutePath());
            // The reload waits 500 ms on the main looper and then starts a fresh background load.
            new Handler(Looper.getMainLooper()).postDelayed(() -> MyProjectActivity.this.reloadProjects(), 500L);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_project);
        ButterKnife.bind(this);
        this.analytics = FirebaseAnalytics.getInstance(this);
        bindClickListeners();
        setupProjectList();
        loadProjects();
    }

    @OnClick(R.id.img_premium)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.img_premium) {
            this.analytics.logEvent("scr_my_project_click_more_apps", new Bundle());
            startActivity(new Intent(this, CrossNewActivity.class));
        }
    }
}
