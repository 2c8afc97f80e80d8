// Stand-in for com.msc.privated.utils.external.gesture.GestureListener, the touch callbacks of
// GestureEx in an outside gesture library that no registry serves. Written from the app's callers.
package com.msc.privated.utils.external.gesture;

import android.view.MotionEvent;

/**
 * Touch callbacks of a {@link GestureEx}. Every touch on the view is reported, also one that a
 * child of the view handles. Each caller overrides only what it needs.
 */
public interface GestureListener {

    /** Every event that reaches the view. */
    default void onTouch(MotionEvent event) {
    }

    default void onDown(MotionEvent event) {
    }

    /** The last finger went up. */
    default void onUp(MotionEvent event) {
    }

    default void onShowPress(MotionEvent event) {
    }

    default void onLongPress(MotionEvent event) {
    }

    default boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    default boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    /** Returning true keeps the view from its own double-tap zoom. */
    default boolean onDoubleTap(MotionEvent event) {
        return false;
    }
}
