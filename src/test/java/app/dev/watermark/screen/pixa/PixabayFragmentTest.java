/*
 * Checks the image search reached from the sticker panel, using the shared Editor helpers to start
 * the editor and the content server. The search entry opens the Pixabay fragment, and a query
 * fills its grid from the server. Tapping a result downloads it into files/stickers/downloaded and
 * adds one sticker layer. Setup and teardown must pair startServer with stopServer so the server
 * never outlives the test.
 */
package app.dev.watermark.screen.pixa;

import static app.dev.watermark.screen.create.Editor.click;
import static app.dev.watermark.screen.create.Editor.idle;
import static app.dev.watermark.screen.create.Editor.stickerLayers;
import static app.dev.watermark.screen.create.Editor.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.dev.watermark.devserver.ContentServer;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.create.Editor;

import com.TTT.watermark.addwatermark.watermarkphotos.R;

@RunWith(RobolectricTestRunner.class)
public class PixabayFragmentTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = Editor.startServer();
    }

    @After
    public void tearDown() {
        Editor.stopServer(server);
    }

    @Test
    public void stickerSearchInsertsAPixabayImage() throws Exception {
        CreateActivity activity = Editor.start();
        activity.findViewById(R.id.llSticker).performClick();
        idle();
        Fragment stickers = activity.getSupportFragmentManager().findFragmentByTag("stickerFragment");
        stickers.getView().findViewById(R.id.llSearch).performClick();
        idle();
        PixabayFragment pixabay = (PixabayFragment) activity.getSupportFragmentManager().findFragmentByTag("pixaFragment");
        // The search panel is found by its fragment tag, so this lookup fails if the tag changes.
        assertTrue(pixabay.isVisible());

        // Of the stand-in's catalogue, three vector images are tagged "shape".
        ((EditText) pixabay.getView().findViewById(R.id.edInput)).setText("shape");
        pixabay.getView().findViewById(R.id.btnSearch).performClick();
        RecyclerView grid = pixabay.getView().findViewById(R.id.rePixa);
        // Results arrive over the network, so the grid is polled until it lists exactly three
        // items.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        click(grid, 0);

        File image = new File(activity.getFilesDir(), "stickers/downloaded/101-red-circle-shape_1280.png");
        // The download and the layer insertion are asynchronous; once the layer appears, the file
        // must exist and both panels must be hidden.
        waitFor(() -> stickerLayers(activity) == 1);
        assertTrue(image.exists());
        assertTrue(pixabay.isHidden());
        assertTrue(stickers.isHidden());
    }
}
