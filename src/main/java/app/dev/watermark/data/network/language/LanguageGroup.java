/*
 * Gson model of a language group: a "default_name" string plus the list of entries under
 * "multi_language".
 */
package app.dev.watermark.data.network.language;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanguageGroup {
    @Expose
    @SerializedName("default_name")
    public String defaultName;

    @Expose
    @SerializedName("multi_language")
    public List<LanguageEntry> multiLanguage;
}
