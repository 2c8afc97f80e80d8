/*
 * Gson wrapper whose JSON "hits" array becomes the list of ImageHit results.
 */
package app.dev.watermark.data.network.image;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageSearchResponse {
    @Expose
    @SerializedName("hits")
    public List<ImageHit> hits;
}
