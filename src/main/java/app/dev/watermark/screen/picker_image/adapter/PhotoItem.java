package app.dev.watermark.screen.picker_image.adapter;

import android.net.Uri;

import app.dev.watermark.data.model.ClipRange;

import java.io.Serializable;

/**
 * The Uri constructor passes an empty path, so code reading this item must check uri before
 * getPath().
 */
public class PhotoItem extends ClipRange implements Serializable  {
    public Uri uri;
    public boolean selected = false;

    public PhotoItem(Uri uri, long cloudDuration, long dateTaken) {
        super("", cloudDuration, dateTaken);
        this.uri = uri;
    }

    public PhotoItem(String path, long duration, long dateTaken) {
        super(path, duration, dateTaken);

    }
}
