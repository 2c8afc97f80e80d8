package app.dev.watermark.network.callback.stickers;

import app.dev.watermark.data.model2.sticker.StickersResponse;
import app.dev.watermark.network.ServiceHolder;
import app.dev.watermark.network.callback.ResultCallback;
import app.dev.watermark.network.stickers.StickersApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StickersLoader {
    public void loadStickers(ResultCallback<StickersResponse> callback) {
        ServiceHolder
                .getRetrofit()
                .create(StickersApi.class)
                .fetchStickers()
                .enqueue(new Callback<StickersResponse>() {
                    @Override
                    public void onFailure(Call<StickersResponse> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<StickersResponse> call, Response<StickersResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            callback.onSuccess(response.body());
                        }
                    }
                });
    }
}
