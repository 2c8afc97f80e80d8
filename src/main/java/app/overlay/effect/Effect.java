/*
 * HighlightView calls draw after cutting the hole, passing the anchor and a Paint it reuses every
 * frame.
 */
package app.overlay.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Decoration drawn around a highlight's anchor, over the dimmed screen.
 */
public interface Effect {

    void draw(Canvas canvas, PointF point, Paint paint);
}
