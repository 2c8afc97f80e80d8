/*
 * Loads two font resources through the CDN Retrofit client, the font list and the tagged font
 * list, and delivers each through its own ResultCallback. Both methods queue their request and
 * return immediately. Each one builds a new FontsApi proxy. A transport failure is mapped to the
 * Throwable's message, and an unsuccessful or bodiless reply is mapped to the response's reason
 * text.
 */
package app.dev.watermark.network.callback.fonts;

import app.dev.watermark.data.network.tag.ResourceResponse;
import app.dev.watermark.data.network.tag.TagResponse;
import app.dev.watermark.network.ServiceHolder;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.fonts.FontsApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FontsLoader {
    /**
     * Holds no state, so one instance can serve any number of loads.
     */
    public FontsLoader() {
    }

    /**
     * Loads the font list; an HTTP error or empty body is reported through onError.
     */
    public void loadFonts(ResultCallback<ResourceResponse> callback) {
        ServiceHolder
                .getCdnRetrofit()
                .create(FontsApi.class)
                .fetchFonts()
                .enqueue(new Callback<ResourceResponse>() {
                    @Override
                    public void onFailure(Call<ResourceResponse> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<ResourceResponse> call, Response<ResourceResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            callback.onSuccess(response.body());
                        } else {
                            // Only the HTTP reason text is passed here, without the status code.
                            callback.onError(response.message());
                        }
                    }
                });
    }

    /**
     * Follows the same flow as loadFonts, but against tag_fonts.json, and yields a TagResponse.
     */
    public void loadTagFonts(ResultCallback<TagResponse> callback) {
        ServiceHolder
                .getCdnRetrofit()
                .create(FontsApi.class)
                .fetchTagFonts()
                .enqueue(new Callback<TagResponse>() {
                    @Override
                    public void onFailure(Call<TagResponse> call, Throwable t) {
                        // The message can be null, since Throwable.getMessage may return null.
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<TagResponse> call, Response<TagResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(response.message());
                        }
                    }
                });
    }
}
