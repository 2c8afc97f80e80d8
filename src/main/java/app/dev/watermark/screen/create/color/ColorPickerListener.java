/*
 * Callbacks a color list uses to report the chosen color, option and row.
 */
package app.dev.watermark.screen.create.color;

public interface ColorPickerListener {
    void onColorSelected(int c);
    void onItemSelected(int pos);
    void onPickerSelected();
    void onNoneSelected();
}
