/*
 * Gson wrapper whose JSON "data" array becomes a list of LanguageGroup entries.
 */
package app.dev.watermark.data.network.language;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanguageResponse {
    @Expose
    @SerializedName("data")
    public List<LanguageGroup> data;
}
