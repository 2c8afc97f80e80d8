/*
 * Plain holder pairing a layer view with its thumbnail bitmap and display name.
 */
package app.dev.watermark.screen.create.layers;

import android.graphics.Bitmap;

import app.dev.watermark.ws_view.TransformHandleView;

public class LayerItem {
    public Bitmap thumbnail;
    public TransformHandleView layer;
    public String name;
}
