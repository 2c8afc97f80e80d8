/*
 * Gson root holding the list of topic groups read from the topic key.
 */
package app.dev.watermark.data.template.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TemplateTopics {
    @Expose
    @SerializedName("topic")
    public List<TopicGroup> topics;
}
