/*
 * Builds each slide's image as an android.resource URI string: the shared prefix names the package
 * and its drawable folder, and the suffix names the drawable.
 */
package app.dev.watermark.util;

/**
 * Pictures of the slides on the weekly free-trial paywall (BillingModelWeekly), one per selling
 * point: unlimited photos, premium templates, no ads. They are the app's own drawables.
 */
public class TrialTexts {
    private static final String DRAWABLES = "android.resource://com.TTT.watermark.addwatermark.watermarkphotos/drawable/";

    /**
     * These resolve only while the package named in the prefix is the installed app.
     */
    public static final String[] texts = new String[]{
            DRAWABLES + "ic_watermark_preview",
            DRAWABLES + "ic_logo_watermark_pro",
            DRAWABLES + "ic_circle_watermark_video"
    };
}
