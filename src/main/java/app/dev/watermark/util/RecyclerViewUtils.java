/*
 * Finds the laid-out child of a RecyclerView that spans the midpoint of its width or height, using
 * on-screen coordinates. The find and position methods scan attached children in child order, test
 * each with isChildAtHorizontalCenter or isChildAtVerticalCenter, and return the first match.
 */
package app.dev.watermark.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {

    public static View findChildAtHorizontalCenter(RecyclerView rv) {
        int n = rv.getChildCount();
        if (n > 0) {
            // Only attached children are scanned, so only views currently laid out can match; if
            // none matches, null is returned.
            for (int i = 0; i < n; i++) {
                View v = rv.getChildAt(i);
                if (isChildAtHorizontalCenter(rv, v)) {
                    return v;
                }
            }
        }
        return null;
    }

    public static int getHorizontalCenterChildPosition(RecyclerView rv) {
        int n = rv.getChildCount();
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                View v = rv.getChildAt(i);
                if (isChildAtHorizontalCenter(rv, v)) {
                    // Result of getChildAdapterPosition on the child view is returned as-is.
                    return rv.getChildAdapterPosition(v);
                }
            }
        }
        // no child at the center: falls back to the child count
        return n;
    }

    public static View findChildAtVerticalCenter(RecyclerView rv) {
        int n = rv.getChildCount();
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                View v = rv.getChildAt(i);
                if (isChildAtVerticalCenter(rv, v)) {
                    return v;
                }
            }
        }
        return null;
    }

    public static int getVerticalCenterChildPosition(RecyclerView rv) {
        int n = rv.getChildCount();
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                View v = rv.getChildAt(i);
                if (isChildAtVerticalCenter(rv, v)) {
                    // Returns the adapter position of the first matching child, which can differ
                    // from its index i among attached children.
                    return rv.getChildAdapterPosition(v);
                }
            }
        }
        // no child at the center: falls back to the child count
        return n;
    }

    public static boolean isChildAtHorizontalCenter(RecyclerView rv, View child) {
        int n = rv.getChildCount();
        int rvLoc[] = new int[2];
        int cLoc[] = new int[2];
        rv.getLocationOnScreen(rvLoc);
        // Integer division floors the midpoint; e.g. a list at screen x 0 with width 1081 gives
        // center 540, and a child at x 500 with width 100 spans 500 to 600, so it matches.
        int center = rvLoc[0] + (rv.getWidth() / 2);
        // With no attached children the result is false, whatever child is passed.
        if (n > 0) {
            child.getLocationOnScreen(cLoc);
            // Both edges are inclusive, so two neighbours meeting exactly at center both match,
            // and the scans return the earlier one.
            if (cLoc[0] <= center && (cLoc[0] + child.getWidth()) >= center) {
                return true;
            }
        }
        return false;
    }

    public static boolean isChildAtVerticalCenter(RecyclerView rv, View child) {
        int n = rv.getChildCount();
        int rvLoc[] = new int[2];
        int cLoc[] = new int[2];
        rv.getLocationOnScreen(rvLoc);
        // Same test on the y axis, using the top edge and the height.
        int center = rvLoc[1] + (rv.getHeight() / 2);
        if (n > 0) {
            child.getLocationOnScreen(cLoc);
            if (cLoc[1] <= center && (cLoc[1] + child.getHeight()) >= center) {
                return true;
            }
        }
        return false;
    }

}
