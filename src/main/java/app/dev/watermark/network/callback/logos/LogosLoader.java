/*
 * Retrieves logo template data by combining the CDN Retrofit client with ProjectStorage, which
 * holds a local copy of the logo topic list. loadLogos first asks ProjectStorage for a stored JSON
 * string. If one is present, it is parsed and delivered, and fetchLogos then refreshes the store
 * silently; otherwise fetchLogos serves the caller from the network. Every successful network
 * fetch overwrites the stored copy, so the next loadLogos call sees the latest list. loadTemplate
 * separately downloads the raw text file of one template.
 */
package app.dev.watermark.network.callback.logos;

import app.dev.watermark.animation.ProjectStorage;
import app.dev.watermark.data.template.model.TemplateTopics;
import app.dev.watermark.network.ServiceHolder;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.logos.LogosApi;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogosLoader {
    /**
     * Created once in the constructor and shared by every request made through this instance.
     */
    private final LogosApi logoApi;

    public LogosLoader() {
        this.logoApi = ServiceHolder.getCdnRetrofit().create(LogosApi.class);
    }

    public void loadTemplate(String s, ResultCallback<String> c) {
        // The template name fills the path segment; for example, "abc" requests
        // template/logos/abc/data.txt.
        Call<ResponseBody> revealTemplate = this.logoApi.fetchTemplateData(s);
        revealTemplate.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                c.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // Reads the whole body into a String; ResponseBody.string consumes the
                        // body, so it can be read only once.
                        String stringData = response.body().string();
                        c.onSuccess(stringData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    c.onError(response.message());
                }
            }
        });
    }

    // Delivers the stored copy first and refreshes it in the background; falls back to the network if none is stored.
    public void loadLogos(ResultCallback<TemplateTopics> c) {
        ProjectStorage.loadTemplateResponse(new ProjectStorage.ProjectCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object object) {
                // The stored copy is a JSON string, which is parsed here into TemplateTopics.
                Gson gson = new Gson();
                TemplateTopics storedLogo = gson
                        .fromJson((String) object, TemplateTopics.class);
                c.onSuccess(storedLogo);
                // Passing a null callback refreshes storage without sending the caller a second
                // result.
                fetchLogos(null);
            }

            @Override
            public void onError(String message) {
                fetchLogos(c);
            }
        });
    }

    /**
     * Accepts a null callback; a successful reply still updates the store.
     */
    public void fetchLogos(ResultCallback<TemplateTopics> c) {
        logoApi.fetchLogos()
                .enqueue(new Callback<TemplateTopics>() {
                    @Override
                    public void onFailure(Call<TemplateTopics> call, Throwable t) {
                        if (c != null) {
                            c.onError(t.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call<TemplateTopics> call, Response<TemplateTopics> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // The save happens whether or not a callback was given.
                            ProjectStorage.saveTemplateResponse(response.body());
                            if (c != null) {
                                c.onSuccess(response.body());
                            }
                        } else if (c != null) {
                            c.onError(response.message());
                        }
                    }
                });
    }
}
