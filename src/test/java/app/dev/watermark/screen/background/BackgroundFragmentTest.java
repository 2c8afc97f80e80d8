/*
 * Drives the Background panel of a live CreateActivity under Robolectric native graphics, with a
 * local content server supplying the remote entries of backgrounds.json. Each step opens the
 * panel, moves its ViewPager to the image, colour or gradient tab, and clicks a grid cell through
 * Editor.click. It then checks the first child of llPipView: its tag, its locked flag and sampled
 * pixels of its bitmap. The server is started before the activity, and its URL is set as a system
 * property for the whole process.
 */
package app.dev.watermark.screen.background;

import static app.dev.watermark.screen.create.Editor.click;
import static app.dev.watermark.screen.create.Editor.idle;
import static app.dev.watermark.screen.create.Editor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.dev.watermark.devserver.ContentServer;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.create.Editor;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.ws_view.CanvasImageView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundFragmentTest {
    private ContentServer server;
    private CreateActivity activity;
    /**
     * Reassigned by tab every time the panel is opened, so the isHidden check reads the fragment
     * that was just used.
     */
    private BackgroundFragment backgrounds;

    @Before
    public void setUp() throws Exception {
        // Must run before Editor.start, because it publishes the server URL as the
        // watermark.server property before the activity exists.
        server = Editor.startServer();
        activity = Editor.start();
    }

    @After
    public void tearDown() {
        // Clears that property as well as stopping the server, so no later test sees this test's
        // URL.
        Editor.stopServer(server);
    }

    /** Opens the Background panel on a tab and returns that tab's grid. */
    private RecyclerView tab(int index, int list) {
        activity.findViewById(R.id.llBackground).performClick();
        // Runs the pending main-looper work so the panel's fragment can be found by its tag on the
        // next line.
        idle();
        backgrounds = (BackgroundFragment) activity.getSupportFragmentManager().findFragmentByTag("backgroundFragment");
        ((ViewPager) backgrounds.getView().findViewById(R.id.viewpager)).setCurrentItem(index);
        idle();
        // The pager adapter holds each tab's fragment, so the grid is looked up in that fragment's
        // own view; list is the grid id, which differs per tab.
        return backgrounds.pagerAdapter.getItem(index).getView().findViewById(list);
    }

    @Test
    public void imageColourAndGradientTabsSetTheCanvasBackground() throws Exception {
        CanvasImageView canvas = (CanvasImageView) ((ViewGroup) activity.findViewById(R.id.llPipView)).getChildAt(0);
        // A fresh canvas starts locked; choosing an image unlocks it, and cell 0 (None) locks it
        // again at the end.
        assertTrue(canvas.locked);
        // None, Gallery, the two bundled images, then the three of backgrounds.json.
        RecyclerView images = tab(0, R.id.reBackground);
        // The count is polled rather than read once, because three of the seven cells come from
        // the server.
        waitFor(() -> images.getAdapter().getItemCount() == 7);
        click(images, 2);
        assertEquals("backgrounds/bg_sand.png", canvas.tag);
        assertFalse(canvas.locked);
        // The colour sampled from the asset must equal the centre of the canvas bitmap, which is
        // 1920 px across (the gradient check reads x = 1919).
        int sand = BitmapFactory.decodeStream(activity.getAssets().open("backgrounds/bg_sand.png")).getPixel(32, 32);
        assertEquals(sand, canvas.getPipBitmap().getPixel(960, 960));
        assertTrue(backgrounds.isHidden());

        // Cell 4 is a remote image; the canvas tag becomes the path of its file under
        // filesDir/backgrounds only once that file is in place, hence waitFor.
        click(tab(0, R.id.reBackground), 4);
        File blue = new File(activity.getFilesDir(), "backgrounds/bg_blue.png");
        waitFor(() -> blue.getAbsolutePath().equals(canvas.tag));

        // The VIP image asks non-members to buy.
        click(tab(0, R.id.reBackground), 6);
        assertEquals(IAPActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The tag is still the blue image, so the refused VIP click leaves the last background in
        // place.
        assertEquals(blue.getAbsolutePath(), canvas.tag);

        click(tab(1, R.id.reColor), 3);
        // Colour cell 3 fills the canvas with one flat colour, so the centre pixel equals the
        // parsed value exactly.
        assertEquals(Color.parseColor("#212832"), canvas.getPipBitmap().getPixel(960, 960));

        // Angle 0: the first preset runs from #e1eec3 on the left to #6dd5ed on the right.
        click(tab(2, R.id.reGradient), 2);
        // Columns 0 and 1919 are the two ends of the 1920 px row, where the gradient shows its end
        // colours unblended.
        assertEquals(Color.parseColor("#e1eec3"), canvas.getPipBitmap().getPixel(0, 960));
        assertEquals(Color.parseColor("#6dd5ed"), canvas.getPipBitmap().getPixel(1919, 960));

        click(tab(0, R.id.reBackground), 0);
        assertTrue(canvas.locked);
    }
}
