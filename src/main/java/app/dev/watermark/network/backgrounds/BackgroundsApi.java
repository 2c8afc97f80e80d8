/*
 * Declares the single GET request that retrieves backgrounds.json as a ConfigResponse.
 */
package app.dev.watermark.network.backgrounds;

import app.dev.watermark.data.model2.ConfigResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface BackgroundsApi {
    @GET("backgrounds.json")
    Call<ConfigResponse> fetchBackgrounds();
}
