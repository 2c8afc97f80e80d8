/*
 * Gson model of a topic item: JSON "iap" maps to iapEnabled, false when absent, and "url" maps to
 * url.
 */
package app.dev.watermark.data.network.topic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopicItem {
    @Expose
    @SerializedName("iap")
    public boolean iapEnabled = false;

    @Expose
    @SerializedName("url")
    public String url;
}
