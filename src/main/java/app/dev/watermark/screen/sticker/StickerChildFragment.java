/*
 * Shows one category of stickers in a three-column grid and hands a picked sticker's bitmap and
 * path to an ImagePickListener. Local entries are listed on a background thread and then posted to
 * the main thread into the adapter. These are downloaded files under filesDir/stickers/<category>
 * and bundled assets under stickers/<category>. Remote topic items that are not already present
 * are then appended as not-yet-downloaded entries. A tap decodes an asset or file, or downloads
 * the sticker. VIP stickers for non-members open the purchase screen with request code 9, and a
 * cancelled result leads to a reward ad before the sticker is applied. A bulk-download dialog
 * fetches every remote sticker of the category on a worker thread, and the shared cancelled flag
 * stops the loop.
 */
package app.dev.watermark.screen.sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.download.DownloadListener;
import app.dev.watermark.download.DownloadTask;
import app.dev.watermark.download.FileDownloader;
import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.data.network.topic.TopicItem;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.iap.RewardAdManager;
import app.dev.watermark.screen.sticker.adapter.StickerAdapter;
import app.dev.watermark.screen.sticker.model.StickerItem;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.util.ThumbnailUrls;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerChildFragment extends BaseFragment {
    public boolean loaded = false;
    @BindView(R.id.reSticker)
    RecyclerView reSticker;
    StickerAdapter adapter;
    StickerFragment.ImagePickListener listener;
    RewardAdManager iapManager;
    List<TopicItem> remoteStickers;
    public String category = "";
    Activity activity;
    ProgressDialog progressDialog;
    Handler handler4;
    /**
     * Sticker tapped while a purchase is pending. It is applied from unlockPendingSticker only
     * while awaitingPurchase is still true.
     */
    StickerItem pendingSticker;
    boolean awaitingPurchase = false;
    /**
     * When set, the next downloaded-file sticker that is applied has its file deleted afterwards.
     * removeTempSticker clears it again.
     */
    private boolean deleteTempAfterUse = false;
    /**
     * Path passed to adapter.onDownloadComplete when a temporary sticker is removed. It is
     * captured before applySticker runs.
     */
    private String selectedPath = "";


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returns before building the list when getActivity() returns null, which leaves adapter null.
        if (getActivity() == null)
            return;
        // setupRecycler must run first, because onLocalListed writes into the adapter it creates.
        setupRecycler();
        loadLocalStickers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_sticker, container, false);
        ButterKnife.bind(this, view);
        // Every download callback is posted through this main-looper handler, so the progress
        // dialog, toasts and TextViews are touched on the main thread.
        handler4 = new Handler(Looper.getMainLooper());
        // This is the dialog for single-sticker downloads. It cannot be dismissed by the user and
        // closes only in finishDownload.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        iapManager = RewardAdManager.getInstance(activity, getString(R.string.content_reward_item));
    }



    /**
     * Shows the given message when online. Offline, it shows the generic no-connection text
     * instead, whatever msg says.
     */
    private void showToast2(String msg) {
        if (DensityUtil.isOnline(getContext()))
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(activity, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
    }

    private void setupRecycler() {
        if (getContext() != null) {
            adapter = new StickerAdapter();
            // The category name is compared ignoring case, so "Shapes" and "SHAPES" also set
            // grayed.
            if(category.equalsIgnoreCase("shapes"))
            {
                adapter.grayed = true;
            }
            // All taps go to onStickerClicked, which decides between applying, downloading and the
            // purchase flow.
            adapter.setItemCallback(this::onStickerClicked);
            reSticker.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
            reSticker.setAdapter(adapter);
        }
    }



    private void onStickerDownloaded(String path) {
        adapter.onRemoteStickerSelected(path);
    }

    private void downloadFile(String url, String output) {
        DownloadTask downloadTask = new DownloadTask(url, output, new DownloadListener() {

            @Override
            public void onProgress(int progress, long downloaded, long totalSize) {
                // The message becomes the bare percentage, for example "42%".
                handler4.post(() -> showProgress(progress));
            }

            @Override
            public void onSuccess(String filePath) {
                handler4.post(() -> finishDownload(filePath));
            }

            @Override
            public void onError(String errorMessage) {
                handler4.post(() -> showError(errorMessage));
            }

            @Override
            public void onStart() {
                handler4.post(() -> showConnecting());
            }

            private void showProgress(int progress) {
                progressDialog.setMessage(progress + "%");
            }

            private void showConnecting() {
                progressDialog.setMessage(getString(R.string.connecting));
                progressDialog.show();
            }

            private void finishDownload(String filePath) {
                progressDialog.dismiss();
                // An empty path is treated as no file. The dialog is dismissed either way, but the
                // adapter is only told about a real path.
                if (!filePath.isEmpty()) {
                    onStickerDownloaded(filePath);
                }
            }

            private void showError(String error) {
                showToast2(error);
            }
        });
        downloadTask.execute();
    }

    private void onStickerClicked(StickerItem sticker, int folder) {
        try {
            // The category is appended to the event name, so category "animals" logs
            // "scr_create_logo_Stickeranimals".
            FirebaseAnalytics.getInstance(this.getContext()).logEvent("scr_create_logo_Sticker" + category, new Bundle());

            // Request code 9 must match the check in onActivityResult. The sticker is remembered
            // so it can be applied after the purchase screen returns.
            if(sticker.isVip && !MembershipManager.getInstance().isMember(getContext())) {
                awaitingPurchase = true;
                pendingSticker = sticker;
                startActivityForResult(new Intent(activity, IAPActivity.class), 9);
            } else{
                applySticker(sticker);
            }
        } catch (Exception ex) {

        }
    }

    private void onCancelClicked(Dialog dialog, View v) {
        dialog.dismiss();
        // downloadAll reads this only at the start of each item, so an item whose download has
        // already been handed off is not stopped by it.
        cancelled = true;
    }

    private void unlockPendingSticker() {
        // Runs only once per purchase attempt: awaitingPurchase is cleared before the reward
        // dialog, so a second result does nothing.
        if (iapManager == null || !awaitingPurchase || pendingSticker == null)
        {
            return;
        }
        awaitingPurchase = false;

        iapManager.showRewardDialog(ThumbnailUrls.getStickerThumbUrl(pendingSticker), new RewardAdManager.RewardListener() {
            @Override
            public void onAdFailed() {
                // When no ad can be shown, a not-available dialog is displayed and the sticker
                // stays locked.
                Dialog dialog = new Dialog(getActivity());
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_not_available);
                dialog.setCancelable(false);
                TextView txt_ok = (TextView) dialog.findViewById(R.id.txt_ok);
                txt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onAdClosed(boolean isRewardEarned) {
                try {
                    // For a downloaded-file sticker, setting the flag first makes applySticker
                    // delete the file once it has been handed to the listener.
                    deleteTempAfterUse=true;
                    selectedPath = pendingSticker.path;
                    applySticker(pendingSticker);
                    // isVip is cleared only after applySticker returns without an IOException.
                    pendingSticker.isVip = false;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void downloadSticker(StickerItem sticker) {
        if (activity == null)
            return;

        // The folders are created one level at a time, because mkdir does not create missing
        // parents.
        if (!activity.getFilesDir().exists())
            activity.getFilesDir().mkdir();
        File stickerFolder = new File(activity.getFilesDir(), "stickers");
        if (!stickerFolder.exists())
            stickerFolder.mkdir();
        File categoryFolder = new File(stickerFolder, category);
        if (!categoryFolder.exists())
            categoryFolder.mkdir();
        // For remote items fileName is the topic url and path is category/url, as built in
        // buildRemoteList.
        String output = categoryFolder.getAbsolutePath() + "/" + sticker.fileName;
        // Names that resolve outside the category folder are dropped. For example, a fileName of
        // "../x.png" canonicalizes into stickers/ itself, so no download starts.
        if (!isInsideFolder(categoryFolder, new File(output)))
            return;
        String link = "https://sticker-cdn.example/stickers/" + sticker.path;
        downloadFile(link, output);
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // The trailing separator matters: without it, folder ".../cat" would also accept
            // ".../cats/a.png". A failure to canonicalize counts as outside.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void showNoConnection() {
        Toast.makeText(activity, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
    }

    private void updateProgress(TextView tvMessage, int i) {
        // For item 3 of 20 this reads "3/20 : " followed by the connecting string.
        tvMessage.setText(i + "/" + adapter.getItemCount() + " : " + getResources().getString(R.string.connecting));
    }

    private void onDownloadFinished(Dialog dialog) {
        dialog.dismiss();
        adapter.notifyDataSetChanged();
    }

    boolean cancelled = false;

    /**
     * Runs on the worker thread started by showDownloadDialog, and all UI updates are posted
     * through handler4. Being offline only posts a toast: the loop keeps going and tries each
     * download anyway.
     */
    private void downloadAll(TextView tvMessage, Dialog dialog) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (!DensityUtil.hasInternet(getContext())) {
                handler4.post(this::showNoConnection);
            }
            if (cancelled) {
                return;
            }

            int finalI = i;
            handler4.post(() -> updateProgress(tvMessage, finalI));
            StickerItem sticker = adapter.getSticker(i);
            // already downloaded or bundled as an asset
            if (sticker.sourceType == 2 || sticker.sourceType == 1) {
                continue;
            }
            // The folders are re-checked for every item, so one removed in the middle of the loop
            // is created again.
            File stickerFolder = new File(activity.getFilesDir(), "stickers");
            if (!stickerFolder.exists())
                stickerFolder.mkdir();
            File categoryFolder = new File(stickerFolder, category);
            if (!categoryFolder.exists())
                categoryFolder.mkdir();
            if (!isInsideFolder(categoryFolder, new File(categoryFolder.getAbsolutePath() + "/" + sticker.fileName))) {
                continue;
            }
            String link = "https://sticker-cdn.example/stickers/" + sticker.path;
            // The file goes to the same path that onSuccess later stores as the item's path.
            FileDownloader.downloadWithListener(link, categoryFolder.getAbsolutePath() + "/" + sticker.fileName, new DownloadListener() {
                @Override
                public void onProgress(int progress, long downloaded, long totalSize) {
                    handler4.post(() -> setProgressText(tvMessage, finalI, progress));
                }

                @Override
                public void onSuccess(String filePath) {
                    // The item is switched to a downloaded file at its new path only once the file
                    // exists, so applySticker decodes it instead of starting another download.
                    handler4.post(() -> {
                        sticker.sourceType = 2;

                        sticker.isVip = false;

                        sticker.path = categoryFolder.getAbsolutePath() + "/" + sticker.fileName;
                    });
                }

                @Override
                public void onError(String errorMessage) {

                }

                @Override
                public void onStart() {

                }

                private void setProgressText(TextView tvMessage, int i, int progress) {
                    // The counter shows the item index, not a completed count. For example, item 3
                    // at half progress shows "3/20 : 50%".
                    tvMessage.setText(i + "/" + adapter.getItemCount() + " : " + progress + "%");
                }
            });
        }

        // This line is skipped after a cancel. In that case onCancelClicked has already dismissed
        // the dialog, and adapter.notifyDataSetChanged() is not called.
        handler4.post(() -> onDownloadFinished(dialog));
    }

    public void showDownloadDialog() {

        if (activity == null)
            return;
        if (!activity.getFilesDir().exists())
            activity.getFilesDir().mkdir();

        // The flag is reset before the worker starts, so an earlier cancel does not stop this run.
        cancelled = false;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.dialog_download_category, null, false);
        alertDialogBuilder.setView(view);
        Dialog dialog = alertDialogBuilder.create();
        // The dialog cannot be dismissed by the user, so btnOk is the only way to close it early,
        // and it also stops the loop.
        dialog.setCancelable(false);
        dialog.show();
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        View btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(v -> onCancelClicked(dialog, v));
        new Thread(() -> downloadAll(tvMessage, dialog)).start();
    }

    private void addStickers(List stickers) {
        adapter.addStickers(stickers);
    }

    private void applySticker(StickerItem sticker) throws IOException {
        if (getActivity() == null)
            return;
        // source type: 1 = bundled asset, 2 = downloaded file, 3 = not downloaded yet
        if (sticker.sourceType == 1) {
            // An asset path is relative to the assets root, for example
            // stickers/<category>/<name>. If no listener is set, the decoded bitmap is dropped.
            InputStream inputStream = getActivity().getAssets().open(sticker.path);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (listener != null) {
                listener.onImagePicked(bitmap, sticker.path);
            }

        } else if (sticker.sourceType == 2) {
            Bitmap bitmap = BitmapFactory.decodeFile(sticker.path);
            if (listener != null) {
                listener.onImagePicked(bitmap, sticker.path);
            }
            if (deleteTempAfterUse) {
                removeTempSticker(sticker);
            }
        } else if (sticker.sourceType == 3) {
            // The sticker is only downloaded here. After the download, the saved path goes to the
            // adapter, not to the listener.
            downloadSticker(sticker);
        }
    }

    private void removeTempSticker(StickerItem sticker) {
        // The flag is cleared first, so later picks of downloaded stickers keep their files.
        deleteTempAfterUse = false;
        String path = sticker.path;
        File file = new File(path);
        file.delete();
        adapter.onDownloadComplete(selectedPath);
    }

    public void setListener(StickerFragment.ImagePickListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on a worker thread. Each topic item whose url the adapter does not already have becomes
     * a not-yet-downloaded entry, with its VIP state taken from iapEnabled. The new entries are
     * then appended on the main thread.
     */
    private void buildRemoteList() {
        List<StickerItem> remoteList = new ArrayList<>();
        for (int i = 0; i < remoteStickers.size(); i++) {
            TopicItem remoteSticker = remoteStickers.get(i);
            if (!adapter.hasSticker(remoteSticker.url)) {
                StickerItem sticker = new StickerItem(category + "/" + remoteSticker.url, remoteSticker.url);
                sticker.sourceType = 3;
                sticker.folder = category;
                sticker.isVip = remoteSticker.iapEnabled;
                remoteList.add(sticker);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> addStickers(remoteList));
    }

    private void loadStickers() {
        Thread thread = new Thread(this::buildRemoteList);
        thread.start();
    }

    /**
     * If the adapter does not exist yet, the list is only stored, and onLocalListed loads it after
     * the local entries are in place.
     */
    public void setStickerList(List<TopicItem> remoteStickers) {
        this.remoteStickers = remoteStickers;
        if (adapter != null) {
            loadStickers();
        }
    }

    private void onLocalListed(List stickerItems) {
        // Local entries replace the adapter contents before the remote list is built, so the
        // hasSticker check skips remote items that already exist locally.
        adapter.replaceStickers(stickerItems);
        if (remoteStickers != null && !remoteStickers.isEmpty()) {
            loadStickers();
        }
    }

    /**
     * Downloaded files are listed before bundled assets. Downloaded entries get an absolute path
     * and no folder; asset entries get an asset-relative path and the category as folder. Any
     * exception is swallowed, which keeps whatever was collected so far. The list is posted even
     * when empty.
     */
    private void buildLocalList() {
        List<StickerItem> localList = new ArrayList<>();
        Activity activity = getActivity();
        if (activity != null) {
            try {
                File file = new File(activity.getFilesDir().getAbsolutePath() + "/stickers/" + category);
                if (file.exists()) {
                    String[] pics = file.list();
                    if (pics != null && pics.length > 0) {
                        for (String pic : pics) {
                            StickerItem sticker = new StickerItem(file.getAbsolutePath() + "/" + pic, pic);
                            sticker.sourceType = 2;
                            localList.add(sticker);
                        }
                    }
                }
                String[] pics = activity.getAssets().list("stickers/" + category);
                if (pics != null && pics.length > 0) {
                    for (String pic : pics) {
                        StickerItem sticker = new StickerItem("stickers/" + category + "/" + pic, pic);
                        sticker.sourceType = 1;
                        sticker.folder = category;
                        localList.add(sticker);
                    }
                }
            } catch (Exception e) {
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> onLocalListed(localList));
    }

    private void loadLocalStickers() {
        Thread thread = new Thread(this::buildLocalList);
        thread.start();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the purchase screen started with request code 9 is handled here.
        if (requestCode != 9) {
            return;
        }

        // RESULT_OK needs no action here, and result codes other than OK and CANCELED are ignored.
        // Only a cancelled purchase goes on to the reward-ad unlock.
        if (resultCode != Activity.RESULT_OK) {
            if (resultCode != Activity.RESULT_CANCELED) {
                return;
            }

            unlockPendingSticker();
        }
    }
}
