/*
 * Implements Effect with an empty draw, so using it where an Effect is required adds nothing to
 * the canvas.
 */
package app.overlay.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * No decoration: the highlight shows only its shape.
 */
public class DefaultEffect implements Effect {

    @Override
    public void draw(Canvas canvas, PointF point, Paint paint) {
    }
}
