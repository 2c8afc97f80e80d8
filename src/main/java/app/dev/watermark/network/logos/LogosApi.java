/*
 * Declares the request for the logo topic list, parsed as TemplateTopics, and a raw text request
 * for one template's data file, located by template name.
 */
package app.dev.watermark.network.logos;

import app.dev.watermark.data.template.model.TemplateTopics;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface LogosApi {
    @GET("logos.json")
    Call<TemplateTopics> fetchLogos();

    @GET("template/logos/{template_name}/data.txt")
    Call<ResponseBody> fetchTemplateData(@Path("template_name") String template_name);
}
