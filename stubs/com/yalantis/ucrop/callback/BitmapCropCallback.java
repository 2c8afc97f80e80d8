// Stands in for com.yalantis.ucrop.callback.BitmapCropCallback of the uCrop library (not served
// here): the result of cropping an image into an output file.
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {

    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
