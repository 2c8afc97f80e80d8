/*
 * Shows sticker categories as tabbed ViewPager pages, plus a two-column category grid that can be
 * searched by title prefix. Category names are scanned on a background thread from the bundled
 * "stickers" assets and the app's own "stickers" folder. They are then built into child pages on
 * the main thread. Online topics load in two steps, a language list and then the topics, and are
 * merged into those pages. Topics with no local page become new pages. The fragments list backs
 * both the pager and the sorted grid, so each change to it is followed by rebuilding the grid.
 * Background work reaches views only by posting to mainHandler, which onCreateView creates before
 * starting any of it.
 */
package app.dev.watermark.screen.sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.dev.watermark.animation.ProjectStorage;
import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.state.AppState;
import app.dev.watermark.data.network.language.LanguageResponse;
import app.dev.watermark.data.network.topic.TopicGroup;
import app.dev.watermark.data.network.topic.TopicResponse;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.callback.multiLanguage.MultiLanguageLoader;
import app.dev.watermark.network.callback.stickers.StickersLoader;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.sticker.adapter.CategoryAdapter;
import app.dev.watermark.screen.sticker.adapter.StickerPagerAdapter;
import app.dev.watermark.screen.sticker.model.StickerCategory;
import app.dev.watermark.util.ConfigPrefs;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.util.TemplateNames;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.overlay.Highlight;
import app.overlay.OverlayCallback;
import app.overlay.OverlayController;
import app.overlay.shape.CircleShape;

public class StickerFragment extends BaseFragment {
    /**
     * Handed to each child page when it is created, so pages built before setListener is called
     * keep whatever listener was current then.
     */
    ImagePickListener listener;

