package app.dev.watermark.network.callback.multiLanguage;

import app.dev.watermark.data.model2.multilanguage.LanguageCategory;
import app.dev.watermark.data.model2.multilanguage.LanguageItem;
import app.dev.watermark.data.model2.multilanguage.MultiLanguageResponse;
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
    private List<LanguageCategory> localizeStickers(MultiLanguageResponse response) {
        // Compares only the language code, so "en" matches regardless of device region.
        String locale = Locale.getDefault().getLanguage();
        List<LanguageCategory> result = new ArrayList<>();
        for (int i = 0; i < response.categories.size(); i++) {
            List<LanguageItem> listTemplate = new ArrayList<>();
            for (int j = 0; j < response.categories.get(i).items.size(); j++) {
                // A null language on any item throws here; the check is case-insensitive.
                if (response.categories.get(i).items.get(j).language.equalsIgnoreCase(locale)) {
                    listTemplate.add(response.categories.get(i).items.get(j));
                    // Stops at the first match, so duplicates for the same language after it are
                    // dropped.
                    break;
                }
            }
            LanguageCategory stickerCate = new LanguageCategory();
            stickerCate.name = response.categories.get(i).name;
            stickerCate.items = listTemplate;
            result.add(stickerCate);
        }
        return result;
    }

    public void loadStickers(ResultCallback<MultiLanguageResponse> callback) {
        ServiceHolder
                .getRetrofit()
                .create(MultiLanguageApi.class)
                .fetchStickers()
                .enqueue(new Callback<MultiLanguageResponse>() {
                    @Override
                    public void onFailure(Call<MultiLanguageResponse> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<MultiLanguageResponse> call, Response<MultiLanguageResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // Replaces the categories in the response object itself before handing
                            // it on, so the caller only sees localized items.
                            response.body().categories = localizeStickers(response.body());
                            callback.onSuccess(response.body());
                        }
                    }
                });
    }

    public void loadTemplates(ResultCallback<MultiLanguageResponse> callback) {
        ServiceHolder
                .getRetrofit()
                .create(MultiLanguageApi.class)
                .fetchTemplates()
                .enqueue(new Callback<MultiLanguageResponse>() {
                    @Override
                    public void onFailure(Call<MultiLanguageResponse> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<MultiLanguageResponse> call, Response<MultiLanguageResponse> response) {
                        // Templates use the same localization as stickers, keeping one item per
                        // category.
                        if (response.isSuccessful() && response.body() != null) {
                            response.body().categories = localizeStickers(response.body());
                            callback.onSuccess(response.body());
                        }
                    }
                });
    }
}
