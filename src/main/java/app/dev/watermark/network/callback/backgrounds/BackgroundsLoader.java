/*
 * Fetches the background configuration through the CDN Retrofit client and hands the parsed
 * ConfigResponse to the caller's ResultCallback. The request is queued asynchronously, so
 * loadBackgrounds returns at once and the outcome arrives later in one of the two callback
 * methods.
 */
package app.dev.watermark.network.callback.backgrounds;

import app.dev.watermark.data.model2.ConfigResponse;
import app.dev.watermark.network.ServiceHolder;
import app.dev.watermark.network.backgrounds.BackgroundsApi;
import app.dev.watermark.network.callback.ResultCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackgroundsLoader {
    /**
     * Builds a new BackgroundsApi proxy on every call; nothing is kept between calls.
     */
    public void loadBackgrounds(ResultCallback<ConfigResponse> callback) {
        // An unsuccessful response or an empty body is reported through onError.
        ServiceHolder
                .getCdnRetrofit()
                .create(BackgroundsApi.class)
                .fetchBackgrounds()
                .enqueue(new Callback<ConfigResponse>() {
                    @Override
                    public void onFailure(Call<ConfigResponse> call, Throwable t) {
                        // Transport failures pass the Throwable's message, which can be null.
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            callback.onSuccess(response.body());
                        } else {
                            // For example, a 404 reply with reason Not Found gives the text "HTTP
                            // 404 Not Found".
                            callback.onError("HTTP " + response.code() + " " + response.message());
                        }
                    }
                });
    }
}
