/*
 * Callback interface with a single method receiving the home watermark activity.
 */
package app.dev.watermark.callback;

import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;

public interface HomeActivityListener {
    void onHomeActivityReady(HomeWatermarkActivity activity);

}
