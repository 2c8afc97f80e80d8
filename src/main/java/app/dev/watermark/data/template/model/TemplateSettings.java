/*
 * Gson-mapped template entry: a name, a topic that defaults to watermark and an iap flag that
 * defaults to false when absent.
 */
package app.dev.watermark.data.template.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TemplateSettings implements Serializable {
    @Expose
    @SerializedName("template_name")
    public String templateName;
    @Expose
    @SerializedName("topic")
    public String topic = "watermark";
    @Expose
    @SerializedName("iap")
    public boolean iap = false;
}
