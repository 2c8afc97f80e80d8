/*
 * Click listener that holds a PaletteDialog and five mask views. A click on the view it is
 * attached to calls onFirstPaletteClick with the clicked view, which selects the first palette
 * slot, showing the first stored mask and hiding the other four.
 */
package app.dev.watermark.ws_view.dialog;

import android.view.View;

public final class PaletteClickListener implements View.OnClickListener {
    public final PaletteDialog dialog;
    public final View palette1;
    public final View palette2;
    public final View palette3;
    public final View palette4;
    public final View palette5;

    public PaletteClickListener(PaletteDialog paletteDialog, View view, View view2, View view3, View view4, View view5) {
        this.dialog = paletteDialog;
        this.palette1 = view;
        this.palette2 = view2;
        this.palette3 = view3;
        this.palette4 = view4;
        this.palette5 = view5;
    }

    @Override
    public final void onClick(View view) {
        dialog.onFirstPaletteClick(palette1, palette2, palette3, palette4, palette5, view);
    }
}
