/*
 * Gson wrapper whose JSON "data" array becomes a list of TopicGroup entries.
 */
package app.dev.watermark.data.network.topic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicResponse {

    @Expose
    @SerializedName("data")
    public List<TopicGroup> data;

}
