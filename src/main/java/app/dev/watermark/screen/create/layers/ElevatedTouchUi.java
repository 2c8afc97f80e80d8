/*
 * Draws a row being dragged in a RecyclerView by moving it with translation and lifting its
 * elevation above every other child, then restoring both when the drag ends. The elevation the row
 * had before the lift is kept in a view tag, which onDrawOver sets once per drag and clearView
 * reads back and clears.
 */
package app.dev.watermark.screen.create.layers;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

public class ElevatedTouchUi implements ItemTouchUIUtil {

    /**
     * Shared instance with no fields; per-view state lives in view tags.
     */
    public static final ItemTouchUIUtil instance =
            new ElevatedTouchUi();

    /**
     * Returns the highest elevation among the RecyclerView's children other than the dragged view,
     * or 0 if there are no others.
     */
    private static float findMaxElevation(RecyclerView recyclerView, View itemView) {
        final int childCount = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == itemView) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);

            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

    @Override
    public void clearView(View view) {
        // Elevation is only touched from API 21, so older devices skip the restore and only reset
        // translation.
        if (Build.VERSION.SDK_INT >= 21) {
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
        }

        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (isCurrentlyActive) {
                Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                // Only the first active frame saves the original elevation; later frames find the
                // tag set and keep the raised value. With siblings at elevations 2 and 4, the
                // dragged view is raised to 5.
                if (originalElevation == null) {
                    originalElevation = Float.valueOf(ViewCompat.getElevation(view));

                    final float newElevation = 1f + findMaxElevation(recyclerView, view);
                    ViewCompat.setElevation(view, newElevation);
                    view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }
        }

        // Translation is applied on every frame, active or not, since onDraw draws nothing.
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public void onSelected(View view) {
    }

}
