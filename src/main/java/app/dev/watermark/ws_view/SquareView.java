/*
 * Measures with the width spec in place of the height spec, so the height gets the same constraint
 * as the width and an exact width yields a square.
 */
package app.dev.watermark.ws_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class SquareView extends FrameLayout {

    public SquareView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
