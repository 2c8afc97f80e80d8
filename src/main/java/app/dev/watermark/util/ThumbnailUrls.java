/*
 * Builds remote thumbnail URLs by appending an item's path, or a template's topic and name, to
 * fixed base folders. Values are inserted unencoded: topic sport and name t1 give an address
 * ending in logos/sport/t1/thumb.png.
 */
package app.dev.watermark.util;

import app.dev.watermark.data.template.model.TemplateSettings;
import app.dev.watermark.screen.sticker.model.StickerItem;

public class ThumbnailUrls {
    public static String getBackgroundThumbUrl(StickerItem item){
        return "https://assets.example/master/backgrounds_thumb/" + item.path ;
    }

    public static String getStickerThumbUrl(StickerItem item){
        return "https://assets.example/master/stickers_thumb/" + item.path ;
    }

    public static String getLogoThumbUrl(TemplateSettings setting){
        return "https://assets.example/master/template/logos/" + setting.topic + "/" + setting.templateName + "/thumb.png";
    }
}
