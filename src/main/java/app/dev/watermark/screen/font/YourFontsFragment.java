/*
 * Lists the fonts bundled in the app's assets/fonts folder and hands a tapped one to the parent
 * FontsFragment, found by its tag. onCreateView sets up the adapter and then reads the assets on a
 * worker thread, which builds each typeface and returns the list to the main thread. The shared
 * fonts list holds all bundled fonts. searchFonts either restores that list or filters it by name
 * prefix on another thread, and shows the empty view when nothing matches.
 */
package app.dev.watermark.screen.font;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.screen.font.adapter.FontAdapter;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YourFontsFragment extends BaseFragment {

    RecyclerView fontsRecycler;

    View emptyView;

    FontAdapter fontAdapter;
    /**
     * Copy-on-write so filterFonts can iterate it on a worker thread while readAssetFonts may be
     * rebuilding it.
     */
    List<FontItem> fonts = new CopyOnWriteArrayList<>();
    /**
     * Preview sample text kept for when the adapter is created; setPreviewText may run before
     * that.
     */
    private String previewText = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_your_fonts, container, false);

        fontsRecycler = view.findViewById(R.id.reFonts);
        emptyView = view.findViewById(R.id.empty);

        // Must come before loadAssetFonts, whose result is handed to fontAdapter.
        setupFontList();

        loadAssetFonts();

        return view;
    }

    private void setupFontList() {

        fontAdapter = new FontAdapter();
        fontAdapter.setPreviewText(previewText);
        fontAdapter.setListener((font, position) -> onFontSelected(font, position));

        fontsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        fontsRecycler.setAdapter(fontAdapter);
    }

    private void refreshFragmentFonts() {

        FontsFragment fontsFragment = (FontsFragment)getActivity().getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);

        if(fontsFragment != null){
            fontsFragment.clearSelections();
        }
    }

    private void loadAssetFonts() {

        new Thread(this::readAssetFonts).start();
    }

    private void updateFontList(List<FontItem> fonts) {
        fontAdapter.setFonts(fonts);
    }

    /**
     * Every asset font is already loaded, so a tap sends it straight to the parent; the parent's
     * selections are cleared before this row is marked selected.
     */
    private void onFontSelected(FontItem fontItem, int position) {

        sendFontToFragment(fontItem);
        refreshFragmentFonts();

        fontAdapter.setSelectedPosition(position);
    }

    private void readAssetFonts() {

        try {

            if(getActivity() == null) return;

            String[] fontAssets = getActivity().getAssets().list("fonts");

            // With no assets the method returns before clearing, so the adapter and the fonts list
            // are left untouched.
            if(fontAssets == null || fontAssets.length <= 0) return;

            List<FontItem> temps = new ArrayList<>();

            // A recreated view loads again, so the list starts empty each time.
            fonts.clear();

            for(int i = 0; i < fontAssets.length; i++){

                // Typefaces are built here on the worker thread, which keeps font parsing off the
                // UI thread.
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/"+fontAssets[i]);

                FontItem fontItem = new FontItem();
                fontItem.typeface = typeface;
                fontItem.name = fontAssets[i];
                fontItem.downloaded = true;

                temps.add(fontItem);

                fonts.add(fontItem);
            }

            // getActivity() is checked again here, since the fragment may detach while the loop
            // runs.
            Activity activity = getActivity();
            if(activity == null) return;
            activity.runOnUiThread(() -> updateFontList(temps));

        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list and shows the empty view only when the filter left nothing.
     */
    private void showFontsAndEmptyState(List<FontItem> fontItems) {
        fontAdapter.setFonts(fontItems);

        if(fontItems.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a worker thread and keeps names that start with the key, ignoring case; for example,
     * "ro" keeps "Roboto.ttf" and drops "Arial.ttf". The result is posted to the main thread.
     */
    private void filterFonts(String name) {

        List<FontItem> fontItems = new ArrayList<>();

        for(FontItem fontItem : fonts){

            if(fontItem.name.toLowerCase().startsWith(name.toLowerCase()) || fontItem.name.equalsIgnoreCase(name)){
                fontItems.add(fontItem);
            }

        }

        new Handler(Looper.getMainLooper()).post(() -> showFontsAndEmptyState(fontItems));
    }

    private void sendFontToFragment(FontItem fontItem) {

        if(getActivity() == null) return;

        FontsFragment fontsFragment = (FontsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);

        if(fontsFragment != null){
            fontsFragment.selectFont(fontItem);
        }

    }

    /**
     * An empty key restores a copy of all fonts synchronously and sets the empty view from its
     * size. Other keys are filtered on a new thread. Any exception thrown along this path is
     * caught and ignored.
     */
    public void searchFonts(String key) {

        try {

            if(key.isEmpty()){

                List<FontItem> copyFonts = new ArrayList<>(fonts);

                fontAdapter.setFonts(copyFonts);

                emptyView.setVisibility(copyFonts.isEmpty() ? View.VISIBLE : View.GONE);

                return;
            }

            new Thread(()->filterFonts(key)).start();

        }catch (Exception e){

        }

    }

    /**
     * Calls made before the adapter exists are ignored.
     */
    public void updateFontSelection(int selectedIndex) {
        if(fontAdapter != null){
            fontAdapter.setSelectedPosition(selectedIndex);
        }
    }

    /**
     * Stores the text so setupFontList can apply it if the adapter does not exist yet.
     */
    public void setPreviewText(String text) {
        previewText = text;
        if(fontAdapter != null){
            fontAdapter.setPreviewText(text);
        }
    }
}
