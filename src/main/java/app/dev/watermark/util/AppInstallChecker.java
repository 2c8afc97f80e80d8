/*
 * Asks the package manager for the package's info and treats the not-found exception as not
 * installed. Flags 0 requests no extra detail, because only whether the package is known matters.
 */
package app.dev.watermark.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public class AppInstallChecker {

    /**
     * True when the package manager knows the package, so the cross-promotion card offers to open
     * the app instead of installing it.
     */
    public static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
