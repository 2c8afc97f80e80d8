/*
 * Gson wrapper whose JSON "data" array becomes a list of ResourceLink entries.
 */
package app.dev.watermark.data.network.tag;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceResponse {

    @Expose
    @SerializedName("data")
    public List<ResourceLink> data;

}
