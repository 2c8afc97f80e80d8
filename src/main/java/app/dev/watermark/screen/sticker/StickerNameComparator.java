/*
 * Orders categories by display title from TemplateNames, ignoring case, so the grid sorts by shown
 * name rather than raw folder name.
 */
package app.dev.watermark.screen.sticker;

import app.dev.watermark.screen.sticker.model.StickerCategory;
import app.dev.watermark.util.TemplateNames;

import java.util.Comparator;

public class StickerNameComparator implements Comparator<StickerCategory> {
    @Override
    public int compare(StickerCategory stickerCategory, StickerCategory t1) {
        String thisName = TemplateNames.getTemplateTitle(stickerCategory.name);
        String thatName = TemplateNames.getTemplateTitle(t1.name);

        return thisName.compareToIgnoreCase(thatName);
    }
}
