package app.dev.watermark.network.stickers;

import app.dev.watermark.data.model2.sticker.StickersResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface StickersApi {
    @GET("stickers.json")
    Call<StickersResponse> fetchStickers();
}
