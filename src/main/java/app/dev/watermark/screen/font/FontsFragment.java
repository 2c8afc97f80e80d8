/*
 * Hosts the font picker screen: a ViewPager with three tabs ("Your Fonts", "Downloaded Fonts",
 * "Online Fonts"), a search box, a grid of category tags and a first-run guided tour. Text typed
 * in the search box or a tapped tag is fanned out by applySearchQuery to all three tab fragments,
 * which filter themselves. A tab that picks a font calls selectFont, which records the name and
 * forwards the font to the FontsFragmentListener; clearSelections resets the highlight in every
 * tab. onAttach must run before onCreateView, setListener before any back or selection event, and
 * setCategories only after the view exists.
 */
package app.dev.watermark.screen.font;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.data.network.tag.TagItem;
import app.dev.watermark.screen.font.adapter.FontPagerAdapter;
import app.dev.watermark.screen.font.adapter.TagAdapter;
import app.dev.watermark.util.ConfigPrefs;
import app.dev.watermark.util.DensityUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.overlay.Highlight;
import app.overlay.OverlayCallback;
import app.overlay.OverlayController;
import app.overlay.shape.CircleShape;

import java.util.ArrayList;
import java.util.List;

public class FontsFragment extends BaseFragment {
    /**
     * DownloadedFontsFragment finds this fragment by this tag in the activity's fragment manager.
     */
    public static final String TAG = FontsFragment.class.getSimpleName();
    TagAdapter categoryAdapter;
    FontPagerAdapter pagerAdapter;
    FontsFragmentListener listener;
    private FirebaseAnalytics firebaseAnalytics;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.btnSearch)
    View btnSearch;
    @BindView(R.id.edSearch)
    EditText edSearch;
    @BindView(R.id.reFontCategory)
    RecyclerView reFontCategory;
    /**
     * Holds the hosting activity, set in onAttach and passed to the pager adapter, the tour
     * controller and hideKeyboard.
     */
    private FragmentActivity fragmentManager;
    /**
     * Name of the font last picked through selectFont; it starts empty, so the first onFontChanged
     * with any non-empty name clears the highlights.
     */
    private String selectedFontName = "";
    private ShopFontsFragment onlineFontsFragment;
    /**
     * Preview text kept so that tab fragments created later in setupViewPager receive it.
     */
    private String fontFilter = "";

    // Fragments cho mỗi tab
    private DownloadedFontsFragment downloadedFontsFragment;
    private YourFontsFragment systemFontsFragment;


    /**
     * Builds the three-column tag grid. A tapped tag becomes the search text in lowercase, e.g.
     * "Serif" searches "serif", and the grid is hidden afterwards; clearing the tag runs an empty
     * search, which restores every tab's full list.
     */
    private void setupCategoryAdapter() {
        categoryAdapter = new TagAdapter();

        categoryAdapter.setListener(new TagAdapter.TagSelectListener() {
            @Override
            public void onTagSelected(String tag) {
                // Normalize tag to lowercase
                String normalized = tag.toLowerCase();

                // Mark tag filter as active
                if (onlineFontsFragment != null) {
                    onlineFontsFragment.tagFilterActive = true;
                }

                // Apply search query to all tabs
                applySearchQuery(normalized);

                // Hide tag list
                setCategoryVisible(false);

                // Scroll to tag
                if (onlineFontsFragment != null) {
                    onlineFontsFragment.scrollToTagAsync(normalized);
                }
            }

            @Override
            public void onTagCleared() {
                // Clear search
                applySearchQuery("");

                // Hide tag list
                setCategoryVisible(false);
            }
        });

        reFontCategory.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        reFontCategory.setAdapter(categoryAdapter);
    }


    /**
     * The flag is cleared before the tour is shown, so the tour appears at most once even if the
     * user leaves during it; a missing key reads as true.
     */
    private void showTutorialIfFirstTime() {
        if (ConfigPrefs.getBooleanPref("first_font_shop", true)) {
            ConfigPrefs.putBooleanPref("first_font_shop", false);
            showTutorial();
        }
    }

    private void setupListeners() {
        btnBack.setOnClickListener(this::onBackClicked);
        btnSearch.setOnClickListener(this::onSearchClicked);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchText = s.toString();

                // Every text change, the setText("") in closeSearch included, reruns the search,
                // so closing search also restores all tabs.
                applySearchQuery(searchText);
            }
        });
    }

    private void setupViewPager() {
        // List order fixes tab indices 0, 1 and 2, which showTutorial relies on.
        List<Fragment> fragments = new ArrayList<>();

        systemFontsFragment = new YourFontsFragment();
        systemFontsFragment.setPreviewText(fontFilter);

        downloadedFontsFragment = new DownloadedFontsFragment();
        downloadedFontsFragment.setFontFilter(fontFilter);

        onlineFontsFragment = new ShopFontsFragment();
        onlineFontsFragment.setPreviewText(fontFilter);

        fragments.add(systemFontsFragment);      // Tab 1: Your Fonts
        fragments.add(downloadedFontsFragment);  // Tab 2: Downloaded Fonts
        fragments.add(onlineFontsFragment);      // Tab 3: Online Fonts

        pagerAdapter = new FontPagerAdapter(fragmentManager, getChildFragmentManager());
        pagerAdapter.setFragments(fragments);

        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every page's fragment alive, so search and
        // selection calls reach all tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        // The tour measures tab and button widths, so it waits for the first layout pass; the
        // listener removes itself, so the tour is scheduled only once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // The screen may have been left in the meantime.
                    if (isAdded()) showTutorialIfFirstTime();
                }, 500);
            }
        });
    }


    /**
     * While the search box is visible, the back button shows a cancel icon and closes search
     * instead of leaving the screen.
     */
    private void onBackClicked(View view) {
        if (edSearch.getVisibility() == View.VISIBLE) {
            closeSearch();
        } else {
            listener.onBackRequested();
        }
    }

    private void onSearchClicked(View view) {
        firebaseAnalytics.logEvent("scr_fonts_search", new Bundle());
        edSearch.setVisibility(View.VISIBLE);
        btnBack.setImageResource(R.drawable.ic_cancel);
        DensityUtil.showKeyboard(edSearch);
    }

    /**
     * Marks the tag as selected in the adapter and scrolls the grid to it; it must run on the main
     * thread.
     */
    private void scrollToCategory(int pos) {
        categoryAdapter.updateSelection(pos);
        reFontCategory.scrollToPosition(pos);
    }

    /**
     * Runs on the thread started by scrollToFontAsync: it scans the tags ignoring case and posts a
     * scroll for the first match only; with no match nothing happens. The index is copied to the
     * effectively final pos for the lambda.
     */
    private void scrollToCategoryByName(String name) {
        for (int i = 0; i < categoryAdapter.getTags().size(); i++) {
            TagItem category = categoryAdapter.getTag(i);
            if (category.tag.equalsIgnoreCase(name)) {
                int pos = i;
                new Handler(Looper.getMainLooper()).post(() -> scrollToCategory(pos));
                break;
            }
        }
    }


    /**
     * Requires setupViewPager to have run, since the three tab fields are used without null
     * checks. Each call also clears the online tab's tag selection.
     */
    private void applySearchQuery(String query) {
        systemFontsFragment.searchFonts(query);
        downloadedFontsFragment.applySearchQuery(query);
        onlineFontsFragment.searchFonts(query);
        onlineFontsFragment.clearTagSelection();
    }

    private void showTutorial() {
        // Tab indices follow the fragment order from setupViewPager.
        View tabYour = tabLayout.getTabAt(0).view;
        View tabDownloaded = tabLayout.getTabAt(1).view;
        View tabOnline = tabLayout.getTabAt(2).view;
        View btnSearch = this.btnSearch;

        // All four tutorial targets share this one overlay view. Each target's onOpen() callback
        // rewrites its title and text when that step becomes active.
        View overlayView = getLayoutInflater().inflate(R.layout.layout_target_font_online, null, false);
        TextView tvNext = overlayView.findViewById(R.id.tvNext);
        TextView tvTitle = overlayView.findViewById(R.id.tvTitle);
        TextView tvContent = overlayView.findViewById(R.id.tvContent);
        TextView tvSkip = overlayView.findViewById(R.id.tvSkip);

        Highlight.Builder builderTabYour = new Highlight.Builder();
        builderTabYour.setAnchorToView(tabYour);
        // The circle radius is half the view's width, e.g. a 240 px wide tab gives radius 120, so
        // the views must already be laid out, which the layout listener in setupViewPager waits
        // for.
        builderTabYour.setShape(new CircleShape(tabYour.getWidth() / 2));
        builderTabYour.setOverlay(overlayView);
        builderTabYour.setListener(new OverlayCallback() {
            private void updateText(TextView tvTitle, TextView tvContent) {
                tvTitle.setText(getString(R.string.defaults_fonts));
                tvContent.setText(getString(R.string.explain_target_your_fonts));
            }

            @Override
            public void onOpen() {
                new Handler(Looper.getMainLooper()).post(() -> updateText(tvTitle, tvContent));
            }

            @Override
            public void onClose() {

            }
        });

        Highlight targetTabYour = builderTabYour.build();

        Highlight.Builder builderTabDownloaded = new Highlight.Builder();
        builderTabDownloaded.setAnchorToView(tabDownloaded);
        builderTabDownloaded.setShape(new CircleShape(tabDownloaded.getWidth() / 2));
        builderTabDownloaded.setOverlay(overlayView);
        builderTabDownloaded.setListener(new OverlayCallback() {
            private void updateText(TextView tvTitle, TextView tvContent) {
                tvTitle.setText(getString(R.string.downloaded));
                tvContent.setText(getString(R.string.explain_target_font_downloaded));
            }

            @Override
            public void onOpen() {
                new Handler(Looper.getMainLooper()).post(() -> updateText(tvTitle, tvContent));
            }

            @Override
            public void onClose() {

            }
        });

        Highlight targetTabDownloaded = builderTabDownloaded.build();

        Highlight.Builder builderTabOnline = new Highlight.Builder();
        builderTabOnline.setAnchorToView(tabOnline);
        builderTabOnline.setShape(new CircleShape(tabOnline.getWidth() / 2));
        builderTabOnline.setOverlay(overlayView);
        builderTabOnline.setListener(new OverlayCallback() {
            private void updateText(TextView tvTitle, TextView tvContent) {
                tvTitle.setText(getString(R.string.online));
                tvContent.setText(getString(R.string.explain_target_font_online2));
            }

            @Override
            public void onOpen() {
                new Handler(Looper.getMainLooper()).post(() -> updateText(tvTitle, tvContent));
            }

            @Override
            public void onClose() {

            }
        });

        Highlight targetTabOnline = builderTabOnline.build();

        Highlight.Builder builderBtnSearch = new Highlight.Builder();
        builderBtnSearch.setAnchorToView(btnSearch);
        builderBtnSearch.setShape(new CircleShape(btnSearch.getWidth() / 2));
        builderBtnSearch.setOverlay(overlayView);
        builderBtnSearch.setListener(new OverlayCallback() {
            // This is the last step of the tour, so Next is relabelled FINISH.
            private void updateText(TextView tvTitle, TextView tvContent, TextView tvNext) {
                tvTitle.setText(getString(R.string.search));
                tvContent.setText(getString(R.string.explain_target_font_search));
                tvNext.setText(getString(R.string.FINISH));
            }

            @Override
            public void onOpen() {
                new Handler(Looper.getMainLooper()).post(() -> updateText(tvTitle, tvContent, tvNext));
            }

            @Override
            public void onClose() {

            }
        });
        Highlight targetBtnSearch = builderBtnSearch.build();

        // List order is the order of the tour steps: Your Fonts, Downloaded, Online, then the
        // search button.
        List<Highlight> targets = new ArrayList<>();
        targets.add(targetTabYour);
        targets.add(targetTabDownloaded);
        targets.add(targetTabOnline);
        targets.add(targetBtnSearch);

        OverlayController overlaySequence = new OverlayController(fragmentManager, targets);
        overlaySequence.start();
        // Next moves to the following step and Skip ends the sequence; both are wired after start()
        // has been called on the sequence.
        tvNext.setOnClickListener((v) -> overlaySequence.next());
        tvSkip.setOnClickListener((v) -> overlaySequence.finish());
    }

    /**
     * Called with the font now in use; if it differs, ignoring case, from the one picked here, all
     * tab highlights are cleared. E.g. after picking "Roboto", the name "roboto" keeps the
     * highlight and "Lato" clears it.
     */
    public void onFontChanged(String name) {
        if (!selectedFontName.equalsIgnoreCase(name)) {
            clearSelections();
        }
    }

    public void closeSearch() {
        // INVISIBLE keeps the box's space in the layout; clearing the text fires the watcher,
        // which reruns an empty search across the tabs.
        edSearch.setVisibility(View.INVISIBLE);
        btnBack.setImageResource(R.drawable.ic_back);
        edSearch.setText("");
        if (onlineFontsFragment != null) {
            onlineFontsFragment.hideNotFound();
        }
        DensityUtil.hideKeyboard(fragmentManager, edSearch);
    }

    /**
     * -1 means no selected row; the null checks allow calls before setupViewPager has created the
     * tabs.
     */
    public void clearSelections() {
        if (systemFontsFragment != null) {
            systemFontsFragment.updateFontSelection(-1);
        }
        if (downloadedFontsFragment != null) {
            downloadedFontsFragment.setSelectedPosition(-1);
        }
        if (onlineFontsFragment != null) {
            onlineFontsFragment.updateFontSelection(-1);
        }
    }

    public boolean isCategoryVisible() {
        // setCategoryVisible hides the grid with INVISIBLE, so only VISIBLE counts as shown.
        return reFontCategory.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here because setupViewPager, called from onCreateView, passes it to the pager
        // adapter.
        fragmentManager = getActivity();
    }

    /**
     * Called by tab fragments; setListener must have been called first.
     */
    public void selectFont(FontItem font) {
        selectedFontName = font.name;
        listener.onFontSelected(font);
    }

    public void scrollToFontAsync(String tagName) {
        // Scans the tags off the main thread; the scroll itself is posted back to it.
        Thread t = new Thread(() -> scrollToCategoryByName(tagName));
        t.start();
    }

    /**
     * categoryAdapter exists only after onCreateView, so this must be called afterwards.
     */
    public void setCategories(List<TagItem> categories) {

        categoryAdapter.setTags(categories);
    }

    public void setListener(FontsFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the text and pushes it to any tab already created; tabs made later get it in
     * setupViewPager.
     */
    public void setFontFilter(String fontFilter) {
        this.fontFilter = fontFilter;
        if (systemFontsFragment != null) {
            systemFontsFragment.setPreviewText(fontFilter);
        }
        if (downloadedFontsFragment != null) {
            downloadedFontsFragment.setFontFilter(fontFilter);
        }
        if (onlineFontsFragment != null) {
            onlineFontsFragment.setPreviewText(fontFilter);
        }
    }

    public void setCategoryVisible(boolean visible) {
        reFontCategory.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_shop_font, container, false);
        // Binding must come before the setup calls, which use the bound views; setupViewPager
        // creates the tab fragments that the search and tag callbacks forward to.
        ButterKnife.bind(this, view);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        firebaseAnalytics.logEvent("scr_fonts", new Bundle());
        setupViewPager();
        setupCategoryAdapter();
        setupListeners();
        return view;
    }

    /**
     * Implemented by the host: onBackRequested when back is pressed outside search, onFontSelected
     * when any tab picks a font.
     */
    public interface FontsFragmentListener {
        void onBackRequested();

        void onFontSelected(FontItem font);
    }
}
