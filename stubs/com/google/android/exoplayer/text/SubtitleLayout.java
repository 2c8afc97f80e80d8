// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.text.SubtitleLayout (ExoPlayer 1.x is
// not served by Maven Central). Written from the app's caller.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.CaptioningManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the current cues centred near the bottom, in the caption style, with a text size that is a
 * fraction of the view height.
 */
public class SubtitleLayout extends View {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private List<Cue> cues = new ArrayList<>();
    private CaptionStyleCompat style = CaptionStyleCompat.DEFAULT;
    private float fractionalTextSize = 0.0533f;

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCues(List<Cue> cues) {
        this.cues = cues == null ? new ArrayList<>() : cues;
        invalidate();
    }

    public void setStyle(CaptionStyleCompat style) {
        this.style = style;
        invalidate();
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        this.fractionalTextSize = fractionOfHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (cues.isEmpty() || width <= 0) return;
        float textSize = fractionalTextSize * getHeight();
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(style.typeface);
        backgroundPaint.setColor(style.backgroundColor);
        float bottom = getHeight() - getPaddingBottom() - textSize / 2;
        // Always stacks cues upward from the bottom, the last cue lowest; ExoPlayer's layout
        // places each cue by its own line and position and uses the bottom only when those are
        // unset.
        for (int i = cues.size() - 1; i >= 0; i--) {
            CharSequence text = cues.get(i).text;
            if (text == null || text.length() == 0) continue;
            StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            float top = bottom - layout.getHeight();
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            for (int line = 0; line < layout.getLineCount(); line++) {
                canvas.drawRect(layout.getLineLeft(line) - textSize / 4, layout.getLineTop(line),
                        layout.getLineRight(line) + textSize / 4, layout.getLineBottom(line), backgroundPaint);
            }
            // Only outline and drop-shadow edges are drawn; raised and depressed edge types get
            // plain text here, while ExoPlayer's painter draws those too.
            if (style.edgeType == CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE) {
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setStrokeWidth(textSize / 8);
                textPaint.setColor(style.edgeColor);
                layout.draw(canvas);
                textPaint.setStyle(Paint.Style.FILL);
            }
            if (style.edgeType == CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW) {
                textPaint.setShadowLayer(textSize / 8, textSize / 16, textSize / 16, style.edgeColor);
            } else {
                textPaint.clearShadowLayer();
            }
            textPaint.setColor(style.foregroundColor);
            layout.draw(canvas);
            canvas.restore();
            bottom = top;
        }
    }
}
