/*
 * Gates MainActivity's navigation behind a check for the two external-storage permissions. Each
 * request method opens the target screen at once when both are already held. Otherwise it asks the
 * system with its own request code between 6 and 12. Results only lead to navigation if the
 * activity passes them to onPermissionResult, which maps each code back to the screen it belongs
 * to. Codes 8 and 11 carry an argument, a topic group or a template, so before asking, the request
 * stores a GrantableRequest in a static field; the result handler runs that request and then
 * clears the field.
 */
package app.dev.watermark.screen.main;

import java.lang.ref.WeakReference;

import androidx.core.app.ActivityCompat;

import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.data.template.model.TopicGroup;
import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainPermissions {
    /**
     * All six arrays name the same two permissions in one order or the other, and
     * hasSelfPermissions requires every listed one, so the order does not change the check.
     */
    private static final String[] readThenWritePermissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private static final String[] writeThenReadPermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };
    private static final String[] templatePermissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    private static final String[] watermarkPermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };
    private static final String[] assetPermissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    private static final String[] cameraPermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };
    // Actions waiting for the permission result of request codes 8, 10 and 11
    private static GrantableRequest pendingTemplateAction;
    private static GrantableRequest pendingCallback;
    private static GrantableRequest pendingAssetAction;

    /**
     * Opens the create screen directly when permitted; otherwise the result arrives later under
     * code 6.
     */
    static void requestLoadPermission(MainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity, readThenWritePermissions)) {
            mainActivity.openCreateScreen();
        } else {
            ActivityCompat.requestPermissions(mainActivity, readThenWritePermissions, 6);
        }
    }

    static void requestSavePermission(MainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity, writeThenReadPermissions)) {
            mainActivity.openSavedScreen();
        } else {
            ActivityCompat.requestPermissions(mainActivity, writeThenReadPermissions, 7);
        }
    }

    /**
     * requestCode is the code passed to requestPermissions; grantResults holds the grant results.
     * Unknown codes are ignored.
     */
    static void onPermissionResult(MainActivity mainActivity, int requestCode, int[] grantResults) {
        // verifyPermissions is true only if every grant result is granted, and an empty array
        // counts as denied, so a denial or an interrupted request simply leaves the user on the
        // current screen.
        switch (requestCode) {
            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.openCreateScreen();
                    return;
                }
                return;
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.openSavedScreen();
                    return;
                }
                return;
            case 8:
                // The null check covers a code 8 result that arrives when no template request was
                // stored.
                if (PermissionUtils.verifyPermissions(grantResults) && pendingTemplateAction != null) {
                    pendingTemplateAction.grant();
                }
                // The pending action is cleared after both a grant and a denial, so one result
                // runs at most one stored action.
                pendingTemplateAction = null;
                return;
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.openMyProject();
                    return;
                }
                return;
            case 10:
                if (PermissionUtils.verifyPermissions(grantResults) && pendingCallback != null) {
                    pendingCallback.grant();
                }
                pendingCallback = null;
                return;
            case 11:
                if (PermissionUtils.verifyPermissions(grantResults) && pendingAssetAction != null) {
                    pendingAssetAction.grant();
                }
                pendingAssetAction = null;
                return;
            case 12:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    mainActivity.openTemplateLogos();
                    return;
                }
                return;
            default:
                return;
        }
    }

    static void requestTopicTemplates(MainActivity mainActivity, TopicGroup topicGroup) {
        if (PermissionUtils.hasSelfPermissions(mainActivity, templatePermissions)) {
            mainActivity.openTopicTemplates(topicGroup);
            return;
        }
        // Storing the action before asking means a later request overwrites an earlier one that
        // has not been answered yet; only the most recent topic group is opened.
        pendingTemplateAction = new TemplateAction(mainActivity, topicGroup);
        ActivityCompat.requestPermissions(mainActivity, templatePermissions, 8);
    }

    static void requestWatermarkPermission(MainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity, watermarkPermissions)) {
            mainActivity.openMyProject();
        } else {
            ActivityCompat.requestPermissions(mainActivity, watermarkPermissions, 9);
        }
    }

    static void requestCameraPermission(MainActivity mainActivity) {
        if (PermissionUtils.hasSelfPermissions(mainActivity, cameraPermissions)) {
            mainActivity.openTemplateLogos();
        } else {
            ActivityCompat.requestPermissions(mainActivity, cameraPermissions, 12);
        }
    }

    /**
     * This follows the same pattern as requestTopicTemplates, but it carries the selected
     * TemplateSettings under code 11.
     */
    static void requestTemplate(MainActivity mainActivity, TemplateSettings templateSettings) {
        if (PermissionUtils.hasSelfPermissions(mainActivity, assetPermissions)) {
            mainActivity.onTemplateSelected(templateSettings);
            return;
        }
        pendingAssetAction = new AssetAction(mainActivity, templateSettings);
        ActivityCompat.requestPermissions(mainActivity, assetPermissions, 11);
    }

    /**
     * Holds the activity only through a weak reference, so the static field does not keep the
     * activity alive; if the activity has been collected, nothing happens.
     */
    private static final class TemplateAction implements GrantableRequest {
        private final WeakReference<MainActivity> activityRef;
        private final TopicGroup template;

        private TemplateAction(MainActivity mainActivity, TopicGroup topicGroup) {
            this.activityRef = new WeakReference<>(mainActivity);
            this.template = topicGroup;
        }

        /**
         * Asks again with the same permissions and code 8, so the answer comes back through the
         * same branch of onPermissionResult.
         */
        @Override
        public void proceed() {
            MainActivity activity = this.activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, templatePermissions, 8);
            }
        }

        @Override
        public void cancel() {
        }

        /**
         * Runs once the permission is granted and opens the topic group captured when the request
         * was made.
         */
        @Override
        public void grant() {
            MainActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.openTopicTemplates(this.template);
            }
        }
    }

    private static final class AssetAction implements GrantableRequest {
        private final WeakReference<MainActivity> activityRef;
        private final TemplateSettings asset;

        private AssetAction(MainActivity mainActivity, TemplateSettings templateSettings) {
            this.activityRef = new WeakReference<>(mainActivity);
            this.asset = templateSettings;
        }

        /**
         * Asks again under code 11, so a grant reaches the AssetAction stored in
         * pendingAssetAction.
         */
        @Override
        public void proceed() {
            MainActivity activity = this.activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, assetPermissions, 11);
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            MainActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.onTemplateSelected(this.asset);
            }
        }
    }
}
