/*
 * Custom view that draws a PaletteModel's colors as vertical stripes of equal width across its
 * full height. Setting a model triggers a redraw, and a null model or an empty or missing color
 * list draws nothing.
 */
package app.dev.watermark.ws_view.palette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.dev.watermark.screen.create.palette.PaletteModel;

/**
 * Shows the colors of a palette side by side in equal stripes.
 */
public class TPPaletteView extends View {
    private final Paint paint = new Paint();
    private PaletteModel paletteModel;

    public TPPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaletteModel(PaletteModel paletteModel) {
        this.paletteModel = paletteModel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paletteModel == null || paletteModel.colors == null || paletteModel.colors.isEmpty()) return;
        int n = paletteModel.colors.size();
        // Float division keeps a gap from opening at the right edge: with width 100 and 3 colors
        // each stripe is 33.33 px, so the last one ends exactly at 100.
        float stripe = getWidth() / (float) n;
        for (int i = 0; i < n; i++) {
            paint.setColor(paletteModel.colors.get(i));
            canvas.drawRect(i * stripe, 0, (i + 1) * stripe, getHeight(), paint);
        }
    }
}
