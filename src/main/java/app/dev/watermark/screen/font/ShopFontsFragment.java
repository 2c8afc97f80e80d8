/*
 * Shows a remote catalog of fonts in a vertical list, with a horizontal strip of tags above it.
 * The user can download a font or request a missing one, and a chosen font is handed to the
 * FontsFragment found by its tag. onActivityCreated drives the setup: initViews first creates the
 * main-thread handler, progress dialog and repository that later callbacks use, then the two lists
 * are built, the catalog is fetched and tags are fetched through the same loader. Network and
 * filter results arrive on other threads and are posted back through handler3 before any view is
 * touched. The full catalog lives in fonts, searches and tag picks hand the adapter filtered
 * copies, and selectedIndex ties a finished download back to the row that started it.
 */
package app.dev.watermark.screen.font;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.data.network.tag.ResourceResponse;
import app.dev.watermark.data.network.tag.TagResponse;
import app.dev.watermark.download.DownloadListener;
import app.dev.watermark.download.DownloadTask;
import app.dev.watermark.repository.font.FontRepository;
import app.dev.watermark.repository.font.FontRequest;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.callback.fonts.FontsLoader;
import app.dev.watermark.screen.font.adapter.FontAdapter;
import app.dev.watermark.screen.font.adapter.TagAdapter;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.util.FileUtils;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Locale;

public class ShopFontsFragment extends BaseFragment {

    RecyclerView fontsRecycler;

    FontAdapter fontAdapter;

    View notFoundView;

    View requestButton;

    RecyclerView tagRecycler;
    TagAdapter tagAdapter;

    View seeCategoryButton;

    View loadingView;

    View noConnectionView;

    View bottomView;

    LottieAnimationView lottieView;

    View retryButton;

    View progressView;

    private FontsLoader fontService;

    /**
     * Adapter position of the last tapped row, -1 until a row is tapped; loadDownloadedFont reads
     * it to find the item a finished download belongs to.
     */
    private int selectedIndex = -1;

    /**
     * Main-looper handler created in initViews; callbacks from the network, download and filter
     * threads post through it before touching views or the dialog.
     */
    Handler handler3;

    /**
     * Non-cancelable dialog shared by font requests and downloads; their success and error
     * callbacks dismiss it.
     */
    ProgressDialog progressDialog;

    FontRepository fontRequester;
    /**
     * Full catalog filled by loadFontCategories; a copy-on-write list lets filterFonts iterate it
     * on a worker thread while entries may still be added.
     */
    List<FontItem> fonts = new CopyOnWriteArrayList<>();
    /**
     * Preview sample text for the adapter, kept here because setPreviewText can be called before
     * setupFontList has created the adapter.
     */
    private String searchText = "";
    /**
     * True while a tag is picked; only then can isFontGroup match a font on the part of its name
     * after the dash.
     */
    protected boolean tagFilterActive = false;

