/*
 * Declares the single search request, which sends every filter as a query parameter on api/,
 * relative to the client's base URL.
 */
package app.dev.watermark.network.pixabay;

import app.dev.watermark.data.network.image.ImageSearchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PixabayApi {
    /**
     * Each argument maps to the named query parameter, and all values, including page and
     * per_page, travel as strings; Retrofit leaves out any parameter passed as null.
     */
    @GET("api/")
    Call<ImageSearchResponse> searchImages(@Query("key") String key,
                                                  @Query("q") String s,
                                                  @Query("lang") String language,
                                                  @Query("orientation") String orientation,
                                                  @Query("colors") String colors,
                                                  @Query("order") String order,
                                                  @Query("page") String page,
                                                  @Query("per_page") String per_page,
                                                  @Query("image_type") String image_type);
}
