/*
 * Holds fixed app-wide string arrays: asset uris for nine bundled banner images and a list of
 * support email addresses.
 */
package app.dev.watermark.util;

import android.net.Uri;

public interface AppConstants {
    /**
     * Each uri is parsed and turned back into text, so the array holds plain strings, not Uri
     * objects, in this fixed order.
     */
    String[] bannerUrls = new String[]{String.valueOf(Uri.parse("file:///android_asset/banner/logo_banner.png")), String.valueOf(Uri.parse("file:///android_asset/banner/logo_banner2.png")), String.valueOf(Uri.parse("file:///android_asset/banner/logo_banner4.png")), String.valueOf(Uri.parse("file:///android_asset/banner/logo_banner5.png")), String.valueOf(Uri.parse("file:///android_asset/banner/logo_banner6.png")), String.valueOf(Uri.parse("file:///android_asset/banner/logo_banner7.png")), String.valueOf(Uri.parse("file:///android_asset/banner/logo_banner8.png")), String.valueOf(Uri.parse("file:///android_asset/banner/logo_banner9.png")), String.valueOf(Uri.parse("file:///android_asset/banner/logo_banner10.png"))};
    String[] supportEmails = new String[]{"support@mail.example"};
}
