/*
 * Fetches stickers.json through the CDN Retrofit client and passes the parsed TopicResponse to the
 * callback. The request runs asynchronously. A transport failure reports the Throwable message,
 * and an unsuccessful or empty reply reports the HTTP reason text.
 */
package app.dev.watermark.network.callback.stickers;

import app.dev.watermark.data.network.topic.TopicResponse;
import app.dev.watermark.network.ServiceHolder;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.stickers.StickersApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StickersLoader {
    public void loadStickers(ResultCallback<TopicResponse> callback) {
        // A new StickersApi proxy is built on every call.
        ServiceHolder
                .getCdnRetrofit()
                .create(StickersApi.class)
                .fetchStickers()
                .enqueue(new Callback<TopicResponse>() {
                    @Override
                    public void onFailure(Call<TopicResponse> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<TopicResponse> call, Response<TopicResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            callback.onSuccess(response.body());
                        } else {
                            // This branch covers both non-2xx codes and a 2xx reply whose body
                            // parsed to null.
                            callback.onError(response.message());
                        }
                    }
                });
    }
}
