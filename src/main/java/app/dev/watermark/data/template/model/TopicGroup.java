/*
 * One named topic and its templates, mapped by Gson from the name and data keys;
 * Java-serializable, like the TemplateSettings it holds.
 */
package app.dev.watermark.data.template.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopicGroup implements Serializable {
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("data")
    public List<TemplateSettings> data;
}
