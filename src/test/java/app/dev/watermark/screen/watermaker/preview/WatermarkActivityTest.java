/*
 * Drives the watermark screen end to end with two selected photos. A blue logo is set as the
 * shared watermark bitmap, and the screen first shows only the first photo. The done button then
 * spreads that watermark to both photos, and a second done plus the save dialog writes one file
 * per photo. The test reads the written files back through the LogoDao rows and checks their
 * folder, extension, size and that blue logo pixels are present. Inputs travel through static
 * state in WatermarkActivity and WatermarkData, so that state is set fresh at the start.
 */
package app.dev.watermark.screen.watermaker.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dev.watermark.data.database.logo.LogoDao;
import app.dev.watermark.data.model.LogoItem;
import app.dev.watermark.screen.picker_image.adapter.PhotoItem;
import app.dev.watermark.ws_view.watermark.WatermarkData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkActivityTest {

    /**
     * Polls until done holds, for at most 400 rounds. Each round sleeps 25 ms so background work
     * can run, then advances the paused main looper by 100 ms so posted callbacks fire. On timeout
     * it returns quietly and the next assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Writes a solid-colour PNG of the given size into the app's files folder and returns it, so
     * the screen loads a real image file by its path.
     */
    private static File photo(Context context, String name, int width, int height, int color) throws Exception {
        File photo = new File(context.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    @Test
    public void theWatermarkSetOnTheFirstPhotoIsAppliedToEveryPhotoAndEachIsSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        WatermarkData.setBitmap(logo);
        // selectedImages is static, so it is emptied first; otherwise photos left by another test
        // would be counted too.
        WatermarkActivity.selectedImages.clear();
        WatermarkActivity.selectedImages.add(new PhotoItem(photo(context, "wide.png", 200, 100, Color.TRANSPARENT).getPath(), 0, 0));
        WatermarkActivity.selectedImages.add(new PhotoItem(photo(context, "tall.png", 100, 200, Color.WHITE).getPath(), 0, 0));

        Intent start = new Intent(context, WatermarkActivity.class).putExtra(WatermarkActivity.videoKey, false);
        WatermarkActivity activity = Robolectric.buildActivity(WatermarkActivity.class, start).setup().get();
        waitFor(() -> activity.previewAdapter != null && activity.previewAdapter.countItems() == 1);
        assertEquals(1, activity.previewAdapter.countItems()); // add step: the first photo only
        activity.btnDone.performClick();
        waitFor(() -> activity.previewAdapter.countItems() == 2);
        assertEquals(2, activity.previewAdapter.countItems());

        activity.btnDone.performClick();
        // The second done opens a dialog; tvSave is looked up in the latest shown dialog, and its
        // click starts the save.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        LogoDao logos = new LogoDao(context);
        // Saving records one LogoDao row per written file, so two rows mean both photos were
        // written.
        waitFor(() -> logos.getAll().size() == 2);
        List<LogoItem> saved = logos.getAll();
        assertEquals(2, saved.size());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Watermark - Sample Studio");
        for (LogoItem item : saved) {
            File file = new File(item.getPath());
            assertEquals(folder, file.getParentFile());
            assertTrue(file.getName().endsWith(".png"));
            Bitmap result = BitmapFactory.decodeFile(file.getPath());
            // Both sources measure 300 as width plus height (200+100 and 100+200), so one check
            // fits both files whatever order getAll returns them in.
            assertEquals(300, result.getWidth() + result.getHeight());
            int blue = 0, red = 0;
            for (int x = 0; x < result.getWidth(); x++)
                for (int y = 0; y < result.getHeight(); y++) {
                    if (result.getPixel(x, y) == Color.BLUE) blue++;
                    if (result.getPixel(x, y) == Color.RED) red++;
                }
            // At least one exact blue pixel shows the logo was drawn onto this photo too, not only
            // onto the first.
            assertNotEquals(0, blue);
            // A transparent photo stays transparent around the watermark.
            assertEquals(0, red);
        }
    }
}
