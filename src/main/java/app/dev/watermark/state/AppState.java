package app.dev.watermark.state;

import android.content.Context;
import android.graphics.Bitmap;

import app.dev.watermark.data.network.language.LanguageResponse;

public class AppState {
    public static Context appContext;
    /**
     * Allocated once at class load as a 1000x1000 ARGB_8888 bitmap.
     */
    public static Bitmap watermarkBitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
    public static LanguageResponse primaryEntry = new LanguageResponse();
    public static LanguageResponse secondaryEntry = new LanguageResponse();
    public static boolean ready = false;

    public static Context context;
    public static boolean enabled;
    public static boolean isDebugMode;
    /**
     * The image handed to CropActivity and the cropped result handed back.
     */
    public static Bitmap pendingBitmap;
    /**
     * Translations of sticker category titles and of template names, cached in data_object/
     * by ProjectStorage.
     */
    public static LanguageResponse titleLanguages;
    public static LanguageResponse nameLanguages;
}
