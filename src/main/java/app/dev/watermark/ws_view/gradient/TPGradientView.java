/*
 * Fills the whole view with a linear gradient from startColor to endColor along angle. The shader
 * is rebuilt on every draw, so size, color and angle changes all apply. The gradient runs from the
 * top-left corner to (cos·width, sin·height) and mirrors beyond that point: a 200x100 view at 45
 * degrees ends near (141, 71), and at 0 degrees the gradient spans the full width.
 */
package app.dev.watermark.ws_view.gradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class TPGradientView extends View {
    private int startColor = Color.WHITE;
    private int endColor = Color.BLACK;
    private Paint paint;
    private int angle = 0;

    public TPGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout there is no size for the gradient to span, so nothing is drawn.
        if (getWidth() == 0 || getHeight() == 0) return;
        updateShader();
        canvas.drawPaint(paint);
    }

    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    private void updateShader() {
        paint = new Paint();
        double angle = Math.toRadians(this.angle);
        double x = Math.cos(angle) * (double) getWidth();
        double y = Math.sin(angle) * (double) getHeight();
        paint.setShader(new LinearGradient(0f, 0f, (float) x, (float) y, startColor, endColor, Shader.TileMode.MIRROR));
    }

}
