package app.dev.watermark.screen.sticker.model;

/**
 * A sticker entry; path is read differently depending on sourceType.
 */
public class StickerItem {
    public String path;
    public String folder;
    public String fileName;
    public boolean isVip = false;
    /**
     * 1: bundled asset
     * 2: loaded directly from its path
     * 3: remote, shown with a download mask
     */
    public int sourceType = 1;

    public StickerItem(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }
}
