/*
 * Measures with the height spec in place of the width spec, so the width gets the same constraint
 * as the height and an exact height yields a square.
 */
package app.dev.watermark.ws_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class SquareViewHeight extends FrameLayout {

    public SquareViewHeight(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
