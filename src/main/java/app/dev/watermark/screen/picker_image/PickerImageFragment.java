/*
 * Lets the user browse device albums and pick photos or videos, then hands the chosen items to an
 * OnPickListener. Album lists and album contents are read from ImageRepository or VideoRepository
 * on plain worker threads and posted back through a main-looper Handler into three RecyclerView
 * adapters: an album grid, a three-column photo grid and a horizontal strip of selected items. The
 * pick mode decides what a tap does: image mode delivers one item at once, while the other modes
 * add to the strip, with PICK_MODE_ALL capped at maxCount. Items can also be added by per-album
 * select-all, by long-press drag selection with edge auto-scroll, and through the system content
 * chooser. videoMode is read when the adapters are built in onViewCreated, so it is set before the
 * view exists.
 */
package app.dev.watermark.screen.picker_image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.animation.ImageRepository;
import app.dev.watermark.animation.VideoRepository;
import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.data.model.ClipRange;
import app.dev.watermark.data.model.LinkItem;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.iap.config.RemoteConfigHolder;
import app.dev.watermark.screen.picker_image.adapter.AlbumPickerAdapter;
import app.dev.watermark.screen.picker_image.adapter.PhotoItem;
import app.dev.watermark.screen.picker_image.adapter.PhotoPickerAdapter;
import app.dev.watermark.screen.picker_image.adapter.SelectedPhotoAdapter;
import app.dev.watermark.util.PrefsHelper;
import app.dev.watermark.ws_view.step.StepFinishView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import it.sephiroth.android.library.tooltip.Tooltip;

public class PickerImageFragment extends Fragment {
    /**
     * Pick mode values compared against pickMode; the field starts at 3, so a fragment whose host
     * never calls setPickMode delivers a single image per tap.
     */
    private static final int PICK_MODE_VIDEO = 2;
    private static final int PICK_MODE_IMAGE = 3;
    private static final int PICK_MODE_ALL = 1;

