/*
 * Reports grid taps: a tapped logo's file path, or the create tile.
 */
package app.dev.watermark.screen.save;

public interface SavedItemListener {
    void onLogoSelected(String path);
    void onCreateNew();
}
