/*
 * Gson wrapper whose JSON "data" array becomes a list of ConfigItem entries.
 */
package app.dev.watermark.data.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigResponse {

    @Expose
    @SerializedName("data")
    public List<ConfigItem> data;

}
