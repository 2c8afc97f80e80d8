/*
 * Lists the font files stored in the app's private "fonts" directory, lets the user pick one and
 * filters the list by a search query. onCreateView builds the adapter, then starts a background
 * thread that reads the directory, builds a FontItem with a Typeface for each file and posts the
 * result to the main thread. allFonts is the master list that searches filter; as a
 * CopyOnWriteArrayList, a filter thread iterating it sees a snapshot while the loader thread may
 * still be adding. A picked font is reported to the parent FontsFragment, which is found by its
 * tag and clears the highlight in the other tabs.
 */
package app.dev.watermark.screen.font;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.screen.font.adapter.FontAdapter;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadedFontsFragment extends BaseFragment {
    RecyclerView fontsRecycler;
    FontAdapter fontsAdapter;
    View emptyView;
    List<FontItem> allFonts = new CopyOnWriteArrayList<>();
    /**
     * Preview text for the adapter; setFontFilter can set it before the view exists, and
     * setupRecycler then applies the stored value.
     */
    private String searchText = "";

    private void setupRecycler() {
        fontsAdapter = new FontAdapter();
        fontsAdapter.setPreviewText(searchText);
        fontsAdapter.setListener((font, layoutPosition) -> onFontClicked(font, layoutPosition));
        fontsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        fontsRecycler.setAdapter(fontsAdapter);
    }

    /**
     * Asks the parent screen to clear the highlight in all three tabs, this one included.
     */
    private void resetMainSelection() {
        FontsFragment mainFragment = (FontsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);
        if (mainFragment != null) {
            mainFragment.clearSelections();
        }
    }

    private void loadFontsAsync() {
        // File listing and Typeface creation run off the main thread; results come back through a
        // main-looper Handler.
        Thread t = new Thread(() -> loadDownloadedFonts());
        t.start();
    }

    private void onFontClicked(FontItem font, int layoutPosition) {
        // Order matters: resetMainSelection sets this tab's highlight to -1, so the clicked row
        // must be highlighted only afterwards.
        selectFont(font);
        resetMainSelection();
        fontsAdapter.setSelectedPosition(layoutPosition);
    }


    private void onFontsLoaded(List<FontItem> fonts) {
        // Runs on the main thread; it decides by allFonts, which the loader filled, and hands the
        // adapter the loader's own list.
        if (!allFonts.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            fontsAdapter.setFonts(fonts);
        } else {
            postShowEmptyView();
        }
    }

    private void loadDownloadedFonts() {
        try {
            // When the fragment is detached, getActivity() is null and nothing is loaded or shown.
            if (getActivity() != null) {
                File rootFont = new File(getActivity().getFilesDir(), "fonts");
                String[] listFonts = rootFont.list();
                // list() returns null when the directory does not exist and an empty array when it
                // holds no files; both lead to the empty view.
                if (listFonts != null && listFonts.length > 0) {
                    List<FontItem> fonts = new ArrayList<>();
                    // A recreated view loads again, so the list starts empty each time.
                    allFonts.clear();
                    for (int i = 0; i < listFonts.length; i++) {
                        FontItem fontItem = new FontItem();
                        fontItem.name = listFonts[i];
                        // Each directory entry becomes one FontItem named after its file name,
                        // e.g. "Roboto.ttf", with its Typeface read from that file.
                        fontItem.typeface = Typeface.createFromFile(new File(rootFont, fontItem.name));
                        fontItem.downloaded = true;
                        fonts.add(fontItem);
                        allFonts.add(fontItem);
                    }
                    // The local list goes to the adapter, while allFonts keeps the same items for
                    // later filtering.
                    new Handler(Looper.getMainLooper()).post(() -> onFontsLoaded(fonts));
                } else {
                    postShowEmptyView();
                }
            }
        } catch (Exception e) {
            // Any exception while listing or creating a Typeface ends the load and shows the empty
            // view instead.
            postShowEmptyView();
        }
    }

    /**
     * Runs on the main thread after filterFonts has posted its result; an empty result shows the
     * empty view.
     */
    private void updateSearchResults(List<FontItem> filteredFonts) {
        fontsAdapter.setFonts(filteredFonts);
        if (filteredFonts.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a thread started by applySearchQuery and matches by prefix, ignoring case: the query
     * "rob" keeps "Roboto.ttf" but not "MyRobot.ttf". The result is posted to the main thread
     * because it changes views.
     */
    private void filterFonts(String searchText) {
        List<FontItem> filteredFonts = new ArrayList<>();
        for (FontItem font : allFonts) {
            if (font.name.toLowerCase().startsWith(searchText.toLowerCase()) || font.name.equalsIgnoreCase(searchText)) {
                filteredFonts.add(font);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> updateSearchResults(filteredFonts));
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void selectFont(FontItem font) {
        if (getActivity() != null) {
            FontsFragment mainFragment = (FontsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);
            if (mainFragment != null) {
                mainFragment.selectFont(font);
            }
        }
    }

    /**
     * Background threads may not touch views, so the visibility change is posted to the main
     * looper.
     */
    private void postShowEmptyView() {
        new Handler(Looper.getMainLooper()).post(() -> showEmptyView());
    }

    /**
     * An empty query restores the full list at once on the calling thread; a non-empty query is
     * filtered on a new thread. Exceptions here are caught and dropped, so a failing call leaves
     * the list as it was.
     */
    public void applySearchQuery(String query) {
        try {
            if (query.isEmpty()) {
                List<FontItem> filteredList = new ArrayList<>(allFonts);
                fontsAdapter.setFonts(filteredList);
                if (filteredList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                Thread t = new Thread(()->filterFonts(query));
                t.start();
            }
        } catch (Exception e){

        }
    }

    /**
     * -1 clears the highlight, as FontsFragment.clearSelections uses it; before onCreateView the
     * adapter is null and the call does nothing.
     */
    public void setSelectedPosition(int newPos) {
        if (fontsAdapter != null) {
            fontsAdapter.setSelectedPosition(newPos);
        }
    }

    /**
     * Stores the text so that setupRecycler can apply it when the adapter does not exist yet.
     */
    public void setFontFilter(String searchText) {
        this.searchText = searchText;
        if (fontsAdapter != null) {
            fontsAdapter.setPreviewText(searchText);
        }
    }

    /**
     * setupRecycler must run before loadFontsAsync, because the loaded list is delivered to
     * fontsAdapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded_fonts, container, false);
        fontsRecycler = view.findViewById(R.id.reFonts);
        emptyView = view.findViewById(R.id.empty);
        setupRecycler();
        loadFontsAsync();
        return view;
    }
}
