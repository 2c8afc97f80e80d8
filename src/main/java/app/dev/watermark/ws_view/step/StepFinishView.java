/*
 * Splits its width into three equal cells, centres one numbered circle in each and draws lines
 * between neighbours. setStep sets how many circles and connectors use the app color. All sizes
 * come from the cell width and the view height in onDraw.
 */
package app.dev.watermark.ws_view.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

/**
 * Progress of the watermark flow: numbered circles joined by a line, filled up to the current
 * step.
 */
public class StepFinishView extends View {
    /**
     * The fixed step count; the cells, circles and connector lines all follow from it.
     */
    private static final int STEPS = 3;

    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step = 1;

    public StepFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        donePaint.setColor(getResources().getColor(R.color.color_app_2));
        todoPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setStep(int step) {
        this.step = step;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) STEPS;
        // Radius is a third of the smaller cell side: width 600 and height 90 give a 200 px cell,
        // radius 30, stroke width 7.5 and text size 30.
        float radius = Math.min(cellWidth, getHeight()) / 3f;
        float cy = getHeight() / 2f;
        donePaint.setStrokeWidth(radius / 4);
        todoPaint.setStrokeWidth(radius / 4);
        textPaint.setTextSize(radius);
        for (int i = 1; i < STEPS; i++) {
            float x = cellWidth * (i - 0.5f);
            // Line i joins circle i to circle i + 1 and is filled once step is past i; step 2
            // fills only the first line.
            canvas.drawLine(x, cy, x + cellWidth, cy, i < step ? donePaint : todoPaint);
        }
        for (int i = 1; i <= STEPS; i++) {
            float cx = cellWidth * (i - 0.5f);
            // Circles up to and including step are filled; step 0 or less leaves all of them grey,
            // and any step above 3 fills all.
            canvas.drawCircle(cx, cy, radius, i <= step ? donePaint : todoPaint);
            // Subtracting half of ascent + descent centres the digits vertically on cy, because
            // ascent is negative.
            canvas.drawText(String.valueOf(i), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
