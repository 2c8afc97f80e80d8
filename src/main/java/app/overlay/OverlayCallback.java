/*
 * Open and close hooks that Highlight stores as its optional listener.
 */
package app.overlay;

public interface OverlayCallback {
    public void onOpen();
    public void onClose();
}
