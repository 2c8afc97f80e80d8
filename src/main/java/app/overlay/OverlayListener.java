/*
 * Declares two no-argument hooks, onShow and onDismiss, returning nothing.
 */
package app.overlay;

public interface OverlayListener {
    void onShow();
    void onDismiss();
}
