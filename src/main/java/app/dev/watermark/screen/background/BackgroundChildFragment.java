/*
 * Shows a three-column grid of background thumbnails from local and remote sources, and passes the
 * chosen picture to a listener as a bitmap plus a path. On view creation, a worker thread lists
 * the fixed "None" and "Gallery" entries, files already saved in the app's backgrounds folder and
 * bundled assets. At the same time a loader fetches a remote config list, and each entry not
 * already in the adapter is appended as an item that must be downloaded before use. Every result
 * that comes from a worker thread or a callback is posted to the main looper before it touches
 * views or the adapter. A VIP item chosen by a non-member opens the purchase screen, and if that
 * screen is cancelled a rewarded ad is offered that can unlock the pending item.
 */
package app.dev.watermark.screen.background;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.base.BaseFragment;
import app.dev.watermark.data.model2.ConfigItem;
import app.dev.watermark.data.model2.ConfigResponse;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.callback.backgrounds.BackgroundsLoader;
import app.dev.watermark.screen.background.adapter.BackgroundThumbAdapter;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.iap.RewardAdManager;
import app.dev.watermark.screen.sticker.model.StickerItem;
import app.dev.watermark.download.DownloadListener;
import app.dev.watermark.download.DownloadTask;
import app.dev.watermark.util.DensityUtil;
import app.dev.watermark.util.ThumbnailUrls;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BackgroundChildFragment extends BaseFragment {

  @BindView(R.id.reBackground)
  RecyclerView reBackground;
  @BindView(R.id.llBottom)
  View llBottom;
  @BindView(R.id.llLoading)
  View llLoading;
  @BindView(R.id.llNoConnection)
  View llNoConnection;
  @BindView(R.id.tvRetry)
  View tvRetry;
  BackgroundThumbAdapter adapter;
  /**
   * Config entries from the last successful fetch. buildRemoteItems reads them on a worker thread.
   */
  List<ConfigItem> remoteItems;
  BackgroundsLoader apiClient;
  /**
   * Main-looper handler created in onCreateView. Download and load callbacks post through it, so
   * it must exist before fetchRemoteList or any download runs.
   */
  Handler handler2;
  ProgressDialog progressDialog;
  FragmentActivity activity;
  BackgroundFragment parentFragment;
  /**
   * Passed unchanged to DensityUtil.openGallery when the "Gallery" item is chosen.
   */
  public int sourceType = 4;
  BackgroundFragment.OnBackgroundSelectedListener listener;
  RewardAdManager iapManager;
  /**
   * Set when the purchase screen is opened for a VIP item. onPurchaseResult clears it only if a
   * pending item is present.
   */
  boolean awaitingPurchase = false;
  StickerItem pendingItem;
  /**
   * Set after a rewarded ad. applyBackground reads it only for sourceType 2 items, and
   * deleteDownloadedFile resets it, so it affects at most one later apply.
   */
  private boolean deleteAfterUse = false;
  /**
   * Path of the item unlocked by a reward, handed to the adapter after its file is deleted.
   */
  private String selectedPath = "";

  /**
   * Passes response.data on; a null response throws here.
   */
  private void handleRemoteResult(ConfigResponse response) {
    setRemoteItems(response.data);
  }

  private void loadRemoteBackgrounds() {
    new Thread(() -> buildRemoteItems()).start();
  }

  private void setupAdapter() {
    adapter = new BackgroundThumbAdapter();
    // Position 0 is the "None" entry that buildLocalItems puts first, so the grid starts with "no
    // background" selected.
    adapter.setSelectedPosition(0);
    adapter.setOnItemClickListener((item, position) -> onItemSelected(item, position));

    GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
    reBackground.setLayoutManager(gridLayoutManager);
    reBackground.setAdapter(adapter);
  }

  /**
   * Clears the flag before deleting so that the next apply of a sourceType 2 item keeps its file.
   * A failed delete is not reported.
   */
  private void deleteDownloadedFile(StickerItem item) {
    deleteAfterUse = false;
    String path = item.path;
    File fileDelete = new File(path);
    fileDelete.delete();
    adapter.setSelectedLocalFile(selectedPath);
  }

  /**
   * Returns silently if the fragment is detached. Otherwise it downloads from a fixed remote base
   * URL with item.path appended, saving to filesDir/backgrounds/ plus item.fileName, the folder
   * that buildLocalItems lists on the next load.
   */
  private void downloadBackground(StickerItem item) {
    if (activity == null) {
      return;
    }
    // mkdir creates only one directory level, so the files directory is ensured before its
    // backgrounds subfolder.
    if (!activity.getFilesDir().exists()) {
      activity.getFilesDir().mkdir();
    }
    File backgroundFolder = new File(activity.getFilesDir(), "backgrounds");
    if (!backgroundFolder.exists()) {
      backgroundFolder.mkdir();
    }
    String downloadPath
        = "https://raw.githubusercontent.com/sample-owner/sample-assets/master/backgrounds/"
        + item.path;
    String backgroundPath = backgroundFolder.getAbsolutePath() + "/" + item.fileName;
    downloadFile(downloadPath, backgroundPath);
  }

  /**
   * Each DownloadTask callback is posted through handler2, so the progress dialog is shown,
   * updated and dismissed on the main thread.
   */
  private void downloadFile(String downloadPath, String backgroundPath) {
    new DownloadTask(downloadPath, backgroundPath, new DownloadListener() {
      @Override
      public void onStart() {
        handler2.post(() ->
                showConnecting()
        );
      }

      @Override
      public void onProgress(int percent, long downloadedSize, long totalSize) {
        handler2.post(() ->
                updateProgress(percent)
        );
      }

      @Override
      public void onSuccess(String backgroundPath) {
        handler2.post(() ->
                onDownloadComplete(backgroundPath)
        );
      }

      @Override
      public void onError(String error) {
        handler2.post(() ->
                showDownloadError(error)
        );
      }

      private void onDownloadComplete(String backgroundPath) {
        progressDialog.dismiss();
        // An empty path counts as no file: the dialog is still dismissed, but no adapter item is
        // selected.
        if (!backgroundPath.isEmpty()) {
          selectAdapterItem(backgroundPath);
        }
      }

      private void showDownloadError(String error) {
        showError(error);
      }

      private void updateProgress(int percent) {
        // For example, percent 42 shows "42%".
        progressDialog.setMessage(percent + "%");
      }

      private void showConnecting() {
        progressDialog.setMessage(getString(R.string.connecting));
        progressDialog.show();
      }
    }).execute();
  }

  /**
   * Shows the loading panel and hides the no-connection panel. Success hides the whole panel and
   * feeds setRemoteItems. An error either toasts the message or, when offline, shows the
   * no-connection panel with its retry button.
   */
  private void fetchRemoteList() {
    llBottom.setVisibility(View.VISIBLE);
    llLoading.setVisibility(View.VISIBLE);
    llNoConnection.setVisibility(View.INVISIBLE);
    apiClient.loadBackgrounds(new ResultCallback<ConfigResponse>() {
      @Override
      public void onSuccess(ConfigResponse result) {
        new Handler(Looper.getMainLooper()).post(() -> handleSuccess(result));
      }

      private void handleSuccess(ConfigResponse result) {
        handleRemoteResult(result);
        llBottom.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onError(String error) {
        handler2.post(() ->
                showLoadError(error)
        );
      }

      private void showLoadError(String error) {
        // Tells an offline device apart from a failed request. Only the offline case leaves the
        // panel visible for a retry.
        if (DensityUtil.isNetworkAvailable(getContext())) {
          llBottom.setVisibility(View.INVISIBLE);
          Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        } else {
          llBottom.setVisibility(View.VISIBLE);
          llNoConnection.setVisibility(View.VISIBLE);
          llLoading.setVisibility(View.INVISIBLE);
        }
      }
    });
  }

  private void showRemoteItems(List stickerItems) {
    adapter.addStickers(stickerItems);
  }

  /**
   * Runs on a worker thread. Entries whose url the adapter already holds are skipped, so a retry
   * or a repeated result adds no duplicates. The new items, possibly an empty list, are posted to
   * the main thread.
   */
  private void buildRemoteItems() {
    List stickerItems = new ArrayList<StickerItem>();
    for (int i = 0; i < remoteItems.size(); i++) {
      ConfigItem config = remoteItems.get(i);
      if (!adapter.hasSticker(config.url)) {
        StickerItem stickerItem = new StickerItem(config.url, config.url);
        // 3: remote item that has to be downloaded first
        stickerItem.sourceType = 3;
        stickerItem.isVip = config.iapEnabled;
        stickerItems.add(stickerItem);
      }
    }
    this.handler2.post(() ->
            showRemoteItems(stickerItems)
    );
  }

  /**
   * First clears the color and gradient tabs' selections so that only one tab shows a choice.
   * Request code 9 is the one onActivityResult matches. Any exception while applying, such as a
   * failed asset read, is reported as "no background".
   */
  private void onItemSelected(StickerItem item, int position) {
    if (parentFragment != null) {
      parentFragment.resetColorSelection();
      parentFragment.resetGradientSelection();
    }
    try {
      if (item.isVip && !(MembershipManager.getInstance().isMember(activity))) {
        awaitingPurchase = true;
        pendingItem = item;
        Intent intent = new Intent(activity, IAPActivity.class);
        startActivityForResult(intent, 9);
      } else {
        applyBackground(item);
      }
    } catch (Exception e) {
      listener.onBackgroundSelected(null, "");
    }
  }

  private void onLocalItemsLoaded(List stickerItems) {
    updateAdapterItems(stickerItems);
  }

  /**
   * Runs on a worker thread and builds the list in this order: None, Gallery, downloaded files,
   * bundled assets, which keeps "None" at position 0. Any exception stops the listing, but
   * whatever was collected is still posted.
   */
  private void buildLocalItems() {
    final List stickerItems = new ArrayList<StickerItem>();
    try {
      // 1: bundled asset
      StickerItem stickerNoneItem = new StickerItem("None", "None");
      stickerNoneItem.sourceType = 1;
      stickerNoneItem.folder = "";
      stickerItems.add(stickerNoneItem);
      StickerItem stickerGalleryItem = new StickerItem("Gallery", "Gallery");
      stickerGalleryItem.sourceType = 1;
      stickerGalleryItem.folder = "";
      stickerItems.add(stickerGalleryItem);
      File backgroundFolder = new File(activity.getFilesDir().getAbsolutePath() + "/backgrounds");
      if (backgroundFolder.exists()) {
        String[] list = backgroundFolder.list();
        if (list != null && list.length > 0) {
          for (String array : list) {
            // Folder entries named color or gradient, in any letter case, are left out of the
            // list.
            if (!array.equalsIgnoreCase("color") && !array.equalsIgnoreCase("gradient")) {
              StickerItem stickerItem = new StickerItem(backgroundFolder.getAbsolutePath() + "/" + array,
                  array);
              // 2: previously downloaded file
              stickerItem.sourceType = 2;
              stickerItems.add(stickerItem);
            }
          }
        }
      }
      String[] list2 = activity.getAssets().list("backgrounds");
      if (list2 != null && list2.length > 0) {
        for (String array2 : list2) {
          // Paths are relative to the assets root, which is the form that AssetManager.open
          // expects in applyBackground.
          StickerItem stickerItem2 = new StickerItem("backgrounds" + "/" + array2, array2);
          stickerItem2.sourceType = 1;
          stickerItem2.folder = "";
          stickerItems.add(stickerItem2);
        }
      }
    } catch (Exception e) {
    }

    new Handler(Looper.getMainLooper()).post(() ->
            onLocalItemsLoaded(stickerItems)
    );

  }

  /**
   * Retry reruns only the remote fetch; the local list stays as it is.
   */
  private void onRetryClicked(View view) {
    fetchRemoteList();
  }

  private void loadLocalBackgrounds() {
    new Thread(() -> buildLocalItems()).start();

  }

  /**
   * Hands off to DensityUtil.openGallery and then calls back on the host activity.
   */
  private void openGallery() {
    DensityUtil.openGallery(activity, sourceType);
    activity.onBackPressed();
  }

  /**
   * "None" and "Gallery" are checked before sourceType because both are sourceType 1 and would
   * otherwise be opened as assets. A sourceType 3 item does not reach the listener here: it is
   * downloaded, and the adapter selects it when the download ends.
   */
  private void applyBackground(StickerItem item) throws IOException {
    if (item.path.equalsIgnoreCase("None")) {
      listener.onBackgroundSelected(null, "");
      return;
    }
    if (item.path.equalsIgnoreCase("Gallery")) {
      openGallery();
      return;
    }
    if (item.sourceType == 1) {
      InputStream inputStream = activity.getAssets().open(item.path);
      Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
      listener.onBackgroundSelected(bitmap, item.path);
    } else if (item.sourceType == 2) {
      Bitmap bitmap = BitmapFactory.decodeFile(item.path);
      if (listener != null) {
        listener.onBackgroundSelected(bitmap, item.path);
      }
      // The deletion runs after the listener has the decoded bitmap, so the bitmap stays usable
      // once the file is gone.
      if (deleteAfterUse) {
        deleteDownloadedFile(item);
      }
    } else if (item.sourceType == 3) {
      downloadBackground(item);
    }
  }

  private void updateAdapterItems(List items) {
    adapter.setStickers(items);
  }

  /**
   * When offline, shows the no_connection string instead of the raw error.
   */
  private void showError(String error) {
    Toast.makeText(activity,
        DensityUtil.isNetworkAvailable(getContext()) ? error : getString(R.string.no_connection),
        Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Runs only after the purchase screen was cancelled, and needs both iapManager and a pending
   * item. awaitingPurchase is cleared before the ad is shown, so a later cancel does not offer it
   * again.
   */
  private void onPurchaseResult() {
    if (iapManager == null) {
      return;
    }
    if (awaitingPurchase) {
      if (pendingItem != null) {
        awaitingPurchase = false;
        String thumbnail = ThumbnailUrls.getBackgroundThumbUrl(pendingItem);
        iapManager.showRewardDialog(thumbnail, new RewardAdManager.RewardListener() {
          @Override
          public void onAdClosed(boolean isRewards) {
            try {
              if (isRewards) {
                // The flag and path are set before applyBackground so that it sees them. isVip is
                // cleared afterwards, so a later tap applies the item directly, but only if the
                // apply did not throw.
                deleteAfterUse = true;
                selectedPath = pendingItem.path;
                applyBackground(pendingItem);
                pendingItem.isVip = false;
              }
            } catch (Exception e) {
            }

          }

          @Override
          public void onAdFailed() {
            Dialog dialogTip = new Dialog(getActivity());
            // A ColorDrawable of 0 is fully transparent, so only the dialog layout's own
            // background shows.
            dialogTip.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialogTip.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogTip.setContentView(R.layout.dialog_not_available);
            dialogTip.setCancelable(false);
            TextView txtok = dialogTip.findViewById(R.id.txt_ok);
            txtok.setOnClickListener(v -> dialogTip.dismiss());
            dialogTip.show();
          }
        });
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a cancelled purchase screen is handled here; other result codes for request 9 are
    // ignored.
    if (requestCode == 9) {
      // Purchase screen was left without buying
      if (resultCode == Activity.RESULT_CANCELED) {
        onPurchaseResult();
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // parentFragment is looked up by the "backgroundFragment" tag and is null when no such
    // fragment exists; onItemSelected checks for that.
    activity = getActivity();
    iapManager = RewardAdManager.getInstance(activity, getString(R.string.content_reward_item));
    parentFragment = (BackgroundFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("backgroundFragment");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Views are bound and the handler, dialog and adapter are created before both loads start,
    // because the load results use all of them.
    View view = inflater.inflate(R.layout.fragmetn_child_background, container, false);
    ButterKnife.bind(this, view);
    apiClient = new BackgroundsLoader();
    handler2 = new Handler(Looper.getMainLooper());
    progressDialog = new ProgressDialog(getContext());
    progressDialog.setCancelable(false);
    tvRetry.setOnClickListener(this::onRetryClicked);
    setupAdapter();
    loadLocalBackgrounds();
    fetchRemoteList();
    return view;
  }

  public void setListener(BackgroundFragment.OnBackgroundSelectedListener listener) {
    this.listener = listener;
  }

  private void selectAdapterItem(String path) {
    // Marks the adapter item that matches the downloaded file's path as selected.
    adapter.setSelectedRemoteUrl(path);
  }

  /**
   * If the adapter is not built yet, the list is only stored and no build starts.
   */
  public void setRemoteItems(List<ConfigItem> remoteItems) {
    this.remoteItems = remoteItems;
    if (adapter != null) {
      loadRemoteBackgrounds();
    }
  }
}