    @BindView(R.id.btnBack)
    View btnBack;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.llLogo)
    View llLogo;

    @BindView(R.id.llLoading)
    View llLoading;

    @BindView(R.id.llNoConnection)
    View llNoConnection;

    @BindView(R.id.llBottom)
    View llBottom;

    @BindView(R.id.tvRetry)
    View tvRetry;

    @BindView(R.id.btnSeeCategory)
    View btnSeeCategory;

    @BindView(R.id.reCategory)
    RecyclerView reCategory;

    @BindView(R.id.tv_category)
    TextView tvCategory;

    @BindView(R.id.llCategory)
    View llCategory;

    @BindView(R.id.edSearch)
    EditText edSearch;

    @BindView(R.id.btnCancelSearch)
    View btnCancelSearch;

    @BindView(R.id.lottieEmpty)
    View lottieEmpty;


    @BindView(R.id.llSearch)
    View llSearch;

    /**
     * Assigned in onCreateView and again in onActivityCreated; the load callbacks log through it.
     */
    private FirebaseAnalytics analytics;
    /**
     * Set by casting the host in onAttach, so hosting this fragment in any activity other than
     * CreateActivity throws ClassCastException there.
     */
    private CreateActivity activity;


    StickerPagerAdapter pagerAdapter;

    //on local
    List<String> categoryNames = new ArrayList<>();
    /**
     * Page order of the pager: buildFragments replaces it with a new list, and addFragments
     * appends to it.
     */
    private List<StickerChildFragment> fragments = new ArrayList<>();

    //list of categories
    CategoryAdapter categoryAdapter;
    /**
     * Sorted copy of the page categories, rebuilt from fragments; filterCategories reads it off
     * the main thread.
     */
    List<StickerCategory> categories;

    StickersLoader stickerLoader;
    /**
     * Created only when query is non-empty at view creation.
     */
    private ProgressDialog progressDialog;

    /**
     * Bound to the main looper; threads and load callbacks post every view change through it.
     */
    Handler mainHandler;
    private String query="";

    @SuppressLint("ValidFragment")
    public StickerFragment(){}

    /**
     * Members skip the dialog and go straight to the current category's download. Others get a
     * dialog that cannot be dismissed by back or outside touch, only by its two buttons.
     */
    private void showDownloadDialog(View v){
        if(getActivity()!=null){
            if(!MembershipManager.getInstance().isMember(getActivity())){
                Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_download_category_logo);
                dialog.setCancelable(false);

                TextView txtContentPremium = dialog.findViewById(R.id.txt_content_premium);
                TextView txtNoThank = dialog.findViewById(R.id.txt_no_thanks);
                TextView txtGoPremium = dialog.findViewById(R.id.txt_go_premium);

                // The message names the current category only when online; offline the layout's
                // own text stays.
                if(DensityUtil.isNetworkAvailable(getContext())){
                    int currentPage = viewPager.getCurrentItem();
                    StickerChildFragment f = pagerAdapter.getItem(currentPage);
                    if(f!=null){
                        String category = f.category;
                        // Builds "<download_all_1> \"<title>\" <download_all_2>", with the title
                        // looked up from the page's raw category name.
                        txtContentPremium.setText(getString(R.string.download_all_1)+" \""+ TemplateNames.getTemplateTitle(category)+"\" "+getString(R.string.download_all_2));
                    }

                }

                txtNoThank.setOnClickListener(view -> dialog.dismiss());

                txtGoPremium.setOnClickListener(view -> openPremiumFromDialog(dialog, view));

                dialog.show();
            }else {
                downloadCurrentCategory();
            }
        }
    }

    /**
     * Opens the purchase screen and closes the dialog in the same tap.
     */
    private void openPremiumFromDialog(Dialog dialog, View view) {
        Intent goPremium = new Intent(getActivity(), IAPActivity.class);
        startActivity(goPremium);
        dialog.dismiss();
    }

    public void setListener(ImagePickListener listener){
        this.listener = listener;
    }

    /**
     * Does nothing if the fragment was never attached to a CreateActivity.
     */
    private void onBackClicked(View view){
        if(activity!=null){
            activity.onBackPressed();
        }
    }


    /**
     * Emptying the field fires afterTextChanged, so the grid is refiltered with "" and every
     * category matches, because any label starts with the empty string.
     */
    private void clearSearch(View v) {
        edSearch.setText("");
        DensityUtil.hideKeyboard(getActivity(), edSearch);
    }

    private void onSearchClicked(View v) {
        openCreateScreen();
    }

    /**
     * Runs on the main thread. An empty result swaps the grid for the empty animation; INVISIBLE
     * keeps the grid's space in the layout.
     */
    private void showCategoryResults(List<StickerCategory> list) {
        categoryAdapter.setCategories(list);
        if(categoryAdapter.getItemCount()==0){
            lottieEmpty.setVisibility(View.VISIBLE);
            reCategory.setVisibility(View.INVISIBLE);
        }else {
            lottieEmpty.setVisibility(View.INVISIBLE);
            reCategory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on a worker thread and matches by case-insensitive prefix: "an" matches a label
     * "Animals" but not "Fan". Missing labels are filled in place from TemplateNames before
     * matching. The matches are new objects built from name and isNew only.
     */
    private void filterCategories(String s) {
        List<StickerCategory> list = new ArrayList<>();

        for (int i=0; i< categories.size(); i++){
            StickerCategory category = categories.get(i);
            String label = category.label;
            if(label==null||label.isEmpty()){
                category.label = TemplateNames.getTemplateTitle(category.name);
            }

            if(category.label.toLowerCase().startsWith(s.toLowerCase())){
                list.add(new StickerCategory(category.name, category.isNew));
            }
        }


        mainHandler.post(()->{
            showCategoryResults(list);
        });
    }

    /**
     * Starts one new thread for each call, and each keystroke makes such a call.
     */
    private void filterInBackground(String s){
        new Thread(()->{
            filterCategories(s);
        }).start();
    }

    //call this after the online categories are loaded
    private void updateFragments(TopicResponse response){
        //first update the current fragments
        List<StickerChildFragment> addFragments = new ArrayList<>();
        // Tracks whether the current topic matched an existing page.
        boolean updated = false;

        // Matching is exact and case-sensitive on the page category. A matched page gets its new
        // flag and sticker list in place, on the thread this runs on. An unmatched topic becomes a
        // new page.
        for(int i = 0; i< response.data.size(); i++){
            // Reset for every topic so a match on one topic does not count for the next.
            updated = false;
            TopicGroup data = response.data.get(i);
            String name = data.topic;
            for(int j = 0; j< fragments.size(); j++){
                StickerChildFragment f = fragments.get(j);
                if(f.category.equals(name)){
                    updated = true;
                    //found fragment
                    f.loaded = data.newFlag;
                    f.setStickerList(data.list);
                    break;
                }
            }

            // Only existing pages are checked, so two topics with the same new name produce two
            // pages.
            if(!updated) {
                //add to fragment list
                StickerChildFragment f = new StickerChildFragment();
                f.loaded = data.newFlag;
                f.category = data.topic;
                f.setStickerList(data.list);
                // New pages receive the listener current at this moment.
                f.setListener(this.listener);

                addFragments.add(f);
            }

        }

        // Appending to fragments and rebuilding the grid happen on the main thread, after the loop
        // has finished.
        mainHandler.post(()->{
           addFragments(addFragments);
        });

    }

    /**
     * Runs on a worker thread and compares names case-insensitively. Only the first match is used;
     * if nothing matches, the grid selection is left as it was.
     */
    private void scrollToCategory(String s) {
        //find the index to scroll to
        for(int i=0; i<categoryAdapter.getCategories().size(); i++) {
            if (s.equalsIgnoreCase(((StickerCategory) categoryAdapter.getCategories().get(i)).name)) {
                //found
                final int index = i;
                mainHandler.post(()->{
                    scrollCategoryTo(index);
                });
                break;
            }
        }
    }

    /**
     * Marks the entry and scrolls the grid so it is on screen.
     */
    private void scrollCategoryTo(int index) {
        categoryAdapter.setSelectedPosition(index);
        reCategory.scrollToPosition(index);
    }

    /**
     * Searches for the category on a new thread; the resulting scroll is posted back to the main
     * thread.
     */
    private void findCategoryInBackground(String s) {
        new Thread(()->{
            scrollToCategory(s);
        }).start();
    }

    private void setupCategoryList() {
        categoryAdapter = new CategoryAdapter();
        // Grid taps arrive with the category name and its index in the sorted grid.
        categoryAdapter.setOnCategoryClickListener((name, index) ->{
            onCategoryClicked(name, index);
        });;

        // The grid lays categories out in two vertical columns.
        int nColumn = 2;
        reCategory.setLayoutManager(new GridLayoutManager(getContext(), nColumn, RecyclerView.VERTICAL, false));
        reCategory.setAdapter(categoryAdapter);
    }

    private void setPagerPage(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * The index into fragments is the pager index, because pagerAdapter is given that same list.
     * The name is compared case-insensitively, and the first match wins.
     */
    private void selectPageByName(String s) {
        for (int i=0; i<fragments.size(); i++){
            if(s.equalsIgnoreCase(fragments.get(i).category)){
                final int index = i;
                mainHandler.post(()->{
                    setPagerPage(index);
                });
                break;
            }
        }
    }

    private void selectPageInBackground(String name){
        new Thread(()->{
            selectPageByName(name);
        }).start();
    }

    /**
     * Logs the tap first. It then selects the grid entry, hides the grid and moves the pager to
     * the page with that name.
     */
    private void onCategoryClicked(String name, int i) {
        //report
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // The event name embeds the category, such as "sticker_category_" followed by "animals"
        // for the category "animals".
        firebaseAnalytics.logEvent("sticker_category_"+name, null);

        //select the category
        categoryAdapter.setSelectedPosition(i);
        //hide the list category
        hideCategoryList();
        //scroll to pager with the category name
        selectPageInBackground(name);
    }

    /**
     * Pages come from the child fragment manager. The tab strip mirrors the pager through
     * setupWithViewPager.
     */
    private void setupPager() {
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            //page shown: update the category title
            @Override
            public void onPageSelected(int i) {
                // Keeps the header title in step with whichever page is shown.
                tvCategory.setText(pagerAdapter.getPageTitle(i));
                // Called on every page change, but the preference check lets the overlay show at
                // most once.
                showFirstTimeHint();
            }
        });

        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Posted to the main thread once the local scan finishes.
     */
    private void onCategoriesLoaded(){
        //construct the fragments
        buildFragments();
    }

    /**
     * Linear, case-sensitive scan of the local names; a different case counts as a separate
     * category.
     */
    private boolean containsCategory(String categoryName){
        for(String str: categoryNames){
            if(str.equals(categoryName)){
                return true;
            }
        }

        return false;
    }

    /**
     * Runs on a worker thread. Asset folders come first, then folders from the app files directory
     * that are not already listed. For example, assets [a, b] and files [b, c] give [a, b, c]. Any
     * exception ends the scan without posting onCategoriesLoaded.
     */
    private void loadLocalCategoryNames(){
        try {
            if(activity!=null) {
                // Cleared so a rescan after onActivityResult does not repeat names.
                categoryNames.clear();

                String[] folderNames = activity.getAssets().list("stickers");
                //noinspection ConstantConditions
                if (folderNames != null && folderNames.length > 0) {
                    for (int i = 0; i < folderNames.length; i++) {
                        categoryNames.add(folderNames[i]);
                    }
                }

                //then look in the app's files directory for more categories
                File stickerFolder = new File(activity.getFilesDir(), "stickers");

                // File.list returns null when the folder does not exist, which the null check
                // covers.
                folderNames = stickerFolder.list();
                if (folderNames != null && folderNames.length > 0) {
                    for (int i = 0; i < folderNames.length; i++) {
                        if(!containsCategory(folderNames[i])){
                            categoryNames.add(folderNames[i]);
                        }
                    }
                }

                // Pages are built on the main thread because building touches the pager and the
                // header title.
                mainHandler.post(()->{
                    onCategoriesLoaded();
                });
            }
        }catch (Exception e){}
    }

    private void loadCategoryNamesInBackground(){
        new Thread(()->{
            loadLocalCategoryNames();
        }).start();
    }

    /**
     * Restarts the whole online sequence, including the language request.
     */
    private void onRetryClicked(View v){
        loadOnlineStickers();
    }

    /**
     * Shows the grid first, then highlights the current page's category in it from a worker
     * thread.
     */
    private void onSeeCategoryClicked(View view){
        llCategory.setVisibility(View.VISIBLE);
        //find the category that is being selected in the viewpager
        String category = getCurrentCategoryName();
        findCategoryInBackground(category);
    }

    /**
     * Closes the keyboard together with the grid so the keyboard does not stay open over the
     * pager.
     */
    public void hideCategoryList(){
        llCategory.setVisibility(View.INVISIBLE);
        DensityUtil.hideKeyboard(getActivity(), edSearch);
    }

    public boolean isCategoryListVisible(){
        return llCategory.getVisibility()==View.VISIBLE;
    }

    /**
     * Appends to the shared list and hands that same list back to the pager before rebuilding the
     * grid.
     */
    private void addFragments(List<StickerChildFragment> addList){
        for(int i=0; i<addList.size(); i++){
            fragments.add(addList.get(i));
        }

        pagerAdapter.setFragments(fragments);
        rebuildCategoryList();
    }

    /**
     * Second step of the online load, started only after the language list succeeds.
     */
    public void loadStickerCategories(){
        stickerLoader.loadStickers(new ResultCallback<TopicResponse>() {
            @Override
            public void onError(String errorMessage) {
                //then error, show retry
                analytics.logEvent("scr_load_stickers_online_fail", new Bundle());
                mainHandler.post(()->{
                    dismissProgressDialog();
                    llLoading.setVisibility(View.GONE);
                    llNoConnection.setVisibility(View.VISIBLE);
                });
            }

            @Override
            public void onSuccess(TopicResponse response) {
                // The progress dialog closes on any success, even one with no data.
                mainHandler.post(()->dismissProgressDialog());
                // A null response or null data leaves the pages alone, and the bottom loading bar
                // stays shown.
                if(response!=null&&response.data!=null) {
                    analytics.logEvent("scr_load_stickers_online_success", new Bundle());
                    updateFragments(response);
                    mainHandler.post(()->{
                        // Posted after the page additions, so the bar hides once the new pages are
                        // queued.
                        llBottom.setVisibility(View.GONE);
                    });
                }
            }
        });
    }

    /**
     * A new list replaces the old one; pages added earlier from the online list whose names are
     * not local are kept after the local ones. The title is taken for page 0 even when there are
     * no categories.
     */
    private void buildFragments(){
        // Kept so pages added from the online list can be carried over.
        List<StickerChildFragment> oldFragments = fragments;
        fragments = new ArrayList<>();
        // Each local name gets a fresh page with no sticker list set here.
        for(int i=0; i<categoryNames.size(); i++){
            StickerChildFragment childFragment = new StickerChildFragment();
            childFragment.category = categoryNames.get(i);
            childFragment.setListener(this.listener);
            fragments.add(childFragment);
        }
        // For example, local [a, b] and old pages [a, x] give [a, b, x]; the old page "a" is
        // dropped for the fresh one.
        for(StickerChildFragment old: oldFragments){
            if(!containsCategory(old.category)){
                fragments.add(old);
            }
        }

        pagerAdapter.setFragments(fragments);
        tvCategory.setText(pagerAdapter.getPageTitle(0));
        rebuildCategoryList();
    }

    /**
     * Builds one entry per page, taking isNew from the page's loaded flag. Sorting is by display
     * title while the pager keeps page order, so grid indexes and page indexes differ; this is why
     * scrolling and page selection search by name.
     */
    private void rebuildCategoryList(){
        categories = new ArrayList<>();
        for(int i=0; i<fragments.size(); i++){
            categories.add(new StickerCategory(fragments.get(i).category, fragments.get(i).loaded));
        }

        //sort alphabeltically
        Collections.sort(categories, new StickerNameComparator());

        categoryAdapter.setCategories(categories);
    }

    /**
     * Reads the category of the page at the pager's current index.
     */
    private String getCurrentCategoryName(){
        int currentPage = viewPager.getCurrentItem();
        return pagerAdapter.getItem(currentPage).category;
    }

    /**
     * Shows the bottom bar with its loading view and hides retry. It then requests the language
     * list and, only on success, the topics.
     */
    private void loadOnlineStickers(){
        llBottom.setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.VISIBLE);
        llNoConnection.setVisibility(View.GONE);

        MultiLanguageLoader loader = new MultiLanguageLoader();
        loader.loadStickers(new ResultCallback<LanguageResponse>() {
            @Override
            public void onError(String errorMessage) {
                // A language failure stops the sequence here, and topics are not requested.
                analytics.logEvent("scr_load_stickers_multi_language_fail", new Bundle());
                mainHandler.post(()->{
                    dismissProgressDialog();
                    llLoading.setVisibility(View.GONE);
                    llNoConnection.setVisibility(View.VISIBLE);
                });
            }

            @Override
            public void onSuccess(LanguageResponse response) {
                //success, cache the update
                //then load the stickers
                AppState.titleLanguages = response;
                ProjectStorage.saveStickerTags();

                loadStickerCategories();
            }
        });
    }

    private void setupListeners(){
        btnBack.setOnClickListener(this::onBackClicked);
        tvRetry.setOnClickListener(this::onRetryClicked);
        btnSeeCategory.setOnClickListener(this::onSeeCategoryClicked);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including clearing, starts a fresh filter of the grid.
                filterInBackground(s.toString());
            }
        });
    }

    /**
     * Search runs in the host activity, not in this fragment.
     */
    private void openCreateScreen(){
        activity.showStickerSearch();
    }

    //runs once the views are bound: set up analytics and the logo click
    @SuppressLint("SetTextI18n") @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are already bound by onCreateView when this runs.
        super.onActivityCreated(savedInstanceState);

        if(getActivity()!=null) {
            analytics = FirebaseAnalytics.getInstance(getActivity());
        }

        //setup logo
        llLogo.setOnClickListener(v -> showDownloadDialog(v));
    }

    /**
     * Runs a rescan of local categories after any result while attached. An OK result for request
     * 999 also passes the saved sticker to the listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(activity!=null) {
            if (resultCode == Activity.RESULT_OK
                    && requestCode == 999) {
                //the path to the newly saved image
                if(data.getExtras()!=null) {
                    String stickerPath = data.getExtras().getString("path");
                    // The "path" extra is appended straight to the files directory path, so it
                    // must start with a separator. For example, "/stickers/x/a.png" becomes
                    // "<filesDir>/stickers/x/a.png". decodeFile gives null if the file cannot be
                    // decoded.
                    Bitmap stickerBitmap = BitmapFactory.decodeFile(getActivity().getFilesDir().getAbsolutePath()+stickerPath);

                    //set the path to the sticker
                    if (listener != null) {
                        listener.onImagePicked(stickerBitmap, stickerPath);
                    }
                }
            }

            //refresh the sticker list
            loadCategoryNamesInBackground();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Captured here so later handlers can call CreateActivity methods.
        activity = (CreateActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        // Binds the views before any setup below uses them.
        ButterKnife.bind(this, view);

        stickerLoader = new StickersLoader();
        analytics = FirebaseAnalytics.getInstance(getActivity());
        // Created before the background loads start, because each of them posts through it.
        mainHandler = new Handler(Looper.getMainLooper());

        setupListeners();
        setupPager();
        setupCategoryList();
        // The local scan and the online load run at the same time, and each ends in main-thread
        // updates to fragments.
        loadCategoryNamesInBackground();
        loadOnlineStickers();

        // The dialog appears only if setQuery gave a non-empty query before the view was created.
        // It closes when an online step ends or the view is destroyed.
        if(!query.isEmpty()) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.waitting));
            progressDialog.show();
        }

        btnCancelSearch.setOnClickListener(this::clearSearch);
        llSearch.setOnClickListener(this::onSearchClicked);

        return view;
    }

    /**
     * Takes effect only if called before onCreateView, which is where it is read.
     */
    public void setQuery(String query){
        this.query = query;
    }

    /**
     * Does nothing when no dialog was made or it is already closed.
     */
    private void dismissProgressDialog(){
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog before the view goes away.
        dismissProgressDialog();
        super.onDestroyView();
    }

    /**
     * Receives the decoded bitmap and the path relative to the files directory when a saved
     * sticker comes back.
     */
    public interface ImagePickListener{
        void onImagePicked(Bitmap bitmap, String path);
    }


    private void showFirstTimeHint(){
        // The flag defaults to true, so the first page change ever shows the overlay. It is set to
        // false before showing so later changes skip it.
        boolean shownHint = ConfigPrefs.getBooleanPref("first_sticker", true);
        if(shownHint){
            ConfigPrefs.putBooleanPref("first_sticker", false);
            showTutorialOverlay();
        }
    }

    /**
     * Highlights the logo and then the category button, and both steps share one overlay view.
     * Each step rewrites the title and text when it opens; Next advances and the skip area ends
     * the tour. Each circle's radius is half the target's width, so a target that is not yet laid
     * out gets radius 0.
     */
    private void showTutorialOverlay(){
        View overlay = getLayoutInflater().inflate(R.layout.layout_target_font_online, null, false);
        TextView txtNext = overlay.findViewById(R.id.tvNext);
        TextView txtTitle = overlay.findViewById(R.id.tvTitle);
        TextView txtContent = overlay.findViewById(R.id.tvContent);

        View zoneSkip = overlay.findViewById(R.id.layout_skip);

        Highlight.Builder builder1 = new Highlight.Builder();
        builder1.setAnchorToView(llLogo);
        builder1.setShape(new CircleShape(llLogo.getWidth() / 2));
        builder1.setOverlay(overlay);
        builder1.setListener(new OverlayCallback() {
            @Override
            public void onOpen() {
                new Handler(Looper.getMainLooper()).post(()->{
                    txtTitle.setText(getString(R.string.download_category_logo));
                    txtContent.setText(getString(R.string.explain_download_category));
                });
            }

            @Override
            public void onClose() {

            }
        });
        Highlight highlight1 = builder1.build();

        Highlight.Builder builder2 = new Highlight.Builder();
        builder2.setAnchorToView(btnSeeCategory);
        builder2.setShape(new CircleShape(btnSeeCategory.getWidth() / 2));
        builder2.setOverlay(overlay);
        builder2.setListener(new OverlayCallback() {
            @Override
            public void onOpen() {
                new Handler(Looper.getMainLooper()).post(()->{
                    txtTitle.setText(getString(R.string.list_category));
                    txtContent.setText(getString(R.string.explain_list_category));
                });
            }

            @Override
            public void onClose() {

            }
        });
        Highlight highlight2 = builder2.build();

        List<Highlight> list = new ArrayList<>();
        list.add(highlight1);
        list.add(highlight2);

        // Steps run in list order: logo first, then the category button.
        OverlayController controller = new OverlayController(activity, list);
        controller.start();
        txtNext.setOnClickListener(v -> controller.next());
        zoneSkip.setOnClickListener(v -> controller.finish());
    }

    /**
     * Offline shows a toast. Online, the current page opens its own download dialog.
     */
    private void downloadCurrentCategory(){
        if(DensityUtil.isNetworkAvailable(getContext())){
            int currentPage = viewPager.getCurrentItem();
            StickerChildFragment f = pagerAdapter.getItem(currentPage);
            if(f!=null){
                f.showDownloadDialog();
            }
        }else {
            Toast.makeText(activity, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }
}
