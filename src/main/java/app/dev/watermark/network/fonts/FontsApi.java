package app.dev.watermark.network.fonts;

import app.dev.watermark.data.model2.font.FontsResponse;
import app.dev.watermark.data.model2.font.TagFontsResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface FontsApi {
    /**
     * Both paths resolve against the shared base URL.
     */
    @GET("fonts.json")
    Call<FontsResponse> fetchFonts();

    @GET("tag_fonts.json")
    Call<TagFontsResponse> fetchTagFonts();
}
