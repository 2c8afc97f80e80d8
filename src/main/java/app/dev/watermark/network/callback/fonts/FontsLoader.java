package app.dev.watermark.network.callback.fonts;

import app.dev.watermark.data.model2.font.FontsResponse;
import app.dev.watermark.data.model2.font.TagFontsResponse;
import app.dev.watermark.network.ServiceHolder;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.fonts.FontsApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FontsLoader {
    public FontsLoader() {
    }

    /**
     * Loads the font list; an HTTP error or empty body produces no callback at all.
     */
    public void loadFonts(ResultCallback<FontsResponse> callback) {
        ServiceHolder
                .getRetrofit()
                .create(FontsApi.class)
                .fetchFonts()
                .enqueue(new Callback<FontsResponse>() {
                    @Override
                    public void onFailure(Call<FontsResponse> call, Throwable t) {
                        // The message comes from the throwable and may be null.
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<FontsResponse> call, Response<FontsResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            callback.onSuccess(response.body());
                        }
                    }
                });
    }

    /**
     * Same pattern as loadFonts, but against the tag fonts endpoint.
     */
    public void loadTagFonts(ResultCallback<TagFontsResponse> callback) {
        ServiceHolder
                .getRetrofit()
                .create(FontsApi.class)
                .fetchTagFonts()
                .enqueue(new Callback<TagFontsResponse>() {
                    @Override
                    public void onFailure(Call<TagFontsResponse> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<TagFontsResponse> call, Response<TagFontsResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            callback.onSuccess(response.body());
                        }
                    }
                });
    }
}
