/*
 * Gson model of a tag: "tag" maps to tag, and "isNew" maps to newFlag, false when absent.
 */
package app.dev.watermark.data.network.tag;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagItem {
    @Expose
    @SerializedName("isNew")
    public boolean newFlag = false;

    @Expose
    @SerializedName("tag")
    public String tag;


}
