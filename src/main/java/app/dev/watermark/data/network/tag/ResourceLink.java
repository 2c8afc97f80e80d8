/*
 * Gson model holding a single "url" string from JSON.
 */
package app.dev.watermark.data.network.tag;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResourceLink {
    @Expose
    @SerializedName("url")
    public String url;

}
