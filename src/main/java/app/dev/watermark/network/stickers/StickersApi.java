/*
 * Declares the GET request that retrieves stickers.json as a TopicResponse.
 */
package app.dev.watermark.network.stickers;

import app.dev.watermark.data.network.topic.TopicResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface StickersApi {
    @GET("stickers.json")
    Call<TopicResponse> fetchStickers();
}
