/*
 * Callbacks a palette list fires when the user taps an entry.
 */
package app.dev.watermark.screen.create.palette;

public interface PaletteListener {
    void onItemSelected(int position);
    void onPaletteSelected(PaletteModel palette);
    void onNoneSelected();
}
