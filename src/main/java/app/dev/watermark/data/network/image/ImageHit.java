/*
 * Gson model of one image search hit, holding the large and web-format image URLs read from JSON.
 */
package app.dev.watermark.data.network.image;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageHit {
    @Expose
    @SerializedName("largeImageURL")
    public String largeImageUrl;
    @Expose
    @SerializedName("webformatURL")
    public String webformatUrl;
}
