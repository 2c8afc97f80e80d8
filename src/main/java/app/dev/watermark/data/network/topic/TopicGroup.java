/*
 * Gson model of a topic group: the topic name, an "isNew" flag defaulting to false, and its
 * TopicItem entries under "list".
 */
package app.dev.watermark.data.network.topic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicGroup{

    @Expose
    @SerializedName("isNew")
    public boolean newFlag = false;

    @Expose
    @SerializedName("topic")
    public String topic;

    @Expose
    @SerializedName("list")
    public List<TopicItem> list;
}
