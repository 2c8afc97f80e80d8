/*
 * Exports watermarked photos through HomeWatermarkActivity.showSaveImage and inspects the files
 * written. photo builds a source file and its watermark with WatermarkCreator. save hands these to
 * the export, waits until LogoDao has one new row per photo, then reports the files that appeared
 * in the output folder since the call. One test checks naming and encoding; the other samples
 * pixels of the 800-wide output to see where each style drew the red mark.
 */
package app.dev.watermark.screen.watermaker.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import app.dev.watermark.data.database.logo.LogoDao;
import app.dev.watermark.screen.picker_image.adapter.PhotoItem;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.util.WatermarkCreator;
import app.dev.watermark.ws_view.watermark.WatermarkData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The export step as Home starts it (showSaveImage, called by the watermark screen): the file
 * names and formats, and where each style puts the watermark on the written image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveWatermarkImageFragmentTest {
    /**
     * Built fresh for each test in setUp; every export in a test runs through this one activity.
     */
    private HomeWatermarkActivity home;
    private final File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "out");

    @Before
    public void setUp() {
        // lastWatermark is static, so it is cleared to keep one test's watermark from reaching the
        // next.
        WatermarkCreator.lastWatermark = null;
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A solid red 100x100 mark: on the black photos, any red pixel in the output must come
        // from the watermark.
        WatermarkData.setBitmap(red);
        home = Robolectric.buildActivity(HomeWatermarkActivity.class).setup().get();
    }

    /** A black 400x300 photo file, with its watermark as the watermark screen builds it. */
    private WatermarkData photo(String name, WatermarkData.WatermarkType type) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The 400x300 view size equals the photo's, so the mark is laid out as for a photo that
        // fills the screen; only its type is changed afterwards.
        WatermarkData data = WatermarkCreator.createWatermark(new PhotoItem(file.getPath(), 0, 0), 400, 300);
        data.type = type;
        return data;
    }

    /** Saves the photos; answers the files written, by name. */
    private List<String> save(String prefix, boolean customName, String format, WatermarkData... marks) throws Exception {
        // Files from earlier saves in the same test stay in the folder, so they are listed now and
        // removed from the result below.
        List<String> before = dir.exists() ? Arrays.asList(dir.list()) : new ArrayList<>();
        // The export records each file in LogoDao; counting rows beforehand gives the target to
        // wait for.
        int rows = new LogoDao(home).getAll().size();
        List<PhotoItem> photos = new ArrayList<>();
        for (WatermarkData mark : marks) photos.add(new PhotoItem(mark.path, 0, 0));
        // The last argument, 800, is the output width that the style test checks.
        home.showSaveImage(photos, Arrays.asList(marks), prefix, customName, format, dir.getPath(), 800);
        // Up to 200 rounds of 50 ms of main-looper time plus a 10 ms sleep. If the rows never
        // arrive, the loop just ends and the caller's assertion fails.
        for (int i = 0; i < 200 && new LogoDao(home).getAll().size() < rows + marks.length; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        List<String> added = new ArrayList<>(Arrays.asList(dir.list()));
        added.removeAll(before);
        // dir.list has no set order; sorting by name makes the result comparable with the expected
        // list.
        added.sort(null);
        return added;
    }

    private String mimeType(String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so outMimeType reports the real encoding whatever the file's
        // extension says.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(dir, name).getPath(), options);
        return options.outMimeType;
    }

    @Test
    public void namesAndFormats() throws Exception {
        WatermarkData png = photo("a.png", WatermarkData.WatermarkType.FREE);
        WatermarkData jpg = photo("b.jpg", WatermarkData.WatermarkType.FREE);
        // "auto" keeps each photo's format; the custom name is numbered by position.
        assertEquals(Arrays.asList("Trip0.png", "Trip1.jpg"), save("Trip", true, "auto", png, jpg));
        assertEquals("image/png", mimeType("Trip0.png"));
        assertEquals("image/jpeg", mimeType("Trip1.jpg"));
        // A chosen format applies to all; a taken name gets " (1)".
        assertEquals(Arrays.asList("Trip0 (1).png", "Trip1.png"), save("Trip", true, "png", jpg, png));
        assertEquals("image/png", mimeType("Trip1.png"));
        // Trip0.jpg needs no " (1)": only Trip0.png and Trip0 (1).png exist, so the clash check
        // compares whole names, extension included, just as Trip1.png was written beside Trip1.jpg
        // above.
        assertEquals(Arrays.asList("Trip0.jpg"), save("Trip", true, "jpg", png));
        assertEquals("image/jpeg", mimeType("Trip0.jpg"));
        // Without a custom name the file is named by the time.
        List<String> timed = save("Trip", false, "png", png);
        // Thirteen digits match a millisecond clock reading; the name itself is passed as the
        // assertion message.
        assertTrue(timed.get(0), timed.get(0).matches("\\d{13}\\.png"));
    }

    @Test
    public void eachStylePlacesTheWatermark() throws Exception {
        // On the 800x600 output (400x300 doubled), 400,300 is the centre, 50,150 lies left of it,
        // and 1,1 is the top-left corner.
        int[][] points = {{400, 300}, {50, 150}, {1, 1}};
        // Each row reads as the style, then the colour expected at each of the three points, in
        // order.
        String[] expected = {"FREE red black black", "TILE black red black", "CROSS red black white"};
        for (String row : expected) {
            WatermarkData.WatermarkType type = WatermarkData.WatermarkType.valueOf(row.split(" ")[0]);
            // Each style gets its own source file; get(0) is the single file this save added.
            String name = save("style", true, "png", photo(type + ".png", type)).get(0);
            Bitmap saved = BitmapFactory.decodeFile(new File(dir, name).getPath());
            assertEquals(800, saved.getWidth());
            String seen = type.name();
            for (int[] p : points) {
                int c = saved.getPixel(p[0], p[1]);
                // White is tested first because white also has red above 128; checked the other
                // way round, a white pixel would read as red.
                seen += Color.green(c) > 128 ? " white" : Color.red(c) > 128 ? " red" : " black";
            }
            assertEquals(row, seen);
        }
    }
}
