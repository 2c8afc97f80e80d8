/*
 * Starts the content server and the editor, adds the first bundled sticker and opens the eraser
 * for it. It then erases with synthetic touches and judges the effect by counting fully
 * transparent pixels. The first test covers undo, redo and applying the result. The second sets
 * the remote-config lock, so Done shows an upgrade dialog and only applies after a premium
 * purchase is registered in the test billing client. tearDown resets the lock flag and the test
 * purchases because both are static and would otherwise carry into later tests.
 */
package app.dev.watermark.screen.eraser;

import static app.dev.watermark.screen.create.Editor.click;
import static app.dev.watermark.screen.create.Editor.idle;
import static app.dev.watermark.screen.create.Editor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.dev.watermark.devserver.ContentServer;
import app.dev.watermark.helper.RemoteConfigManager;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.create.Editor;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.sticker.StickerChildFragment;
import app.dev.watermark.textoverlay.OptionFragment;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.android.billingclient.api.BillingClient;
import com.msc.app.eraser.EraserView;

/**
 * Native graphics mode makes erasing really change pixel alpha, so getPixel can read the result
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserFragmentTest {
    private ContentServer server;
    private CreateActivity activity;
    private OptionFragment option;
    private EraserFragment eraser;

    /** A bundled sticker is added and selected, then its panel's eraser opened. */
    @Before
    public void setUp() throws Exception {
        server = Editor.startServer();
        activity = Editor.start();
        activity.findViewById(R.id.llSticker).performClick();
        idle();
        Fragment stickers = activity.getSupportFragmentManager().findFragmentByTag("stickerFragment");
        // Sticker pages arrive asynchronously, so the test polls until the basic page exists and
        // has a view.
        waitFor(() -> basic(stickers) != null);
        RecyclerView grid = basic(stickers).getView().findViewById(R.id.reSticker);
        // Two grid items means the bundled category has finished loading from the server.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Clicking the first sticker adds it as a layer and brings up the option fragment, which
        // is then found by tag.
        click(grid, 0);
        option = (OptionFragment) activity.getSupportFragmentManager().findFragmentByTag("optionFragment");
        option.getView().findViewById(R.id.llEraserSticker).performClick();
        idle();
        eraser = (EraserFragment) activity.getSupportFragmentManager().findFragmentByTag("eraserFragment");
    }

    /** The bundled category's page, whichever order the pages were added in. */
    private static Fragment basic(Fragment stickers) {
        for (Fragment page : stickers.getChildFragmentManager().getFragments()) {
            // Every child page is cast to StickerChildFragment, so any other fragment type in that
            // manager would throw ClassCastException.
            if ("basic".equals(((StickerChildFragment) page).category) && page.getView() != null) return page;
        }
        return null;
    }

    @After
    public void tearDown() {
        RemoteConfigManager.isLockEraserSticker = false;
        // Leaves the inapp list empty so the lifetime purchase from the lock test cannot make
        // later tests members.
        BillingClient.setTestPurchases("inapp");
        Editor.stopServer(server);
    }

    /**
     * Counts only pixels whose alpha is exactly 0; a pixel left partly transparent does not count.
     */
    private static int clearPixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) == 0) count++;
            }
        }
        return count;
    }

    /** A drag across the middle of the eraser view. */
    private void stroke() {
        // Events go through dispatchTouchEvent, so the view's own touch handling does the erasing.
        EraserView view = eraser.eraserView;
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Down 40px left of centre, a move to 40px right and an up there give an 80px horizontal
        // stroke. The shared down time 0 and event times 0, 10 and 20 keep it one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - 40, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 40, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 40, y, 0));
    }

    @Test
    public void strokeErasesPartOfTheStickerWithUndoAndRedo() {
        // The baseline is taken from the sticker itself because it may already hold transparent
        // pixels.
        int before = clearPixels(option.stickerView.getStickerBitmap());
        stroke();
        int erased = clearPixels(eraser.eraserView.getResultBitmap());
        assertTrue(erased > before);
        eraser.getView().findViewById(R.id.llUndo).performClick();
        // Undo must bring the count back to exactly the baseline.
        assertEquals(before, clearPixels(eraser.eraserView.getResultBitmap()));
        // Redo is not asserted here; the count after Done below shows it restored the stroke.
        eraser.getView().findViewById(R.id.llRedo).performClick();

        eraser.getView().findViewById(R.id.btnDone).performClick();
        idle();
        // After Done the sticker holds exactly the erased count, so the redone result was written
        // back to the layer.
        assertEquals(erased, clearPixels(option.stickerView.getStickerBitmap()));
        assertFalse(eraser.isAdded());
    }

    @Test
    public void lockedEraserSendsNonMembersToIap() {
        RemoteConfigManager.isLockEraserSticker = true;
        int before = clearPixels(option.stickerView.getStickerBitmap());
        stroke();
        eraser.getView().findViewById(R.id.btnDone).performClick();
        // The latest dialog is the lock prompt, and its go button starts the IAP screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.llGo).performClick();
        Intent iap = shadowOf(activity).getNextStartedActivity();
        assertEquals(IAPActivity.class.getName(), iap.getComponent().getClassName());
        // While locked, Done leaves the sticker untouched.
        assertEquals(before, clearPixels(option.stickerView.getStickerBitmap()));

        BillingClient.setTestPurchases("inapp", "key_premium_lifetime");
        // IAP is built from the intent the eraser started, with the lifetime product now
        // registered; a second Done that applies the erase shows the lock no longer blocks.
        Robolectric.buildActivity(IAPActivity.class, iap).setup();
        idle();
        eraser.getView().findViewById(R.id.btnDone).performClick();
        idle();
        assertTrue(clearPixels(option.stickerView.getStickerBitmap()) > before);
    }
}
