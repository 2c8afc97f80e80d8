/*
 * Checks the editor's sticker panel. The panel pages a bundled category and online ones served by
 * the local content server, and the tests cover adding stickers as layers, members-only VIP
 * stickers and whole-category downloads, and a retry after the catalogue is unreachable. Each test
 * starts the server and the editor through Editor. open() shows the panel and must be called again
 * after a sticker is chosen, because choosing one hides it. Teardown resets the store to own no
 * in-app products.
 */
package app.dev.watermark.screen.sticker;

import static app.dev.watermark.screen.create.Editor.click;
import static app.dev.watermark.screen.create.Editor.idle;
import static app.dev.watermark.screen.create.Editor.stickerLayers;
import static app.dev.watermark.screen.create.Editor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.dev.watermark.devserver.ContentServer;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.create.Editor;
import app.dev.watermark.screen.iap.IAPActivity;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.android.billingclient.api.BillingClient;

@RunWith(RobolectricTestRunner.class)
public class StickerFragmentTest {
    private ContentServer server;
    private CreateActivity activity;
    private StickerFragment stickers;

    @Before
    public void setUp() throws Exception {
        server = Editor.startServer();
        activity = Editor.start();
    }

    private void open() {
        activity.findViewById(R.id.llSticker).performClick();
        idle();
        // The fragment is looked up by tag on each open, so the field always refers to the one
        // currently attached.
        stickers = (StickerFragment) activity.getSupportFragmentManager().findFragmentByTag("stickerFragment");
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchases("inapp");
        Editor.stopServer(server);
    }

    /** Shows the category page and returns its grid once it lists count stickers. */
    private RecyclerView page(int index, int count) throws Exception {
        // The bundled "basic" category, then the online "shapes" and "badges".
        waitFor(() -> stickers.pagerAdapter.getCount() == 3);
        ((ViewPager) stickers.getView().findViewById(R.id.viewpager)).setCurrentItem(index);
        idle();
        // Online pages fill asynchronously, so the helper waits until the page's adapter exists
        // and holds exactly count items.
        StickerChildFragment page = stickers.pagerAdapter.getItem(index);
        waitFor(() -> page.adapter != null && page.adapter.getItemCount() == count);
        return page.getView().findViewById(R.id.reSticker);
    }

    @Test
    public void bundledAndDownloadedStickersBecomeLayers() throws Exception {
        open();
        // A bundled sticker needs no download, so its layer is there at once; the online one below
        // has to be polled.
        click(page(0, 2), 0);
        assertEquals(1, stickerLayers(activity));
        assertTrue(stickers.isHidden());

        open();
        click(page(1, 3), 0);
        waitFor(() -> stickerLayers(activity) == 2);
        // The online sticker is cached under its category folder as it becomes a layer.
        assertTrue(new File(activity.getFilesDir(), "stickers/shapes/circle.png").exists());
    }

    @Test
    public void vipStickerAndWholeCategoryDownloadAreForMembersOnly() throws Exception {
        open();
        // For a non-member, item 2 of the shapes page opens the purchase screen and adds no layer.
        click(page(1, 3), 2);
        assertEquals(IAPActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, stickerLayers(activity));

        page(2, 2);
        // The whole-category download on the badges page asks a non-member to go premium, and
        // nothing is downloaded yet.
        stickers.getView().findViewById(R.id.llLogo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_go_premium).performClick();
        Intent iap = shadowOf(activity).getNextStartedActivity();
        assertEquals(IAPActivity.class.getName(), iap.getComponent().getClassName());
        File ribbon = new File(activity.getFilesDir(), "stickers/badges/ribbon.png");
        assertFalse(ribbon.exists());

        // The purchase screen finds the owned lifetime product and records the membership.
        BillingClient.setTestPurchases("inapp", "key_premium_lifetime");
        Robolectric.buildActivity(IAPActivity.class, iap).setup();
        idle();
        // This second tap downloads only because the membership was stored by the purchase screen
        // built above; both badge files must then appear.
        stickers.getView().findViewById(R.id.llLogo).performClick();
        waitFor(() -> ribbon.exists() && new File(activity.getFilesDir(), "stickers/badges/star.png").exists());
    }

    @Test
    public void unreachableCatalogueOffersRetry() throws Exception {
        String base = System.getProperty("watermark.server");
        // Nothing is expected to listen on loopback port 1, so the catalogue request fails and
        // only the bundled page stays in the pager.
        System.setProperty("watermark.server", "http://127.0.0.1:1");
        open();
        View noConnection = stickers.getView().findViewById(R.id.llNoConnection);
        waitFor(() -> noConnection.getVisibility() == View.VISIBLE);
        assertEquals(1, stickers.pagerAdapter.getCount());

        // The base URL is restored before the retry, so the second load reaches the server and
        // adds the two online pages.
        System.setProperty("watermark.server", base);
        stickers.getView().findViewById(R.id.tvRetry).performClick();
        waitFor(() -> stickers.pagerAdapter.getCount() == 3);
    }
}