    @BindView(R.id.reAlbum)
    RecyclerView reAlbum;
    @BindView(R.id.rePhotos)
    RecyclerView rePhotos;
    @BindView(R.id.reSelect)
    RecyclerView reSelect;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.txt_select_photo)
    TextView tvTitleSelect;
    @BindView(R.id.tvAlbum)
    TextView tvAlbum;
    @BindView(R.id.llAlbum)
    View llAlbum;
    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.loadingImage)
    View loadingImage;
    @BindView(R.id.llCloud)
    View llCloud;
    @BindView(R.id.llHead)
    View llHead;
    @BindView(R.id.cbSelect)
    CheckBox cbSelect;
    @BindView(R.id.imvBack)
    View imvBack;
    @BindView(R.id.tvStart)
    View tvStart;
    @BindView(R.id.imvDrop)
    View imvDrop;
    @BindView(R.id.multiplyLottie)
    LottieAnimationView multiplyLottie;
    @BindView(R.id.multiplyChoiceTutorial)
    View multiplyChoiceTutorial;
    @BindView(R.id.stepView)
    StepFinishView stepView;
    private int pickMode = 3;
    /**
     * Cap on the selected strip in PICK_MODE_ALL. Left at 0, every grid tap in that mode is
     * refused with the max toast, because the check is count >= maxCount and 0 >= 0.
     */
    private int maxCount = 0;
    /**
     * True while a photo grid is open and the album grid is hidden; showAlbumPicker sets it,
     * showAlbumList clears it, and onHeadClick and handleBackPress branch on it.
     */
    private boolean albumListShown = false;
    /**
     * When set, addSelectedItem submits as soon as the strip holds exactly maxCount items.
     */
    private boolean autoSubmit = false;
    /**
     * Switches the repositories from images to videos and turns off select-all, the tutorial and
     * the cloud button. The grid adapters take it in their constructors, so it reaches them only
     * if set before the view is created.
     */
    private boolean videoMode = false;
    private PhotoPickerAdapter photoAdapter;
    private AlbumPickerAdapter albumAdapter;
    private SelectedPhotoAdapter selectedAdapter;
    private OnPickListener pickListener;
    /**
     * Worker threads in this class post their album and photo results through this handler so
     * adapters and views are updated on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Id of the album open in the grid, taken from the chosen LinkItem's summary; it keys
     * selectAllStates.
     */
    private String currentAlbumId;
    /**
     * Static, so it spans every instance in the process: the first qualifying album load plays the
     * tutorial and clears it, and later fragments skip it.
     */
    private static boolean tutorialShown = true;
    private boolean tutorialPlaying = false;
    /**
     * Image albums only: album id to the PhotoItem list built for it. Reopening an album reuses
     * the same objects, so their selected flags carry over between visits.
     */
    HashMap<String, List<PhotoItem>> albumPhotoCache = new HashMap<>();
    /**
     * Album id to the last state of the select-all box, restored by updateSelectAllCheck when that
     * album is opened again.
     */
    HashMap<String, Boolean> selectAllStates = new HashMap<>();

    private boolean dragSelecting = false; //Chuẩn bị drag-select cả nhóm
    private int dragStartPos = 0; //lưu vị trí item ban đầu khi bắt đầu drag.
    private int dragLastPos = 0; //lưu vị trí gần nhất khi drag tới.
    private int dragDirection = 0;
    // 0 chưa chọn hướng
    // 1 kéo lên
    // 2 kéo xuống


    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setPickListener(OnPickListener listener) {
        this.pickListener = listener;
    }

    public void logMediaItem(ClipRange clip) {
        if (clip != null) {
            clip.getPath();
            clip.getStart();
            clip.getEnd();
        }
    }

    /**
     * Also refreshes the title; before onViewCreated has bound the views, updateTitle does nothing
     * because tvTitleSelect is still null.
     */
    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
        updateTitle();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.activity_picker_image, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the @BindView fields; every setup call below relies on them.
        ButterKnife.bind(this, view);
        mainHandler = new Handler(Looper.getMainLooper());
        // The three adapters are created before the click listeners and the count update, since
        // those handlers read photoAdapter and selectedAdapter.
        setupPhotoList();
        setupSelectedList();
        setupAlbumList();
        imvBack.setOnClickListener(this::onBackClick);
        llHead.setOnClickListener(this::onHeadClick);
        tvStart.setOnClickListener(this::onStartClick);
        llCloud.setOnClickListener(this::onCloudClick);
        cbSelect.setOnClickListener(this::onSelectAllClick);
        updateTitle();
        updateSelectedCount();
        // Album loading starts 200 ms after the view is set up, on the main handler.
        mainHandler.postDelayed(this::startInitialLoad, 200);
    }


    /**
     * Leaves through the host activity's back handling; nothing happens when the fragment is
     * detached.
     */
    private void onBackClick(View view) {
        hideTutorial();
        Activity activity = getActivity();
        if (activity != null) activity.onBackPressed();
    }

    /**
     * Toggles between the two panels: with a photo grid open it goes back to the album grid,
     * otherwise it switches to the photo grid state without loading a new album.
     */
    private void onHeadClick(View view) {
        hideTutorial();
        if (albumListShown) {
            showAlbumList();
        } else {
            showAlbumPicker();
        }


    }

    private void onStartClick(View view) {
        submitSelection();
        hideTutorial();
    }

    private void onCloudClick(View view) {
        openGallery();
        hideTutorial();
    }

    private void onSelectAllClick(View view) {
        hideTutorial();
        // Reads the box state after the click has already toggled it.
        if (cbSelect.isChecked()) {
            // Select-all is capped at maxCount. For example, with maxCount 10, 4 already selected
            // and 20 in the album, only the first 6 unselected items are selected, the box is unticked again
            // and the album's select-all state is not stored.
            if (selectedAdapter.getItemCount() + photoAdapter.getItemCount() > maxCount) {
                // How many more items fit under the cap.
                int staySelect = maxCount - selectedAdapter.getItemCount();
                List<PhotoItem> newSelect = new ArrayList<>();
                // Walks the album from the top, skipping items already ticked, until staySelect
                // new ones are collected or the album ends.
                for (int i = 0; i < photoAdapter.getPhotos().size() && newSelect.size() < staySelect; i++) {
                    PhotoItem photoItem = photoAdapter.getPhotos().get(i);
                    if (photoItem.selected) continue;
                    photoItem.selected = true;
                    newSelect.add(photoItem);
                }
                // The flags were flipped directly on the items, so the whole grid is redrawn.
                photoAdapter.notifyDataSetChanged();
                selectedAdapter.addPhotos(newSelect);
                updateSelectedCount();
                cbSelect.setChecked(false);
                showMaxSelectedToast();
            } else {
                // Within the cap the adapter ticks every item, and the box stays checked for this
                // album.
                photoAdapter.selectAll();
                selectAllStates.put(currentAlbumId, true);
            }


        } else {
            // Unticking hands the whole album list to the strip's removePhotos, then clears the
            // grid's selection and recounts.
            selectAllStates.put(currentAlbumId, false);
            selectedAdapter.removePhotos(photoAdapter.getPhotos());
            photoAdapter.clearSelection();
            updateSelectedCount();

        }
    }


    private void startInitialLoad() {
        loadAlbums();
    }

    /**
     * Only PICK_MODE_ALL writes the titles, and in video mode it also hides the cloud button. With
     * maxCount 10 the subtitle reads Select 1 - 10 photos.
     */
    private void updateTitle() {
        if (pickMode == PICK_MODE_ALL && tvTitleSelect != null) {
            if (videoMode) {
                tvTitle.setText(getString(R.string.choose_video));
                tvTitleSelect.setText("Select 1 - " + maxCount + " videos");
                llCloud.setVisibility(View.GONE);
            } else {
                tvTitle.setText(getString(R.string.choose_image));
                tvTitleSelect.setText("Select 1 - " + maxCount + " photos");
            }
        }
    }

    /**
     * Counts from the strip's list, the same list submitSelection hands out. The bottom bar shows
     * only when at least one item is chosen; with 3 of 10 the label reads (3/10).
     */
    private void updateSelectedCount() {
        int count = selectedAdapter.getPhotos().size();
        llBottom.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvCount.setText("(" + count + "/" + maxCount + ")");
    }

    /**
     * Goes through BaseFragment.runOnFragmentUi, as hideLoadingLater does; hideLoading itself
     * touches the view directly and so has to run on the UI thread.
     */
    private void showLoading() {
        BaseFragment.runOnFragmentUi(this, () -> loadingImage.setVisibility(View.VISIBLE));
    }

    private void hideLoading() {
        loadingImage.setVisibility(View.GONE);
    }

    private void hideLoadingLater() {
        BaseFragment.runOnFragmentUi(this, this::hideLoading);
    }

    /**
     * Plays the multi-select hint at most once per process and never in video mode. The overlay
     * fades in over 200 ms while the Lottie animation plays, and the animation's end fades the
     * overlay out through hideTutorial.
     */
    private void playTutorialAnimation() {
        if (tutorialPlaying) return;
        if (!tutorialShown) return;
        if (videoMode) return;
        // Cleared before playing so a later album load cannot start it again.
        tutorialShown = false;
        tutorialPlaying = true;
        multiplyChoiceTutorial.animate()
                .alpha(1f)
                .setDuration(200)
                .start();
        multiplyLottie.playAnimation();
        multiplyLottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideTutorial();
            }
        });
    }

    /**
     * Fades the hint out over 200 ms. Most user actions call it first, and it returns at once
     * unless the hint is playing.
     */
    private void hideTutorial() {
        if (!tutorialPlaying) return;
        tutorialPlaying = false;
        multiplyChoiceTutorial.animate()
                .alpha(0f)
                .setDuration(200)
                .start();
    }

    /**
     * Each call queries the repository on a fresh thread; the loading view stays up until the
     * posted callback hides it.
     */
    private void loadAlbums() {
        showLoading();
        if (videoMode) {
            new Thread(this::loadRecentAlbums).start();
        } else {
            new Thread(this::loadAllAlbums).start();
        }
    }

    // ---- Album data loading ----
    private void loadRecentAlbums() {
        // A synthetic Recent entry is put first, reusing the first bucket's link and carrying
        // recent_flag as its summary, which fetchMediaPhotos reads as list everything. For buckets
        // A and B the adapter receives Recent, A, B.
        VideoRepository repo = new VideoRepository(getContext());
        List<LinkItem> albums = repo.listBuckets();
        LinkItem recent = new LinkItem();
        if (albums != null && albums.size() > 0) {
            recent.setLink(albums.get(0).getLink());
        }
        recent.setTitle(getString(R.string.recent));
        recent.setSummary("recent_flag");
        albums.add(0, recent);
        // Posted to the main looper because the adapter and the text view are only touched on the
        // UI thread.
        mainHandler.post(() -> onAlbumsLoaded(albums, recent));
    }

    /**
     * Image counterpart of loadRecentAlbums, built the same way and handed to
     * onRecentAlbumsLoaded.
     */
    private void loadAllAlbums() {
        ImageRepository repo = new ImageRepository(getContext());
        List<LinkItem> albums = repo.listBuckets();
        LinkItem recent = new LinkItem();
        if (albums != null && albums.size() > 0) {
            recent.setLink(albums.get(0).getLink());
        }
        recent.setTitle(getString(R.string.recent));
        recent.setSummary("recent_flag");
        albums.add(0, recent);
        mainHandler.post(() -> onRecentAlbumsLoaded(albums, recent));
    }

    /**
     * Fills the album grid and labels the header with the Recent entry's title; onAlbumsLoaded
     * does the same for the video path.
     */
    private void onRecentAlbumsLoaded(List<LinkItem> albums, LinkItem recent) {
        albumAdapter.setAlbums(albums);
        tvAlbum.setText(recent.getTitle());
        hideLoadingLater();
    }

    private void onAlbumsLoaded(List<LinkItem> albums, LinkItem recent) {
        albumAdapter.setAlbums(albums);
        tvAlbum.setText(recent.getTitle());
        hideLoadingLater();
    }

    /**
     * The chosen album's summary serves as its id. The title is set before openAlbum starts its
     * worker, so the count appended later follows the album name, giving for example Holidays
     * (42).
     */
    private void onAlbumChosen(LinkItem album) {
        tvTitle.setText(album.getTitle());
        openAlbum(album.getSummary());
        // Switches to the photo grid state: hides the album grid and, for images, shows
        // select-all.
        showAlbumPicker();
        tvAlbum.setText(album.getTitle());
    }

    /**
     * Records the album id and restores its select-all box before the worker starts, so the box
     * matches the album while its items load. Video albums are queried fresh each time; image
     * albums go through the cache.
     */
    private void openAlbum(String albumId) {
        showLoading();
        currentAlbumId = albumId;
        updateSelectAllCheck(albumId);
        if (videoMode) {
            new Thread(() -> fetchMediaPhotos(albumId)).start();
        } else {
            new Thread(() -> loadPhotosCached(albumId)).start();
        }
    }

    /**
     * An empty id or recent_flag lists every video; any other id is passed as the bucket. Each
     * ClipRange becomes an unselected PhotoItem carrying its path, start and end.
     */
    private void fetchMediaPhotos(String albumId) {
        VideoRepository repo = new VideoRepository(getContext());
        List<ClipRange> mediaPhotosList;
        if (albumId.isEmpty() || albumId.equals("recent_flag")) {
            mediaPhotosList = repo.listAllVideos();
        } else {
            mediaPhotosList = repo.listVideosInBucket(albumId);
        }
        List<PhotoItem> photos = new ArrayList<>();
        for (int i = 0; i < mediaPhotosList.size(); i++) {
            ClipRange media = mediaPhotosList.get(i);
            PhotoItem photoItem = new PhotoItem(media.getPath(), media.getStart(), media.getEnd());
            photoItem.selected = false;
            photos.add(photoItem);
        }
        mainHandler.post(() -> onPhotosLoaded(photos));
    }

    /**
     * The first visit queries and stores the list; later visits reuse the stored objects, so flags
     * set in the grid survive leaving and reopening the album. The cache is written from this
     * worker thread.
     */
    private void loadPhotosCached(String albumId) {
        List<PhotoItem> photos;
        if (!albumPhotoCache.containsKey(albumId)) {
            photos = queryAlbumPhotos(albumId);
            albumPhotoCache.put(albumId, photos);
        } else {
            photos = albumPhotoCache.get(albumId);
        }
        // Copied into an effectively final local because the lambda cannot capture photos, which
        // is assigned in two branches.
        List<PhotoItem> finalPhotos = photos;
        mainHandler.post(() -> onPhotosUpdated(finalPhotos));
    }

    /**
     * Same mapping as fetchMediaPhotos but for images, returning the list instead of posting it.
     */
    private List<PhotoItem> queryAlbumPhotos(String albumId) {
        ImageRepository repo = new ImageRepository(getContext());
        List<ClipRange> mediaPhotosList;
        if (albumId.isEmpty() || albumId.equals("recent_flag")) {
            mediaPhotosList = repo.listAllImages();
        } else {
            mediaPhotosList = repo.listImagesInBucket(albumId);
        }
        List<PhotoItem> photos = new ArrayList<>();
        for (int i = 0; i < mediaPhotosList.size(); i++) {
            ClipRange media = mediaPhotosList.get(i);
            PhotoItem photoItem = new PhotoItem(media.getPath(), media.getStart(), media.getEnd());
            photoItem.selected = false;
            photos.add(photoItem);
        }
        return photos;
    }

    /**
     * Image result: fills the grid, appends the item count to the title and plays the hint only
     * while nothing is selected yet.
     */
    private void onPhotosUpdated(List<PhotoItem> listPhotos) {
        photoAdapter.setPhotos(listPhotos);
        tvTitle.setText(tvTitle.getText().toString() + " (" + listPhotos.size() + ")");
        hideLoadingLater();
        if (selectedAdapter.getItemCount() == 0) {
            playTutorialAnimation();
        }
    }

    /**
     * Video result: the same as onPhotosUpdated but without the hint.
     */
    private void onPhotosLoaded(List<PhotoItem> photos) {
        photoAdapter.setPhotos(photos);
        tvTitle.setText(tvTitle.getText().toString() + " (" + photos.size() + ")");
        hideLoadingLater();
    }

    // ---- Picker view controls ----
    private void showAlbumPicker() {
        // Sets albumListShown to true and hides the album grid, leaving the photo grid in view.
        albumListShown = true;
        llAlbum.setVisibility(View.INVISIBLE);
        // Select-all, its tooltip and the free version dialog appear for images only.
        if (!videoMode) {
            cbSelect.setVisibility(View.VISIBLE);
            showSelectAllTooltip();
            //Show free version dialog
            if (RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("key_show_free_version")
                    && !MembershipManager.getInstance().isMember(getActivity())
                    && PrefsHelper.getInstance(getContext()).getBoolean("SHOW_FREE_VERSION", true)) {
                // The pref is cleared before showing, so the dialog appears once per stored prefs
                // value even if dismissed at once. It also needs the remote flag on and the user
                // not a member.
                PrefsHelper.getInstance(getContext()).putBoolean("SHOW_FREE_VERSION", false);
                showLimitDialog();
            }
        }

    }

    /**
     * Full-screen, title-less dialog on a transparent background. The purchase text opens
     * IAPActivity without closing the dialog, and the continue text only dismisses it; Back also
     * cancels it, since it is cancelable.
     */
    private void showLimitDialog() {
        Dialog alertDialog = new Dialog(getActivity());
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(R.layout.dialog_limit_choose_images);
        alertDialog.setCancelable(true);
        TextView txtClickPurchase = alertDialog.findViewById(R.id.txt_unlimited_images);
        txtClickPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), IAPActivity.class));
            }
        });
        TextView txtFreeVersion = alertDialog.findViewById(R.id.txt_continue_free_version);
        txtFreeVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Returns to the album grid: hides select-all, resets the title and empties the photo grid on
     * a later main-looper message.
     */
    private void showAlbumList() {
        llAlbum.setVisibility(View.VISIBLE);
        albumListShown = false;
        cbSelect.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.choose_album));
        mainHandler.post(this::clearPhotoList);
    }

    private void clearPhotoList() {
        photoAdapter.setPhotos(new ArrayList<>());
    }

    // ---- Selection handling ----

    private void addSelectedItem(PhotoItem item) {
        // Appends to the strip, scrolls it to the new last item and refreshes the count. With
        // autoSubmit on and maxCount 1, the first pick submits at once.
        selectedAdapter.addPhoto(item);
        reSelect.scrollToPosition(selectedAdapter.getItemCount() - 1);
        updateSelectedCount();
        if (autoSubmit) {
            if (selectedAdapter.getItemCount() == maxCount) {
                submitSelection();
            }
        }
    }

    /**
     * Removes the item from the strip only; the caller handles the grid flag.
     */
    private void removeSelectedItem(PhotoItem item) {
        selectedAdapter.removePhoto(item);
        updateSelectedCount();
    }

    /**
     * Bulk add used by the adapter's onAllSelected callback; it skips the autoSubmit check that
     * addSelectedItem makes.
     */
    private void addAllSelected(List<PhotoItem> items) {
        selectedAdapter.addPhotos(items);
        reSelect.scrollToPosition(selectedAdapter.getItemCount() - 1);
        updateSelectedCount();
    }

    private synchronized void syncSelection() {
    }


    // ---- Media picker ----
    private void openGallery() {
        // Asks any app that handles GET_CONTENT for images and allows several at once. Request
        // code 990 is matched in onActivityResult; with no handler installed the user gets a toast
        // instead.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        intent.setAction("android.intent.action.GET_CONTENT");
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 990);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parsing runs off the UI thread, and the items are posted back one at a time.
     */
    private void handleGalleryResult(Intent data) {
        new Thread(() -> handleClipData(data)).start();
    }

    private void handleClipData(Intent data) {
        // A single result comes as data.getData() with at most one clip item; several come as
        // ClipData items. Any exception, such as missing clip data, is shown as a toast on the UI
        // thread.
        try {
            List<Uri> uris = new ArrayList<>();
            if (data.getData() != null && (data.getClipData() == null || data.getClipData().getItemCount() == 1)) {
                uris.add(data.getData());
            } else {
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    ClipData.Item imagePath = data.getClipData().getItemAt(i);
                    Uri imageUri = imagePath.getUri();
                    uris.add(imageUri);
                }
            }
            addPickedUris(uris);
        } catch (Exception e) {
            BaseFragment.runOnFragmentUi(this, () -> showPickError(e));

        }
    }

    /**
     * Each URI becomes a PhotoItem whose start and end are the current time in milliseconds, and
     * each is posted to the UI on its own.
     */
    private void addPickedUris(List<Uri> uris) {
        for (int i = 0; i < uris.size(); i++) {
            PhotoItem item = new PhotoItem(uris.get(i), System.currentTimeMillis(), System.currentTimeMillis());
            BaseFragment.runOnFragmentUi(this, () -> addPickedItem(item));
        }
    }

    private void addPickedItem(PhotoItem item) {
        // The same limit as a tap in the grid: picks past maxCount are left out.
        if (pickMode == PICK_MODE_ALL && selectedAdapter.getItemCount() >= maxCount) return;
        // In PICK_MODE_ALL with maxCount 10 and 8 already selected, five picked images add two and
        // drop three.
        addSelectedItem(item);
    }

    private void showPickError(Exception e) {
        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps one item in a list so image mode uses the same listener call as a multi pick; nothing
     * is delivered when no listener is set.
     */
    private void deliverSinglePick(PhotoItem item) {
        List<PhotoItem> singleList = new ArrayList<>();
        singleList.add(item);
        if (pickListener != null) pickListener.onImagesPicked(singleList);
    }

    // ---- UI setup ----
    @SuppressLint("ClickableViewAccessibility")
    private void setupPhotoList() {
        // The adapter is given videoMode here and nowhere else.
        photoAdapter = new PhotoPickerAdapter(videoMode);
        photoAdapter.setListener(new PhotoPickerAdapter.PhotoActionListener() {

            @Override
            public boolean canSelect(PhotoItem item) {
                hideTutorial();
                // Image mode hands the tapped item straight to the listener and answers false, so
                // it never enters the strip.
                if (pickMode == PICK_MODE_IMAGE) {
                    // Deliver as list
                    deliverSinglePick(item);
                    return false;
                } else if (pickMode == PICK_MODE_VIDEO || pickMode == PICK_MODE_ALL) {
                    // The cap applies to PICK_MODE_ALL only; video mode adds without a limit here.
                    if (pickMode == PICK_MODE_ALL && selectedAdapter.getItemCount() >= maxCount) {
                        showMaxSelectedToast();
                        return false;
                    }
                    addSelectedItem(item);
                    return true;
                }
                // Any other mode value answers true without touching the strip.
                return true;
            }

            @Override
            public void onPhotoClicked(ClipRange item, int position) {
            }

            @Override
            public void onPhotoUnselected(PhotoItem item) {
                removeSelectedItem(item);
            }

            @Override
            public void onPhotoLongClicked(PhotoItem item, int position) {
                // A long press on an unticked item ticks it and makes it the anchor of a drag:
                // start and last position both become its index and dragSelecting turns on, so the
                // touch listener handles the moves that follow. A long press on a ticked item
                // starts nothing.
                if (!item.selected) {
                    item.selected = true;
                    photoAdapter.notifyItemChanged(position);
                    dragStartPos = position;
                    dragLastPos = position;
                    dragSelecting = true;

                    addSelectedItem(photoAdapter.getPhotos().get(dragStartPos));
                }
            }

            @Override
            public void onAllSelected(List<PhotoItem> items) {
                addAllSelected(items);
            }
        });
        // Three columns, scrolling vertically.
        GridLayoutManager glmPhotos = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        rePhotos.setLayoutManager(glmPhotos);
        rePhotos.setAdapter(photoAdapter);

        // While a drag is active this listener consumes every event by returning true, so the grid
        // does not scroll by itself; otherwise it returns false and taps and flings pass through.
        rePhotos.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideTutorial();
                if (dragSelecting) {
                    float x = event.getX(); //toạ độ x và y hiện tại của ngón tay
                    float y = event.getY(); //toạ độ x và y hiện tại của ngón tay
                    // The release ends the drag and stops auto-scroll, but the same event still
                    // runs the selection update below.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //NGON TAY NHA RA
                        dragSelecting = false;
                        dragDirection = 0;
                        autoScrollingDown = false;
                        autoScrollingUp = false;
                    }
                    // A touch over a gap between cells finds no child; the event is consumed and
                    // nothing else is done.
                    View targetView = rePhotos.findChildViewUnder(x, y);
                    if (targetView == null) {
                        return true;
                    }
                    // The number shown in the cell's tvIndex is used as the item's index in the
                    // adapter list; parseInt throws if that text is not an integer.
                    TextView tvIndex = targetView.findViewById(R.id.tvIndex);
                    int textVal = Integer.parseInt(tvIndex.getText().toString());
                    // Work is done only when the finger reaches a different cell than last time.
                    if (dragLastPos != textVal) {
                        Log.i("sdfksdf", "onTouch: " + dragLastPos + " --> " + textVal + " . start pos " + dragStartPos);
                        // Finger above the anchor. With anchor 5 after a downward drag that ended
                        // at 7, moving to 3 first unticks 6 and 7 and resets the last position to
                        // 5, then ticks 3 and 4.
                        if (textVal < dragStartPos) { //KÉO LÊN
                            //Huỷ bỏ hướng xuống , nếu có kéo xuống thì bỏ hết
                            if (dragDirection == 2) {
                                // The anchor itself is skipped so it stays ticked.
                                for (int i = dragStartPos; i <= dragLastPos ; i++) {
                                    if(i != dragStartPos){
                                        photoAdapter.getPhotos().get(i).selected = false;
                                        // findViewHolderForAdapterPosition returns null for cells
                                        // not laid out; the flag on the item is set before the
                                        // call either way.
                                        photoAdapter.updateItemSelection(i, rePhotos.findViewHolderForAdapterPosition(i));
                                        removeSelectedItem(photoAdapter.getPhotos().get(i));
                                    }
                                }
                                dragLastPos = dragStartPos;
                            }

                            dragDirection = 1;

                            // Growing upward ticks from the finger to just above the previous end,
                            // e.g. last 5, finger 3 ticks 3 and 4; shrinking (last 3, finger now
                            // 4) unticks from the previous end to just above the finger, here item
                            // 3.
                            if(textVal < dragLastPos){
                                for (int i = textVal; i <= dragLastPos - 1 ; i++) {
                                    photoAdapter.getPhotos().get(i).selected = true;
                                    photoAdapter.updateItemSelection(i, rePhotos.findViewHolderForAdapterPosition(i));
                                    // Each tick also goes through addSelectedItem, so the strip
                                    // and counter follow the finger and autoSubmit can fire during
                                    // the drag.
                                    addSelectedItem(photoAdapter.getPhotos().get(i));
                                }
                            }else{
                                for (int i = dragLastPos; i <= textVal - 1 ; i++) {
                                    photoAdapter.getPhotos().get(i).selected = false;
                                    photoAdapter.updateItemSelection(i, rePhotos.findViewHolderForAdapterPosition(i));
                                    removeSelectedItem(photoAdapter.getPhotos().get(i));
                                }
                            }

                        } else { //KÉO XUỐNG

                            //Huỷ bỏ hướng lên , nếu có kéo lên thì bỏ hết
                            if (dragDirection == 1) {
                                // Mirror of the upward reset: everything from the previous end
                                // down to the anchor is unticked, the anchor excepted.
                                for (int i = dragLastPos; i <= dragStartPos ; i++) {
                                    if(i != dragStartPos){
                                        photoAdapter.getPhotos().get(i).selected = false;
                                        photoAdapter.updateItemSelection(i, rePhotos.findViewHolderForAdapterPosition(i));
                                        removeSelectedItem(photoAdapter.getPhotos().get(i));
                                    }
                                }
                                dragLastPos = dragStartPos;
                            }

                            dragDirection = 2;

                            // Growing downward ticks from below the previous end through the
                            // finger, e.g. last 5, finger 8 ticks 6 to 8; shrinking (last 8,
                            // finger 7) unticks from below the finger through the previous end,
                            // here 8. A finger back on the anchor clears the range on either side.
                            if (dragLastPos < textVal){
                                for (int i = dragLastPos + 1; i <= textVal ; i++) {
                                    photoAdapter.getPhotos().get(i).selected = true;
                                    photoAdapter.updateItemSelection(i, rePhotos.findViewHolderForAdapterPosition(i));
                                    addSelectedItem(photoAdapter.getPhotos().get(i));
                                }
                            }else{
                                for (int i = textVal + 1; i <= dragLastPos ; i++) {
                                    photoAdapter.getPhotos().get(i).selected = false;
                                    photoAdapter.updateItemSelection(i, rePhotos.findViewHolderForAdapterPosition(i));
                                    removeSelectedItem(photoAdapter.getPhotos().get(i));
                                }
                            }
                        }

                        // VÌ kéo lên , kéo xuống thì cái item đầu tiên vẫn coi như phải nó đã bị tác động.
                        // nên cần chạy dòng lệnh này để đảm bảo.
                        if(!photoAdapter.getPhotos().get(dragStartPos).selected){
                            photoAdapter.getPhotos().get(dragStartPos).selected = true;
                            photoAdapter.updateItemSelection(dragStartPos, rePhotos.findViewHolderForAdapterPosition(dragStartPos));

                        }
                        // Recorded after the update so the next move is measured from this cell.
                        dragLastPos = textVal;
                    }
                    // Tự động đẩy lên và xuống
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        autoScrollingDown = false;
                        autoScrollingUp = false;
                    } else if (y > rePhotos.getHeight()) {
                        if (!autoScrollingDown) {
                            autoScrollingDown = true;
                            startScrollDown();
                        }
                    } else if (y < getResources().getDimension(R.dimen._10sdp)) {
                        if (!autoScrollingUp) {
                            autoScrollingUp = true;
                            startScrollUp();
                        }
                    } else {
                        autoScrollingDown = false;
                        autoScrollingUp = false;
                    }
                    return true;
                }
                return false;
            }

        });
    }

    /**
     * Pixels moved per tick; with the 10 ms sleep in the loops this gives at most about 100 px per
     * second.
     */
    private int scrollStep = 1;
    /**
     * volatile because the loop threads read these flags while the UI thread sets them; clearing a
     * flag ends its loop at the next check.
     */
    private volatile boolean autoScrollingDown = false;
    private volatile boolean autoScrollingUp = false;

    private void startScrollDown() {
        new Thread(this::autoScrollDownLoop).start();
    }

    private void startScrollUp() {
        new Thread(this::autoScrollUpLoop).start();
    }

    /**
     * Each pass posts one scroll step to the UI thread and sleeps, without waiting for the post to
     * run.
     */
    private void autoScrollDownLoop() {
        while (autoScrollingDown) {
            requireActivity().runOnUiThread(() -> scrollPhotosDown());
            try {
                Thread.sleep(10); // điều chỉnh tốc độ scroll
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void autoScrollUpLoop() {
        while (autoScrollingUp) {
            getActivity().runOnUiThread(() -> scrollPhotosUp());
            try {
                Thread.sleep(10); // điều chỉnh tốc độ scroll
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }


    private void scrollPhotosDown() {
        rePhotos.scrollBy(0, scrollStep);
    }

    private void scrollPhotosUp() {
        rePhotos.scrollBy(0, -scrollStep);
    }

    /**
     * Horizontal strip of chosen items; its remove callback unticks the matching grid item.
     */
    private void setupSelectedList() {
        selectedAdapter = new SelectedPhotoAdapter(videoMode);
        selectedAdapter.setListener(this::onSelectedItemRemoved);
        LinearLayoutManager llmSelect = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        reSelect.setLayoutManager(llmSelect);
        reSelect.setAdapter(selectedAdapter);
    }

    /**
     * Two-column album grid; a tap opens that album through onAlbumChosen.
     */
    private void setupAlbumList() {
        albumAdapter = new AlbumPickerAdapter();
        albumAdapter.setListener(this::onAlbumChosen);
        GridLayoutManager glmAlbum = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        reAlbum.setLayoutManager(glmAlbum);
        reAlbum.setAdapter(albumAdapter);
    }

    /**
     * Clears the item's flag and redraws the cell found at index in the photo grid;
     * findViewHolderForAdapterPosition returns null when that cell is not laid out. The count is
     * refreshed afterwards.
     */
    private void onSelectedItemRemoved(PhotoItem item, int index) {
        item.selected = false;
        photoAdapter.setItemSelected(false, rePhotos.findViewHolderForAdapterPosition(index));
        updateSelectedCount();
    }

    // ---- Callbacks ----
    private void submitSelection() {
        syncSelection();
        List<PhotoItem> photos = new ArrayList<>();
        try {
            for (int i = 0; i < selectedAdapter.getItemCount(); i++) {
                photos.add(selectedAdapter.getPhotos().get(i));
            }
        } catch (Exception e) {
        }
        // The listener receives whatever the strip's getPhotos returns; with no listener set,
        // submitting delivers nothing.
        if (pickListener != null) {
            pickListener.onImagesPicked(selectedAdapter.getPhotos());
        }
    }

    /**
     * An album never opened before shows the box unchecked, and a known album restores its stored
     * state.
     */
    private void updateSelectAllCheck(String albumId) {
        if (selectAllStates.containsKey(albumId)) {
            boolean stateSelect = selectAllStates.get(albumId);
            cbSelect.setChecked(stateSelect);
        } else {
            cbSelect.setChecked(false);
        }
    }

    /**
     * Skipped when the fragment has no activity, since the toast needs one.
     */
    private void showMaxSelectedToast() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.select_max_1000), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 990) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                handleGalleryResult(data);
            }
        }

    }


    /**
     * Returns false when it stepped back from the photo grid to the album grid, and true when it
     * did nothing here.
     */
    public boolean handleBackPress() {
        if (albumListShown) {
            showAlbumList();
            return false;
        }
        return true;
    }

    /**
     * Empties the strip if it exists and refreshes the count.
     */
    public void clearSelection() {
        if (selectedAdapter != null) selectedAdapter.clearPhotos();
        updateSelectedCount();
    }

    // ---- Listener for single/multi pick ----
    public interface OnPickListener {
        /**
         * Receives either a one-item list in image mode or the strip's full selection on submit.
         */
        void onImagesPicked(List<PhotoItem> clipList);
    }

    /**
     * Shown once per stored prefs value, anchored under the select-all box. It closes on a touch
     * inside or outside or after 6000 ms, and is built with a 400 ms show delay and a 900 ms
     * activate delay.
     */
    public void showSelectAllTooltip() {
        if (PrefsHelper.getInstance(getContext()).getBoolean("SHOW_TOOL_TIP_SELECT_ALL", true)) {
            PrefsHelper.getInstance(getContext()).putBoolean("SHOW_TOOL_TIP_SELECT_ALL", false);
            final Context context = getContext();
            final Tooltip.Builder builder = new Tooltip.Builder(101);
            builder.anchor(cbSelect, Tooltip.Gravity.BOTTOM);
            final Tooltip.ClosePolicy config = new Tooltip.ClosePolicy();
            config.insidePolicy(true, false);
            config.outsidePolicy(true, false);
            builder.closePolicy(config, 6000);
            builder.activateDelay(900);
            builder.showDelay(400);
            builder.text(getString(R.string.select_all_folder));
            builder.maxWidth(600);
            builder.withArrow(true);
            builder.floatingAnimation(Tooltip.AnimationBuilder.DEFAULT);
            builder.withStyleId(R.style.ToolTipLayoutCustomStyle);
            builder.withOverlay(true);
            builder.build();
            Tooltip.make(context, builder).show();
        }


    }


}
