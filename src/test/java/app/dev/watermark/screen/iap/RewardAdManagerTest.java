/*
 * Drives the real Home and editor screens against a local content server to check the fallback
 * offered for VIP stickers. Setup resets the reward manager singleton, starts the server and
 * publishes its URL through a system property, then opens the editor from Home's create-logo
 * button. Each test taps a VIP-badged sticker, answers the purchase screen with a cancel, and then
 * inspects the latest dialog and the number of canvas layers. A test that wants fill must switch
 * it on before that helper runs, and teardown switches it off again.
 */
package app.dev.watermark.screen.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.dev.watermark.devserver.ContentServer;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;

/**
 * A non-member who leaves IAP unpaid after tapping a VIP sticker (Home, create, stickers) is
 * offered a rewarded ad; with no fill the app says so, a rewarded ad puts the sticker on the canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdManagerTest {
    private ContentServer server;
    private CreateActivity create;

    @Before
    public void openEditorFromHome() throws Exception {
        // A new app process: no reward manager yet
        Field instance = RewardAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field means no test sees a manager left by an earlier test; the
        // reflective lookup throws NoSuchFieldException if the field is renamed.
        instance.set(null, null);
        // Port 0 lets the server take any free port, and the URL actually used is read back with
        // getBaseUrl.
        server = ContentServer.start(0, new File("stubs/devserver-data"));
        System.setProperty("watermark.server", server.getBaseUrl());
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low
        // ones, so the shadowed device reports GL ES 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        HomeWatermarkActivity home = Robolectric.buildActivity(HomeWatermarkActivity.class).setup().get();
        home.findViewById(R.id.llCreateLogo).performClick();
        // The editor is built from the exact intent Home started, so it sees whatever extras Home
        // attached.
        create = Robolectric.buildActivity(CreateActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
    }

    @After
    public void stop() {
        // Fill is a static switch, so it must be reset here or a filled ad would carry into the
        // next test.
        RewardedAd.setTestFill(false);
        System.clearProperty("watermark.server");
        server.stop();
    }

    private static void settle() {
        // Runs the main-looper tasks that fall due within the next 300 ms of looper time.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 150 times with 20 ms real sleeps, about three seconds, so background
        // loading can finish; on timeout it returns silently and the caller's assertion reports
        // the failure.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            settle();
        }
    }

    private int layers() {
        return ((ViewGroup) create.findViewById(R.id.llContainer)).getChildCount();
    }

    /** The sticker panel, a sticker with the VIP badge, then IAP left unpaid. */
    private void cancelIapForVipSticker() throws InterruptedException {
        create.findViewById(R.id.llSticker).performClick();
        settle();
        // A one-element array lets the lambda store the row it finds, since a lambda may capture
        // only effectively final locals.
        View[] vip = new View[1];
        waitFor(() -> {
            // Every page of the sticker pager is scanned because the VIP sticker may be on any
            // category; pages with no view yet are skipped, and the last VIP row found wins.
            for (Fragment page : create.getSupportFragmentManager().findFragmentByTag("stickerFragment").getChildFragmentManager().getFragments()) {
                RecyclerView grid = page.getView() == null ? null : page.getView().findViewById(R.id.reSticker);
                for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                    if (grid.getChildAt(i).findViewById(R.id.imvVip).getVisibility() == View.VISIBLE) vip[0] = grid.getChildAt(i);
                }
            }
            return vip[0] != null;
        });
        vip[0].performClick();
        Intent iap = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(IAPActivity.class.getName(), iap.getComponent().getClassName());
        // Answering the purchase request with RESULT_CANCELED is what leads the editor to offer
        // the ad.
        shadowOf(create).receiveResult(iap, Activity.RESULT_CANCELED, null);
        settle();
    }

    @Test
    public void withoutFillTheAppSaysSoAndUnlocksNothing() throws Exception {
        cancelIapForVipSticker();
        // With no fill, the latest dialog is the notice with an OK button, and the canvas still
        // has no layers.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok));
        assertEquals(0, layers());
    }

    @Test
    public void rewardedAdPutsTheVipStickerOnTheCanvas() throws Exception {
        RewardedAd.setTestFill(true);
        cancelIapForVipSticker();
        // The layer is added asynchronously after the ad, so the test polls for it before
        // asserting.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_watch_now).performClick();
        waitFor(() -> layers() == 1);
        assertEquals(1, layers());
    }
}
