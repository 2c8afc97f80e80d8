/*
 * Runs image searches against the Pixabay API and reports the list of hits. The public static
 * arrays list the accepted values for each filter. The static defaults are picked from those
 * arrays by index and are read when search is called, so changing a default affects later
 * searches. search logs analytics events around the request and passes either the hits or an error
 * message to the callback.
 */
package app.dev.watermark.network.callback.pixabay;

import app.dev.watermark.data.network.image.ImageHit;
import app.dev.watermark.data.network.image.ImageSearchResponse;
import app.dev.watermark.network.ServiceHolder;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.pixabay.PixabayApi;
import app.dev.watermark.util.AnalyticsLogger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PixabaySearch {

    public static String[] languages = new String[]{"cs", "da", "de", "en", "es", "fr", "id",
            "it", "hu", "nl", "no", "pl", "pt", "ro", "sk", "fi", "sv", "tr", "vi", "th", "bg",
            "ru", "el", "ja", "ko", "zh"};

    public static String[] imageTypes = new String[]{"all", "photo", "illustration", "vector"};

    public static String[] orientations = new String[]{"all", "horizontal", "vertical"};

    public static String[] orders = new String[]{"popular", "latest"};

    /**
     * Index 3 picks "en". Likewise, index 0 gives orientation "all" and order "popular", and index
     * 3 gives image type "vector".
     */
    public static String defaultLanguage = languages[3];

    public static String defaultOrientation = orientations[0];

    public static String defaultColors = "";

    public static String defaultOrder = orders[0];

    public static String defaultImageType = imageTypes[3];

    public PixabaySearch() {

    }

    /**
     * key is the API key, s is the query text, and page is the page number as a string; results
     * come 50 per page.
     */
    public void search(String key, String s, String page, ResultCallback<List<ImageHit>> callback) {
        AnalyticsLogger.sendEvent("pixa_search_request");
        ServiceHolder.getPixabayRetrofit()
                .create(PixabayApi.class)
                .searchImages(key, s, defaultLanguage, defaultOrientation, defaultColors, defaultOrder,
                        page, "50", defaultImageType)
                .enqueue(new Callback<ImageSearchResponse>() {
                    @Override
                    public void onFailure(Call<ImageSearchResponse> call, Throwable t) {
                        callback.onError(t.getMessage());
                        // The event name embeds the failure message; for example, a message
                        // "timeout" gives "pixa_fail_timeout".
                        AnalyticsLogger.sendEvent("pixa_fail_" + t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<ImageSearchResponse> call, Response<ImageSearchResponse> response) {
                        if (response.isSuccessful()) {
                            ImageSearchResponse pixabayResponse = response.body();
                            callback.onSuccess(pixabayResponse.hits);
                        } else {
                            callback.onError("error");
                        }
                        // This event is logged after every response that reaches here, whether
                        // successful or not.
                        AnalyticsLogger.sendEvent("pixa_search_success");
                    }
                });
    }
}
