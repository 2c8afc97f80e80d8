/*
 * Holds a sticker category's raw name, a label that starts empty, and a flag marking it as new.
 */
package app.dev.watermark.screen.sticker.model;

public class StickerCategory {
    public String name;
    public String label="";
    public boolean isNew;

    public StickerCategory(String name, boolean isNew){
        this.name=name;
        this.isNew=isNew;
    }
}
