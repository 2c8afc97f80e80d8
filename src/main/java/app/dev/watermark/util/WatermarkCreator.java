/*
 * Builds a WatermarkData for a picked photo, sized to the given width and height. It holds a rect
 * matching the photo's upright dimensions and the matrix MatrixUtils.fitRectFMatrix returns for
 * that rect. When the static lastWatermark is set, its state is copied onto the new object as the
 * final step.
 */
package app.dev.watermark.util;

import android.graphics.RectF;
import android.util.Pair;

import app.dev.watermark.MyApplication;
import app.dev.watermark.animation.ImageRepository;
import app.dev.watermark.screen.picker_image.adapter.PhotoItem;
import app.dev.watermark.ws_view.watermark.WatermarkData;

import app.media.matrix.MatrixUtils;

public class WatermarkCreator {
  /**
   * Public, mutable and static; createWatermark only reads it.
   */
  public static WatermarkData lastWatermark;

  public static WatermarkData createWatermark(PhotoItem item, int width, int height) {
    Pair<Integer, Integer> dimensions = DensityUtil.getImageSize(MyApplication.appContext, item);
    int width2 = dimensions.first;
    int height2 = dimensions.second;

    int rotation = ImageRepository.getRotationDegrees(item.getPath());
    RectF photoRect;
    // Rotations of 90 or 270 swap the sides so the rect matches the upright image; e.g. a
    // 4000x3000 image at 90 gives a 3000x4000 rect, while 0, 180 or any other value keeps
    // 4000x3000.
    if (rotation == 0) {
      photoRect = new RectF(0.0f, 0.0f, (float) width2, (float) height2);
    } else if (rotation == 90) {
      photoRect = new RectF(0.0f, 0.0f, (float) height2, (float) width2);
    } else if (rotation != 270) {
      photoRect = new RectF(0.0f, 0.0f, (float) width2, (float) height2);
    } else {
      photoRect = new RectF(0.0f, 0.0f, (float) height2, (float) width2);
    }

    WatermarkData watermarkData = new WatermarkData(width, height, photoRect, MatrixUtils.fitRectFMatrix(photoRect, width, height));
    watermarkData.path = item.getPath();
    watermarkData.uri = item.uri;
    watermarkData.rotation = rotation;

    WatermarkData previous = lastWatermark;
    if (previous != null) {
      // copyFrom runs after path, uri and rotation are set, so any of those fields it writes take
      // their values from previous.
      watermarkData.copyFrom(previous);
    }
    return watermarkData;
  }
}
