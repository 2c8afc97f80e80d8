/*
 * Builds an editor layer by hand from text and sticker views, saves it with ProjectStorage, and
 * opens it into a fresh RelativeLayout. It then compares the texts, the bitmap pixels and each
 * view's matrix. The second test asks prepareTemplate for two gradient templates and decodes the
 * background files it names. The work completes off the main thread, so every call is followed by
 * waitFor(), which spins the main looper until a callback sets the shared done flag.
 */
package app.dev.watermark.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import app.dev.watermark.ws_view.CanvasImageView;
import app.dev.watermark.ws_view.TransformHandleView;
import app.dev.watermark.ws_view.sticker.StickerView;
import app.dev.watermark.ws_view.text.TextEditView;
import app.dev.watermark.ws_view.text.TextStyle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** A project saved by the editor's Done reopens with the same layers, in the same order. */
@RunWith(RobolectricTestRunner.class)
public class ProjectStorageTest {

    @Test
    public void savedProjectReopensWithItsLayersInOrder() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConfigurationInfo gl = new ConfigurationInfo();
        // Makes the device configuration report OpenGL ES 2.0, with the major version in the upper
        // 16 bits, before any editor view is built.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);

        RelativeLayout group = layer(activity);
        // Scale then translate: a point (x, y) lands at (0.5x + 100, 0.5y + 200), and these nine
        // values are what the reopened view must carry.
        Matrix textMatrix = new Matrix();
        textMatrix.postScale(0.5f, 0.5f);
        textMatrix.postTranslate(100, 200);
        group.addView(text(activity, "Hello", textMatrix));
        // A solid red 50 by 40 sticker lets the reopened bitmap be checked by its width and by one
        // pixel.
        Bitmap red = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        StickerView sticker = new StickerView(activity, red);
        Matrix stickerMatrix = new Matrix();
        stickerMatrix.postTranslate(30, 60);
        sticker.setCanvasMatrix(stickerMatrix);
        group.addView(sticker);
        // The order text, sticker, text is what the reopened group must show at indices 0 to 2.
        group.addView(text(activity, "World", new Matrix()));
        CanvasImageView canvas = new CanvasImageView(activity);
        canvas.locked = true;

        String[] error = new String[1];
        boolean[] done = new boolean[1];
        ProjectStorage.ProjectCallback callback = new ProjectStorage.ProjectCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }

            @Override
            public void onError(String message) {
                error[0] = message;
                done[0] = true;
            }
        };
        // The folder files/projects/ plus this name receives data.txt and thumb.png, which the
        // checks below look for.
        ProjectStorage.saveProject(activity, "1700000000000", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), canvas, group, callback);
        waitFor(done);
        assertNull(error[0]);
        File folder = new File(activity.getFilesDir(), "projects/1700000000000");
        assertTrue(new File(folder, "data.txt").exists());
        assertTrue(new File(folder, "thumb.png").exists());

        RelativeLayout reopened = layer(activity);
        // The same callback serves both calls, so the flag is reset; error[0] is still null from
        // the save.
        done[0] = false;
        ProjectStorage.openProject(activity, "1700000000000", new CanvasImageView(activity), reopened, callback, null, null, true);
        waitFor(done);
        assertNull(error[0]);

        assertEquals(3, reopened.getChildCount());
        assertEquals("Hello", ((TextEditView) reopened.getChildAt(0)).style.text);
        assertMatrix(textMatrix, (TransformHandleView) reopened.getChildAt(0));
        StickerView back = (StickerView) reopened.getChildAt(1);
        assertEquals(50, back.getStickerBitmap().getWidth());
        // (25, 20) is the centre of the 50 by 40 bitmap.
        assertEquals(Color.RED, back.getStickerBitmap().getPixel(25, 20));
        assertMatrix(stickerMatrix, back);
        assertEquals("World", ((TextEditView) reopened.getChildAt(2)).style.text);
    }

    /** A template's gradient background keeps its own file, even beside one with swapped colours. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void swappedGradientsOfTwoTemplatesKeepTheirOwnBackgrounds() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String blackToWhite = background(activity, Color.BLACK, Color.WHITE);
        String whiteToBlack = background(activity, Color.WHITE, Color.BLACK);
        assertFalse(blackToWhite.equals(whiteToBlack));
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(blackToWhite).getPixel(0, 0));
        assertEquals(Color.WHITE, BitmapFactory.decodeFile(whiteToBlack).getPixel(0, 0));
    }

    private static String background(FragmentActivity activity, int start, int end) throws Exception {
        // Colour ints go in as signed decimals, for example black as -16777216 and white as -1, so
        // the two calls differ only in which colour comes first.
        String template = "{\"gradient\":{\"startColor\":" + start + ",\"endColor\":" + end + ",\"angle\":0}}";
        Object[] result = new Object[1];
        boolean[] done = new boolean[1];
        ProjectStorage.prepareTemplate(activity, template, new ProjectStorage.ProjectCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                result[0] = data;
                done[0] = true;
            }

            @Override
            public void onError(String message) {
                done[0] = true;
            }
        });
        waitFor(done);
        // On an error result[0] is still null and building the JSONObject fails the test here.
        return new JSONObject((String) result[0]).getString("background_name");
    }

    private static RelativeLayout layer(FragmentActivity activity) {
        RelativeLayout group = new RelativeLayout(activity);
        // Laying the group out at 1080 by 1080 gives the layer a size before any view is added.
        group.layout(0, 0, 1080, 1080);
        return group;
    }

    private static TextEditView text(FragmentActivity activity, String content, Matrix matrix) {
        TextStyle style = TextStyle.createDefault(activity);
        style.text = content;
        TextEditView view = new TextEditView(activity, style);
        view.setCanvasMatrix(matrix);
        return view;
    }

    private static void assertMatrix(Matrix expected, TransformHandleView view) {
        float[] want = new float[9];
        float[] got = new float[9];
        expected.getValues(want);
        view.matrix.getValues(got);
        // Each of the nine values must match within 0.001, which absorbs float rounding from the
        // save and reopen.
        assertArrayEquals(want, got, 0.001f);
    }

    private static void waitFor(boolean[] done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done[0]) {
            // Each pass runs what worker threads have posted to the main looper, where the
            // callbacks can be delivered.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("timed out", System.currentTimeMillis() > end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        // A final idle runs anything posted after the flag was set, before the caller inspects the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