    /**
     * Sends the typed font name and language to the repository while the progress dialog is shown.
     * Both outcomes are posted to the main thread, dismiss the dialog and stop before the toast
     * when the fragment has detached; success also hides the not-found view and closes the
     * parent's search.
     */
    private void requestFont(FontRequest font) {

        progressDialog.setMessage(getString(R.string.waitting));

        progressDialog.show();

        fontRequester.fetchFonts(font, new app.dev.watermark.repository.ResultCallback<FontRequest>() {
            @Override
            public void onSuccess(FontRequest data) {
                handler3.post(()->{

                    progressDialog.dismiss();
                    // The dialog is dismissed before this check, so it never stays on screen after
                    // the fragment detaches.
                    if(getActivity() == null) return;
                    Toast.makeText(getContext(), getString(R.string.requested_font, data.name), Toast.LENGTH_SHORT).show();

                    onDownloadFinished();
                });
            }

            @Override
            public void onFailure(String error) {
                handler3.post(()->{

                    progressDialog.dismiss();

                    if(getActivity() == null) return;
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /**
     * Passes the chosen font to the parent FontsFragment, looked up by its tag in the activity's
     * fragment manager; nothing happens when the activity or that fragment is absent.
     */
    private void sendFontToFragment(FontItem font) {

        if(getActivity() == null) return;

        FontsFragment fontsFragment = (FontsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);

        if(fontsFragment != null){
            fontsFragment.selectFont(font);
        }

    }

    /**
     * Runs on the main thread; the tags are dropped when the fragment was detached before they
     * arrived.
     */
    private void applyTagResponse(TagResponse tagResponse) {

        if(getActivity() == null) return;

        // The same tag list feeds this fragment's horizontal strip and the parent's category list.
        tagAdapter.setTags(tagResponse.data);

        FontsFragment fontsFragment = (FontsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);

        if(fontsFragment != null){
            fontsFragment.setCategories(tagResponse.data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(getActivity() == null) return;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only inflates and looks up views; listeners and data are set up in onActivityCreated,
        // after getActivity() has been checked.
        View view = inflater.inflate(R.layout.fragment_shop_fonts, container, false);

        fontsRecycler = view.findViewById(R.id.reFonts);
        notFoundView = view.findViewById(R.id.llNotFound);
        requestButton = view.findViewById(R.id.tvSend);
        progressView = view.findViewById(R.id.progress);
        lottieView = view.findViewById(R.id.lottie);

        tagRecycler = view.findViewById(R.id.reTag);
        seeCategoryButton = view.findViewById(R.id.btnSeeCategory);

        loadingView = view.findViewById(R.id.llLoading);
        noConnectionView = view.findViewById(R.id.llNoConnection);
        bottomView = view.findViewById(R.id.llBottom);

        retryButton = view.findViewById(R.id.tvRetry);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(getActivity() == null) return;

        retryButton.setOnClickListener(this::onRetryClick);

        // Must run before the loads below, whose callbacks post through handler3 and use the
        // progress dialog created here.
        initViews();

        setupFontList();

        setupTagList();

        loadFontCategories();

        // loadTags calls the FontsLoader that loadFontCategories creates, so it has to come after
        // it.
        loadTags();
    }

    /**
     * Builds a dialog with a font-name field; OK goes through submitRequest, which validates the
     * input and closes the dialog itself, while Cancel only closes it.
     */
    private void showRequestDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = getLayoutInflater().inflate(R.layout.dialog_request_font, null, false);

        builder.setView(view);

        Dialog dialog = builder.create();

        dialog.show();

        View cancelButton = view.findViewById(R.id.btnCancel);
        View okButton = view.findViewById(R.id.btnOk);
        EditText fontNameEditText = view.findViewById(R.id.edFontName);

        okButton.setOnClickListener(v->submitRequest(fontNameEditText, dialog, v));
        cancelButton.setOnClickListener(v->dialog.dismiss());
    }

    private void initViews() {
        handler3 = new Handler(Looper.getMainLooper());
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        fontRequester = new FontRepository();
        requestButton.setOnClickListener(this::onRequestClick);
        seeCategoryButton.setOnClickListener(this::onSeeCategoryClick);
    }

    /**
     * Shows the given message only while the device is online; offline, the no-connection text is
     * shown in its place.
     */
    private void showMessageToast(String message) {
        Toast toast = DensityUtil.isOnline(getContext()) ? Toast.makeText(getContext(), message, Toast.LENGTH_SHORT) : Toast.makeText(getContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT);

        toast.show();
    }

    /**
     * Records the position first, because a download started here finishes later and
     * loadDownloadedFont uses selectedIndex to find the row. A downloaded font goes to the parent
     * at once, otherwise it is fetched; in both cases the parent's selections are cleared before
     * this row is marked selected.
     */
    private void onFontSelected(FontItem font, int position) {

        selectedIndex = position;

        if(font.downloaded){
            sendFontToFragment(font);
        }else{
            downloadFont(font.name);
        }

        refreshFragmentFonts();

        fontAdapter.setSelectedPosition(position);
    }

    private void onRequestClick(View view) {
        showRequestDialog();
    }

    /**
     * Looks for the font under the app's files/fonts folder by its catalog name and loads its
     * typeface when the file exists. A name that resolves outside that folder, such as one holding
     * "../", is marked not downloaded without reading anything. A file that exists but fails to
     * load as a typeface is deleted.
     */
    private void loadLocalFont(FontItem font) {

        if(getActivity() == null) return;

        File file = new File(getActivity().getFilesDir(), "fonts/"+font.name);

        if(!isInsideFolder(new File(getActivity().getFilesDir(), "fonts"), file)){
            font.downloaded = false;
            return;
        }

        try {

            font.downloaded = file.exists();

            if(font.downloaded){
                font.typeface = Typeface.createFromFile(file);
            }

        }catch (Exception e){
            file.delete();
        }
    }

    /**
     * Picking a tag filters the list by the lowercased tag and asks the parent to scroll its own
     * list to it; clearing the tag restores the full list and passes an empty key to the parent.
     * tagFilterActive is set before searchFonts starts its worker thread, so isFontGroup sees the
     * new state.
     */
    private void setupTagList() {

        tagAdapter = new TagAdapter();

        tagAdapter.setListener(new TagAdapter.TagSelectListener() {
            @Override
            public void onTagSelected(String tag) {

                tagFilterActive = true;

                String lowerCase = tag.toLowerCase();
                searchFonts(lowerCase);

                FontsFragment fontsFragment = (FontsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);

                if(fontsFragment != null){
                    fontsFragment.scrollToFontAsync(lowerCase);
                }
            }

            @Override
            public void onTagCleared() {

                tagFilterActive = false;

                searchFonts("");

                FontsFragment fontsFragment = (FontsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);

                if(fontsFragment != null){
                    fontsFragment.scrollToFontAsync("");
                }
            }
        });

        // Horizontal layout makes the tags a single scrolling row.
        tagRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tagRecycler.setAdapter(tagAdapter);
    }

    /**
     * Runs on the main thread with filterFonts' result: an empty result shows the not-found view,
     * any other hides it, then the list is replaced and scrolled back to the top.
     */
    private void showFonts(List<FontItem> fonts) {

        if(fonts.isEmpty()) {
            if(notFoundView != null){
                notFoundView.setVisibility(View.VISIBLE);
            }
        }else{
            if(notFoundView != null){
                notFoundView.setVisibility(View.INVISIBLE);
            }
        }

        fontAdapter.setFonts(fonts);

        fontsRecycler.scrollToPosition(0);
    }

    /**
     * An empty key restores the whole catalog synchronously on the caller's thread. Any other key
     * is matched on a new worker thread, and filterFonts posts that result back to the main
     * thread.
     */
    public void searchFonts(String key) {

        if(key.isEmpty()){

            // The adapter gets a copy, so it never holds the shared catalog list itself.
            List<FontItem> copyFonts = new ArrayList<>(fonts);

            fontAdapter.setFonts(copyFonts);

            fontsRecycler.scrollToPosition(0);

            notFoundView.setVisibility(View.GONE);

            return;
        }

        new Thread(()->filterFonts(key)).start();
    }

    /**
     * Lets other code move the highlight; calls made before the adapter exists are ignored.
     */
    public void updateFontSelection(int selectedIndex) {
        if(fontAdapter != null){
            fontAdapter.setSelectedPosition(selectedIndex);
        }
    }

    /**
     * Runs after a successful font request: hides the not-found view and closes the parent's
     * search.
     */
    private void onDownloadFinished() {

        if(notFoundView != null){
            notFoundView.setVisibility(View.INVISIBLE);
        }

        if(getActivity() == null) return;

        FontsFragment fontsFragment = (FontsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);

        if(fontsFragment != null){
            fontsFragment.closeSearch();
        }
    }

    private void refreshFragmentFonts() {

        FontsFragment fontsFragment = (FontsFragment)getActivity().getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);

        if(fontsFragment != null){
            fontsFragment.clearSelections();
        }
    }

    /**
     * Saves the font under files/fonts using its catalog name, fetched from a fixed base address
     * plus that name. The target path is checked against the folder before the task starts, so a
     * name such as "../x" starts no download and shows no message. Every listener callback posts
     * to the main thread: onStart shows the dialog, onProgress rewrites its text, and success or
     * error dismisses it.
     */
    private void downloadFont(String fontName) {

        String url = "https://fonts.example/fonts/"+fontName;

        if(getActivity() == null) return;

        File folder = new File(getActivity().getFilesDir(), "fonts");

        if(!folder.exists()){
            // mkdir creates just this one level; its parent is the app's files directory.
            folder.mkdir();
        }

        String localPath = folder.getAbsolutePath()+"/"+fontName;

        if(!isInsideFolder(folder, new File(localPath))) return;

        DownloadTask downloadTask = new DownloadTask(url, localPath, new DownloadListener() {
            @Override
            public void onError(String errorMessage) {
                handler3.post(()->{
                    progressDialog.dismiss();
                    if(getActivity() == null) return;
                    showMessageToast(errorMessage);
                });
            }

            @Override
            public void onSuccess(String localPath) {
                handler3.post(()->{

                    progressDialog.dismiss();

                    // With an empty path the dialog is only dismissed and no font is loaded.
                    if(localPath.isEmpty()) return;

                    loadDownloadedFont(localPath);
                });
            }

            @Override
            public void onStart() {
                handler3.post(()->{
                    progressDialog.setMessage(getString(R.string.connecting));
                    progressDialog.show();
                });
            }

            @Override
            public void onProgress(int progress, long writeBytes, long totalBytes) {
                handler3.post(()->{
                    // Builds text like "42%  <written> /<total>", with two spaces after the
                    // percent sign and both sizes formatted by FileUtils.formatFileSize.
                    String temp = progress + "%" + "  "+ FileUtils.formatFileSize(writeBytes) + " /" + FileUtils.formatFileSize(totalBytes);
                    progressDialog.setMessage(temp);
                });
            }
        });

        downloadTask.execute();
    }

    /**
     * Shows the loading state by making the bottom bar, loading view and spinner visible and
     * hiding the no-connection view and animation, then fetches the catalog with a new
     * FontsLoader. On success each entry's url field becomes the font name, is checked against
     * local files and goes both to the adapter list and to the shared catalog. On error the bottom
     * bar shows the no-connection view and animation instead; the retry button calls this method
     * again.
     */
    private void loadFontCategories() {

        if(bottomView != null){
            bottomView.setVisibility(View.VISIBLE);
        }

        if(loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
        }

        if(noConnectionView != null){
            noConnectionView.setVisibility(View.INVISIBLE);
        }

        if(progressView != null){
            progressView.setVisibility(View.VISIBLE);
        }

        if(lottieView != null){
            lottieView.setVisibility(View.INVISIBLE);
        }

        fontService = new FontsLoader();

        fontService.loadFonts(new ResultCallback<ResourceResponse>() {
            @Override
            public void onSuccess(ResourceResponse data) {

                // temps is handed to the adapter, while fonts stays the catalog that later
                // searches read.
                List<FontItem> temps = new ArrayList<>();

                for(int i = 0; i < data.data.size(); i++){

                    FontItem fontItem = new FontItem();
                    fontItem.name = data.data.get(i).url;

                    loadLocalFont(fontItem);

                    temps.add(fontItem);

                    fonts.add(fontItem);
                }

                handler3.post(()->{

                    fontAdapter.setFonts(temps);

                    if(bottomView != null){
                        bottomView.setVisibility(View.GONE);
                    }

                    if(progressView != null){
                        progressView.setVisibility(View.GONE);
                    }

                    if(lottieView != null){
                        lottieView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                handler3.post(()->{

                    if(bottomView != null){
                        bottomView.setVisibility(View.VISIBLE);
                    }

                    if(noConnectionView != null){
                        noConnectionView.setVisibility(View.VISIBLE);
                    }

                    if(loadingView != null){
                        loadingView.setVisibility(View.GONE);
                    }

                    if(progressView != null){
                        progressView.setVisibility(View.GONE);
                    }

                    if(lottieView != null){
                        lottieView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, against the folder's path
     * plus a separator. Example: folder /data/files/fonts and name "../x.ttf" give
     * /data/files/x.ttf, which lacks the prefix "/data/files/fonts/" and fails; the separator also
     * rejects a sibling folder such as /data/files/fonts2. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Asks the parent to show its category view.
     */
    private void onSeeCategoryClick(View view) {
        FontsFragment fontFragment = (FontsFragment)getActivity().getSupportFragmentManager().findFragmentByTag(FontsFragment.TAG);

        if(fontFragment != null){
            fontFragment.setCategoryVisible(true);
        }
    }

    private void onRetryClick(View view) {
        loadFontCategories();
    }

    /**
     * Builds the typeface from the saved file and stores it on the adapter item at selectedIndex,
     * the row whose tap started the download. The font is then sent to the parent and the adapter
     * updates its downloaded state.
     */
    private void loadDownloadedFont(String localPath) {

        Typeface typeface = Typeface.createFromFile(localPath);

        FontItem fontItem = fontAdapter.getFont(selectedIndex);

        fontItem.typeface = typeface;
        fontItem.downloaded = true;

        sendFontToFragment(fontItem);

        fontAdapter.markDownloaded();
    }

    private void loadTags() {

        fontService.loadTagFonts(new ResultCallback<TagResponse>() {
            @Override
            public void onSuccess(TagResponse data) {
                handler3.post(()-> applyTagResponse(data));
            }

            // Errors are ignored, so the tag strip stays as it was.
            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Applies the preview text stored so far, so a value set before the view existed still takes
     * effect.
     */
    private void setupFontList() {

        fontAdapter = new FontAdapter();
        fontAdapter.setPreviewText(searchText);
        fontAdapter.setListener((font, position)->onFontSelected(font, position));

        fontsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        fontsRecycler.setAdapter(fontAdapter);
    }

    private void updateFontList(List<FontItem> fontItems) {
        showFonts(fontItems);
    }

    /**
     * Runs on a worker thread. A font matches when its name starts with the key, ignoring case,
     * or, while a tag is picked, when isFontGroup finds the key after the first dash. Example: key
     * "bold" keeps "bold.ttf" by prefix, and with a tag active it also keeps "Roboto-Bold.ttf",
     * since "-bold.ttf" contains "bold".
     */
    private void filterFonts(String key) {

        List<FontItem> fontItems = new ArrayList<>();

        for(FontItem fontItem : fonts){

            if(fontItem.name.toLowerCase().startsWith(key.toLowerCase()) || isFontGroup(fontItem, key)){
                fontItems.add(fontItem);
            }
        }

        new Handler(Looper.getMainLooper()).post(() -> updateFontList(fontItems));
    }

    // With a tag selected, a font also matches when the part of its name from the first dash on contains the tag.
    private boolean isFontGroup(FontItem fontItem, String compare){

        if(!tagFilterActive) return false;

        int index = fontItem.name.indexOf("-", 0);

        // A name with no dash, or one starting with it such as "-bold.ttf", has no group part and
        // never matches this way.
        if(index == -1 || index == 0) return false;

        return fontItem.name.substring(index).toLowerCase().contains(compare);
    }

    /**
     * Searches the tags on a worker thread, then posts the select-and-scroll to the main thread;
     * when no tag matches, nothing happens.
     */
    public void scrollToTagAsync(String tag) {
        new Thread(()->findTagPosition(tag)).start();
    }

    private void findTagPosition(String tag) {

        for (int i = 0 ; i < tagAdapter.getTags().size(); i++){

            // Names are compared ignoring case, and the break keeps only the first match.
            if(tagAdapter.getTag(i).tag.equalsIgnoreCase(tag)){

                int position = i;

                handler3.post(()->scrollToTag(position));

                break;
            }
        }
    }

    private void scrollToTag(int position) {
        tagAdapter.selectTag(position);
        tagRecycler.scrollToPosition(position);
    }

    /**
     * Stores the text so setupFontList can apply it if the adapter does not exist yet.
     */
    public void setPreviewText(String text) {
        searchText = text;
        if(fontAdapter != null){
            fontAdapter.setPreviewText(text);
        }
    }

    /**
     * An empty name or a missing connection shows a toast and leaves the dialog open for another
     * try. Otherwise the name is sent with the device's display language, for example "English"
     * under an English locale, and the dialog is closed.
     */
    private void submitRequest(EditText editText, Dialog dialog, View view) {

        String fontName = editText.getText().toString();

        if(fontName.isEmpty()){
            Toast.makeText(getContext(), getString(R.string.error_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        if(!DensityUtil.isOnline(getContext())){
            Toast.makeText(getContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            return;
        }

        String language = Locale.getDefault().getDisplayLanguage();

        FontRequest font = new FontRequest(fontName, language);

        requestFont(font);

        dialog.dismiss();
    }

    /**
     * Ignored until setupTagList has created the adapter.
     */
    public void clearTagSelection() {
        if(tagAdapter != null){
            tagAdapter.clearSelection();
        }
    }

    public void hideNotFound() {
        if(notFoundView != null){
            notFoundView.setVisibility(View.INVISIBLE);
        }
    }
}
