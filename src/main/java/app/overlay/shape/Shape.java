package app.overlay.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * The hole a highlight cuts into the dimmed screen around its anchor.
 */
public interface Shape {

    /**
     * Draws the shape centred on point; value runs from 0 to 1 while the highlight opens.
     */
    void draw(Canvas canvas, PointF point, float value, Paint paint);
}
