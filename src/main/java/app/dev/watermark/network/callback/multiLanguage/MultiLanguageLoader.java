/*
 * Downloads the multilingual sticker and template catalogues and trims each one to the device's
 * language before delivering it. Both loaders queue a CDN request. On a successful, non-empty
 * reply, they replace the response's data list with the output of localizeStickers and pass the
 * same response object on, so callers see only the localized groups. Failures and unsuccessful
 * replies go to onError with the Throwable message or the HTTP reason text.
 */
package app.dev.watermark.network.callback.multiLanguage;

import app.dev.watermark.data.network.language.LanguageGroup;
import app.dev.watermark.data.network.language.LanguageEntry;
import app.dev.watermark.data.network.language.LanguageResponse;
import app.dev.watermark.network.ServiceHolder;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.multiLanguage.MultiLanguageApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MultiLanguageLoader {

    // Keeps, per category, only the first item matching the device language.
    private List<LanguageGroup> localizeStickers(LanguageResponse response) {
        // This is the language code of the default locale, such as "en"; the comparison below
        // ignores case.
        String locale = Locale.getDefault().getLanguage();
        List<LanguageGroup> result = new ArrayList<>();
        for (int i = 0; i < response.data.size(); i++) {
            // This list receives at most one entry because of the break below.
            List<LanguageEntry> listTemplate = new ArrayList<>();
            for (int j = 0; j < response.data.get(i).multiLanguage.size(); j++) {
                // Example: with locale "vi" and countries ["en", "VI", "vi"], only the "VI" entry
                // is kept.
                if (response.data.get(i).multiLanguage.get(j).country.equalsIgnoreCase(locale)) {
                    listTemplate.add(response.data.get(i).multiLanguage.get(j));
                    break;
                }
            }
            // Every source group yields one output group, so a category with no matching language
            // stays in the result with an empty list rather than being dropped.
            LanguageGroup stickerCate = new LanguageGroup();
            // Only defaultName and the filtered list are set on the new group.
            stickerCate.defaultName = response.data.get(i).defaultName;
            stickerCate.multiLanguage = listTemplate;
            result.add(stickerCate);
        }
        return result;
    }

    public void loadStickers(ResultCallback<LanguageResponse> callback) {
        ServiceHolder
                .getCdnRetrofit()
                .create(MultiLanguageApi.class)
                .fetchStickers()
                .enqueue(new Callback<LanguageResponse>() {
                    @Override
                    public void onFailure(Call<LanguageResponse> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // Overwrites the body's data in place, so the object passed to
                            // onSuccess is the same response, now holding localized groups.
                            response.body().data = localizeStickers(response.body());
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(response.message());
                        }
                    }
                });
    }

    public void loadTemplates(ResultCallback<LanguageResponse> callback) {
        ServiceHolder
                .getCdnRetrofit()
                .create(MultiLanguageApi.class)
                .fetchTemplates()
                .enqueue(new Callback<LanguageResponse>() {
                    @Override
                    public void onFailure(Call<LanguageResponse> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // Templates use the same per-language filtering as stickers.
                            response.body().data = localizeStickers(response.body());
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(response.message());
                        }
                    }
                });
    }
}
