/*
 * Fills a circle in a single paint color, red by default, sized to the view's smaller side;
 * setColor and setColorBackground both recolor it and redraw.
 */
package app.dev.watermark.ws_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CircleView extends View {

    private Paint paint;
    private int size;
    private int width;


    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is centred horizontally, but its vertical centre is at size/2. For example, a
        // 100 by 60 view gives centre (50, 30) and radius 30, while a 60 by 100 view draws the
        // circle against the top.
        canvas.drawCircle(width / 2, size / 2, size / 2, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        size = h;
        width = w;
        size = Math.min(h, w);
    }


    public void setColor(int color) {
        if (paint != null) {
            paint.setColor(color);
            invalidate();
        }
    }

    public void setColorBackground(int color) {
        paint.setColor(color);
        invalidate();
    }

}
