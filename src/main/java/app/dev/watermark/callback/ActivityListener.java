/*
 * Callback interface with a single method that receives an Activity.
 */
package app.dev.watermark.callback;

import android.app.Activity;

public interface ActivityListener {
    void onActivityReady(Activity activity);
}
