/*
 * onViewCreated builds the three tabs, the grid and the adapter, then loads the list; setFilter
 * and tab taps reload it for another category. Each load runs off the UI thread, merges the local
 * records with the cloud copies and keeps those that match the tab. It then sorts them newest
 * first and lays them out in day groups padded to whole grid rows before handing them to
 * WorkAdapter. loadGeneration ties each result to the load that started it, so only the latest one
 * reaches the adapter.
 */
package app.dev.watermark.screen.watermaker.works;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.animation.ServiceJsonStore;
import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.data.database.logo.LogoDao;
import app.dev.watermark.data.model.LogoItem;
import app.dev.watermark.screen.share.ShareActivity;
import app.dev.watermark.util.FileUtils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * "My works": the saved photos, videos and watermarks recorded in LogoDao and their cloud copies, one tab each, grouped
 * by day under a date header. A tap opens the file in ShareActivity.
 */
public class WorksFragment extends BaseFragment {
    public static final String TAG = WorksFragment.class.getSimpleName();

    public enum WorksTab {IMAGE, VIDEO, WATERMARK}

    /**
     * WorkAdapter shows a header (a selected item) in one cell drawn across the row, so each row
     * holds COLUMNS cells and null items fill the rest of a header row and the last row of a day.
     */
    private static final int COLUMNS = 3;

    /**
     * The tab in view; when set before the view exists, it is applied once onViewCreated selects
     * the tab.
     */
    private WorksTab filter = WorksTab.IMAGE;
    private WorkAdapter adapter;
    private TabLayout tabLayout;
    private View llEmpty;
    private int loadGeneration;

    /**
     * Before onViewCreated the adapter is null, so only the filter is stored and the first load
     * picks it up.
     */
    public void setFilter(WorksTab tab) {
        this.filter = tab;
        if (adapter != null) {
            selectTab();
            loadWorks();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_works, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnBack).setOnClickListener(v -> runIfActive(this, activity -> activity.onBackPressed()));
        llEmpty = view.findViewById(R.id.llEmpty);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.works_images));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.works_videos));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.works_watermarks));
        // Selected before the listener is attached, so the initial selection starts no extra load.
        selectTab();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions follow the enum order; the check stops the programmatic select in
                // selectTab from triggering a second reload.
                if (WorksTab.values()[tab.getPosition()] != filter) {
                    setFilter(WorksTab.values()[tab.getPosition()]);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        adapter = new WorkAdapter();
        adapter.setListener(new WorkAdapter.WorkActionListener() {
            @Override
            public void onItemClick(LogoItem item) {
                openShare(item);
            }

            @Override
            public void onMoreClick(LogoItem item) {
                showMoreMenu(item, view);
            }
        });
        RecyclerView reWorks = view.findViewById(R.id.reWorks);
        // COLUMNS cells per row matches the padding in fillRow, so every header and every day
        // group starts on a new row.
        reWorks.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS, RecyclerView.VERTICAL, false));
        reWorks.setAdapter(adapter);
        loadWorks();
    }

    private void selectTab() {
        TabLayout.Tab tab = tabLayout.getTabAt(filter.ordinal());
        if (tab != null && !tab.isSelected()) tab.select();
    }

    private void loadWorks() {
        final WorksTab tab = filter;
        // Tab and generation are captured up front, so a later switch can't change what this load
        // filters for.
        final int generation = ++loadGeneration;
        runInBackground(() -> {
            List<LogoItem> works = new ArrayList<>();
            // getAll gives the newest first and drops rows whose file is gone.
            for (LogoItem item : new LogoDao(requireContext().getApplicationContext()).getAll()) {
                if (matches(item.getPath(), tab)) works.add(item);
            }
            // Cloud copies listed in files/service.json, shown with the cloud icon.
            for (LogoItem item : ServiceJsonStore.loadServices()) {
                if (matches(item.getPath(), tab)) works.add(item);
            }
            // The two sources are merged, so the list is re-sorted newest first; groupByDay relies
            // on same-day works being adjacent.
            works.sort((a, b) -> b.getDate().compareTo(a.getDate()));
            List<LogoItem> rows = groupByDay(works);
            runOnFragmentUi(this, () -> {
                // Drops stale results: if quick tab switches start loads 1 and 2 and load 1
                // finishes last, 1 differs from loadGeneration 2 and its rows are discarded.
                if (generation != loadGeneration) return;
                adapter.setItems(rows);
                // The empty view depends on the filtered works, before headers and padding are
                // added.
                llEmpty.setVisibility(works.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    private boolean matches(String path) {
        return matches(path, filter);
    }

    /**
     * The categories don't overlap: any MP4 is a video, a watermarked non-MP4 file is a watermark,
     * and everything else is an image.
     */
    private static boolean matches(String path, WorksTab tab) {
        switch (tab) {
            case VIDEO:
                return FileUtils.isMp4(path);
            case WATERMARK:
                return !FileUtils.isMp4(path) && FileUtils.isWatermarked(path);
            default:
                return !FileUtils.isMp4(path) && !FileUtils.isWatermarked(path);
        }
    }

    /**
     * One header per day (its count in sortOrder), then that day's works.
     */
    private static List<LogoItem> groupByDay(List<LogoItem> works) {
        List<LogoItem> rows = new ArrayList<>();
        // With COLUMNS 3, two works today and two yesterday give a header, 2 nulls, the 2 works
        // and 1 null, then the same for yesterday: 12 cells in 4 rows.
        int i = 0;
        while (i < works.size()) {
            int end = i;
            while (end < works.size() && sameDay(works.get(i), works.get(end))) end++;
            // The header has no path and carries the group's date; selected is what marks it as a
            // header.
            LogoItem header = new LogoItem(null, works.get(i).getDate());
            header.setSelected(true);
            header.setSortOrder(end - i);
            rows.add(header);
            fillRow(rows);
            rows.addAll(works.subList(i, end));
            fillRow(rows);
            i = end;
        }
        return rows;
    }

    private static void fillRow(List<LogoItem> rows) {
        while (rows.size() % COLUMNS != 0) rows.add(null);
    }

    /**
     * Calendar.getInstance uses the default time zone, so day boundaries follow the device's clock
     * settings.
     */
    private static boolean sameDay(LogoItem a, LogoItem b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a.getDate());
        Calendar cb = Calendar.getInstance();
        cb.setTime(b.getDate());
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private void openShare(LogoItem item) {
        runIfActive(this, activity -> {
            Intent intent = new Intent(activity, ShareActivity.class);
            // ShareActivity receives the work's path under EXTRA_SAVED.
            intent.putExtra("EXTRA_SAVED", item.getPath());
            startActivity(intent);
        });
    }

    private void showMoreMenu(LogoItem item, View anchor) {
        PopupMenu menu = new PopupMenu(requireContext(), anchor);
        menu.getMenu().add(R.string.works_share);
        menu.getMenu().add(R.string.delete);
        menu.setOnMenuItemClickListener(menuItem -> {
            // The menu items have no ids, so the tapped one is recognised by its title text.
            if (getString(R.string.delete).contentEquals(menuItem.getTitle())) {
                // The result of delete isn't checked; the reload rebuilds the list from what
                // remains.
                new File(item.getPath()).delete();
                loadWorks();
            } else {
                openShare(item);
            }
            return true;
        });
        menu.show();
    }
}
