/*
 * Gson model of one language option, mapping the JSON "country" and "name" keys to public fields.
 */
package app.dev.watermark.data.network.language;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LanguageEntry {
    @Expose
    @SerializedName("country")
    public String country;
    @Expose
    @SerializedName("name")
    public String name;
}
