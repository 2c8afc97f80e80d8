/*
 * A pickable media clip: the ClipRange data plus a Uri and a selected flag. Uri is not
 * Serializable, so it is transient and is written as a string after the default fields. readObject
 * must read in the same order and parse the string back.
 */
package app.dev.watermark.screen.picker_image.adapter;

import android.net.Uri;

import app.dev.watermark.data.model.ClipRange;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PhotoItem extends ClipRange implements Serializable  {
    public transient Uri uri;
    public boolean selected = false;

    /**
     * Used for items reached by Uri. The path handed to ClipRange is empty.
     */
    public PhotoItem(Uri uri, long cloudDuration, long dateTaken) {
        super("", cloudDuration, dateTaken);
        this.uri = uri;
    }

    /**
     * Path-based items leave uri null. SelectedPhotoAdapter uses that to choose where to load
     * from.
     */
    public PhotoItem(String path, long duration, long dateTaken) {
        super(path, duration, dateTaken);

    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null Uri is written as null, so readObject restores it as null.
        out.writeObject(uri == null ? null : uri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String s = (String) in.readObject();
        uri = s == null ? null : Uri.parse(s);
    }
}
