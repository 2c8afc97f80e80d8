/*
 * Declares the two GET requests for the font list and the tagged font list, each parsed into its
 * own response type.
 */
package app.dev.watermark.network.fonts;

import app.dev.watermark.data.network.tag.ResourceResponse;
import app.dev.watermark.data.network.tag.TagResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface FontsApi {
    @GET("fonts.json")
    Call<ResourceResponse> fetchFonts();

    @GET("tag_fonts.json")
    Call<TagResponse> fetchTagFonts();
}
