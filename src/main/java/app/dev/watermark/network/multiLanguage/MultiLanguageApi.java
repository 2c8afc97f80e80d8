/*
 * Declares the GET requests for the multilingual sticker and template catalogues, both parsed as
 * LanguageResponse objects.
 */
package app.dev.watermark.network.multiLanguage;

import app.dev.watermark.data.network.language.LanguageResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MultiLanguageApi {
    @GET("stickers_multi_language.json")
    Call<LanguageResponse> fetchStickers();

    @GET("template_multi_language.json")
    Call<LanguageResponse> fetchTemplates();
}
