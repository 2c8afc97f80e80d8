/*
 * Reports a selected item of type T together with its list position.
 */
package app.dev.watermark.screen.sticker.adapter;

public interface ItemCallback<T> {
    void onItemSelected(T item, int position);
}
