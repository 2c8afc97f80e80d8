/*
 * Handles permission requests for the home screen. Each entry point calls the activity's action at
 * once when the permissions are already held, and otherwise asks the system under a request code.
 * The activity must forward results to onRequestPermissionsResult, which maps the code back to an
 * action when the grant is verified: 0 and 1 open openCreateWatermarkNew, 2 and 3 open
 * openCreateWatermark, and 4 and 5 replay a stored GrantableRequest. That stored request opens the
 * image picker with the saved clip range and audio flag. The pending requests are static fields,
 * so only the latest one per code is kept.
 */
package app.dev.watermark.screen.watermaker.home;

import app.dev.watermark.data.model.ClipRange;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class HomePermissionHelper {

  /**
   * Requested under code 0 by requestStoragePermission.
   */
  private static final String[] storagePermissions = {
      android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  /**
   * Requested under code 1 by requestMediaPermission.
   */
  private static final String[] mediaPermissions = {
      android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO
  };

  /**
   * Filled just before a code 4 or 5 request and cleared when its result arrives; a second request
   * before then replaces the first.
   */
  private static GrantableRequest pendingStorageAction;
  private static GrantableRequest pendingMediaAction;

  static void requestMediaPermission(HomeWatermarkActivity activity) {
    if (PermissionUtils.hasSelfPermissions(activity, mediaPermissions)) {
      activity.openCreateWatermarkNew();
    } else {
      // Code 1 leads to openCreateWatermarkNew once granted.
      androidx.core.app.ActivityCompat.requestPermissions(activity, mediaPermissions, 1);
    }
  }

  static void requestStoragePermission(HomeWatermarkActivity activity) {
    if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
      activity.openCreateWatermarkNew();
    } else {
      // Code 0 is answered in onRequestPermissionsResult by the same openCreateWatermarkNew call
      // as the already-granted branch.
      androidx.core.app.ActivityCompat.requestPermissions(activity, storagePermissions, 0);
    }
  }

  static void onRequestPermissionsResult(HomeWatermarkActivity activity, int requestCode,
      int[] grantResults) {
    // Codes not listed here fall to default and are ignored.
    switch (requestCode) {
      case 0:
        // Permission for reading external storage
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.openCreateWatermarkNew();
        }
        break;
      case 1:
        // Permission for reading images and videos
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.openCreateWatermarkNew();
        }
        break;
      case 2:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.openCreateWatermark();
        }
        break;
      case 3:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.openCreateWatermark();
        }
        break;
      case 4:
        // Storage permission for a pending clip action
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (pendingStorageAction != null) {
            pendingStorageAction.grant();
          }
        }
        // Cleared on denial too, so a later code 4 result does nothing unless a new pending
        // request was stored.
        pendingStorageAction = null;
        break;
      case 5:
        // Media permission for a pending clip action
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (pendingMediaAction != null) {
            pendingMediaAction.grant();
          }
        }
        pendingMediaAction = null;
        break;
      default:
        break;
    }
  }

  /**
   * Same permissions as storagePermissions, but used by the clip-range flow under code 4.
   */
  private static final String[] storagePermissionsAlt = {
      android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  /**
   * Same permissions as mediaPermissions, but used by the clip-range flow under code 5.
   */
  private static final String[] mediaPermissionsAlt = {
      android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO
  };

  /**
   * Either opens the picker at once or stores the arguments in a MediaPermissionCallback, which
   * grant later replays after a code 5 result.
   */
  static void checkMediaPermissionThen(
      HomeWatermarkActivity activity,
      ClipRange clipRange,
      boolean enableAudio) {

    if (PermissionUtils.hasSelfPermissions(activity, mediaPermissionsAlt)) {
      activity.openPickerImage(clipRange, enableAudio);
    } else {
      pendingMediaAction = new MediaPermissionCallback(activity, clipRange, enableAudio);
      androidx.core.app.ActivityCompat.requestPermissions(
          activity,
          mediaPermissionsAlt,
          5);
    }
  }

  /**
   * Storage counterpart of checkMediaPermissionThen, using code 4 and pendingStorageAction.
   */
  static void checkStoragePermissionThen(
      HomeWatermarkActivity activity,
      ClipRange clipRange,
      boolean enableAudio) {

    if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsAlt)) {
      activity.openPickerImage(clipRange, enableAudio);
    } else {
      pendingStorageAction =
          new StoragePermissionCallback(activity, clipRange, enableAudio);
      androidx.core.app.ActivityCompat.requestPermissions(
          activity,
          storagePermissionsAlt,
          4);
    }
  }

  /**
   * Carries the arguments of a deferred openPickerImage call until a code 4 grant arrives.
   */
  private static final class StoragePermissionCallback implements GrantableRequest {

    /**
     * Held weakly so a stored pending request does not keep the activity alive; proceed and grant
     * return quietly once it has been collected.
     */
    private final WeakReference<HomeWatermarkActivity> activityRef;
    private final ClipRange item;
    private final boolean flag;

    private StoragePermissionCallback(
        HomeWatermarkActivity activity,
        ClipRange item,
        boolean flag) {

      this.activityRef = new WeakReference<>(activity);
      this.item = item;
      this.flag = flag;
    }

    /**
     * Re-issues the code 4 request, so its result comes back through the same switch case.
     */
    @Override
    public void proceed() {
      HomeWatermarkActivity activity = activityRef.get();
      if (activity == null) {
        return;
      }
      androidx.core.app.ActivityCompat.requestPermissions(activity, storagePermissionsAlt, 4);
    }

    /**
     * Does nothing; a denial is handled only by clearing pendingStorageAction in
     * onRequestPermissionsResult.
     */
    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      HomeWatermarkActivity activity = activityRef.get();
      if (activity == null) {
        return;
      }

      activity.openPickerImage(item, flag);
    }
  }

  /**
   * Same as the storage callback, for the media permissions.
   */
  private static final class MediaPermissionCallback implements GrantableRequest {

    private final WeakReference<HomeWatermarkActivity> activityRef;
    private final ClipRange item;
    private final boolean flag;

    private MediaPermissionCallback(
        HomeWatermarkActivity activity,
        ClipRange item,
        boolean flag) {

      this.activityRef = new WeakReference<>(activity);
      this.item = item;
      this.flag = flag;
    }

    @Override
    public void proceed() {
      HomeWatermarkActivity activity = activityRef.get();
      if (activity == null) {
        return;
      }
      // Uses code 5 so the result reaches the case that replays pendingMediaAction.
      androidx.core.app.ActivityCompat.requestPermissions(activity, mediaPermissionsAlt, 5);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      HomeWatermarkActivity activity = activityRef.get();
      if (activity == null) {
        return;
      }

      activity.openPickerImage(item, flag);
    }
  }
}
