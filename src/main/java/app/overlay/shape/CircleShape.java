/*
 * Cuts a circle centred on the anchor whose radius scales with the opening progress.
 */
package app.overlay.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * A circle of the given radius, growing from the centre while the highlight opens.
 */
public class CircleShape implements Shape {

    private final float radius;

    public CircleShape(float radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, PointF point, float value, Paint paint) {
        // Value 0.5 gives half the radius; 1 gives the full radius.
        canvas.drawCircle(point.x, point.y, radius * value, paint);
    }
}
