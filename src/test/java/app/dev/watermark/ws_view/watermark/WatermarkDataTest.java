/*
 * Tests of WatermarkData's free placement: copying a placed watermark to a photo of another size,
 * and running a diagonal animation without moving the stored placement. Both set the shared static
 * watermark bitmap first, since centerOf and the mark size read it, and check positions by mapping
 * points through each watermark's matrix.
 */
package app.dev.watermark.ws_view.watermark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatermarkDataTest {

    /**
     * Maps the bitmap's centre through the watermark's matrix, giving where the mark's centre sits
     * in view coordinates.
     */
    private static float[] centerOf(WatermarkData data) {
        float[] c = {WatermarkData.getBitmap().getWidth() / 2f, WatermarkData.getBitmap().getHeight() / 2f};
        data.matrix.mapPoints(c);
        return c;
    }

    @Test
    public void applyToAllPutsTheFreeWatermarkOnTheSameSpotOfAnotherPhoto() {
        WatermarkData.setBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        // A 400x300 view; the first photo fills it, the second (200x100) sits at 100,100.
        WatermarkData first = new WatermarkData(400, 300, new RectF(0, 0, 400, 300), new Matrix());
        Matrix base = new Matrix();
        base.postTranslate(100, 100);
        WatermarkData second = new WatermarkData(400, 300, new RectF(0, 0, 200, 100), base);
        second.rotation = 90;

        // Dragged to three quarters across and a quarter down, then made bigger.
        first.matrix.postTranslate(100, -75);
        first.scaleFree = 1.5f;
        first.updateFree();
        // Centre at (300, 75): three quarters of 400 across and a quarter of 300 down in the first
        // photo.
        assertEquals(300, centerOf(first)[0], 0.01);
        assertEquals(75, centerOf(first)[1], 0.01);

        // copyFrom carries the relative spot over: 100 + 0.75 × 200 = 250 across and 100 + 0.25 ×
        // 100 = 125 down.
        second.copyFrom(first);

        float[] c = centerOf(second);
        assertEquals(100 + 150, c[0], 0.01);
        assertEquals(100 + 25, c[1], 0.01);
        // Size follows the photo: at scaleFree 1.5 the mark is 3/4 of the fitting size (2x here).
        RectF mark = new RectF(0, 0, 100, 50);
        second.matrix.mapRect(mark);
        assertEquals(150, mark.width(), 0.01);
        // copyFrom leaves the second photo's own rotation of 90 in place.
        assertEquals(90, second.rotation);
    }

    @Test
    public void diagonalAnimationLeavesThePlacedWatermarkWhereItWas() {
        WatermarkData.setBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        WatermarkData data = new WatermarkData(400, 300, new RectF(0, 0, 400, 300), new Matrix());
        data.matrix.postTranslate(100, -75);
        data.animation = "Diagonal 1";
        // All nine matrix values are saved before the animation, so the comparison covers
        // translation, scale and skew.
        float[] placed = new float[9];
        data.matrix.getValues(placed);
        WatermarkView view = new WatermarkView(RuntimeEnvironment.getApplication(), null);
        view.setWatermarkData(data);

        // The animation is started, one frame is drawn onto a 400x300 canvas and it is stopped;
        // the stored matrix must come back unchanged within 0.001.
        view.startAnimation(1500);
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        view.stopAnimation();

        float[] after = new float[9];
        data.matrix.getValues(after);
        assertArrayEquals(placed, after, 0.001f);
    }
}
