/*
 * Gson model of a config entry: JSON "iap" maps to iapEnabled, false when absent, and "url" maps
 * to url.
 */
package app.dev.watermark.data.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigItem {
    @Expose
    @SerializedName("iap")
    public boolean iapEnabled = false;

    @Expose
    @SerializedName("url")
    public String url;
}
