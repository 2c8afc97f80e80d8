package app.dev.watermark.screen.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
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
import app.dev.watermark.helper.RemoteConfigManager;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.RewardAdManager;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.util.PrefsHelper;

/**
 * Premium stickers, backgrounds and the eraser lock in the editor send a non-member to IAP; after
 * a cancelled IAP a rewarded ad (J31) unlocks the sticker, or says that none is available.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumItemsTest {
    private ContentServer server;
    private CreateActivity create;

    @Before
    public void openEditorFromHome() throws Exception {
        // A new app process: no reward manager yet
        Field instance = RewardAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = ContentServer.start(0, new File("stubs/devserver-data"));
        System.setProperty("watermark.server", server.getBaseUrl());
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        HomeWatermarkActivity home = Robolectric.buildActivity(HomeWatermarkActivity.class).setup().get();
        home.findViewById(R.id.llCreateLogo).performClick();
        create = Robolectric.buildActivity(CreateActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
    }

    @After
    public void stop() {
        RewardedAd.setTestFill(false);
        RemoteConfigManager.isLockEraserSticker = false;
        System.clearProperty("watermark.server");
        server.stop();
    }

    private static void settle() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            settle();
        }
    }

    private int layers() {
        return ((ViewGroup) create.findViewById(R.id.llContainer)).getChildCount();
    }

    /** Opens a panel of the editor and clicks the last item of its grid that wears (or not) the VIP badge. */
    private View clickItem(int panel, String tag, int gridId, boolean vipBadge) throws InterruptedException {
        create.findViewById(panel).performClick();
        settle();
        View[] vip = new View[1];
        waitFor(() -> {
            for (Fragment page : create.getSupportFragmentManager().findFragmentByTag(tag).getChildFragmentManager().getFragments()) {
                RecyclerView grid = page.getView() == null ? null : page.getView().findViewById(gridId);
                for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                    if (grid.getChildAt(i).findViewById(R.id.imvVip).getVisibility() == View.VISIBLE == vipBadge) vip[0] = grid.getChildAt(i);
                }
            }
            return vip[0] != null;
        });
        vip[0].performClick();
        return vip[0];
    }

    private Intent nextIap() {
        Intent intent = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).clearNextStartedActivities();
        assertEquals(IAPActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void vipStickerAndBackgroundNeedMembership() throws Exception {
        View sticker = clickItem(R.id.llSticker, "stickerFragment", R.id.reSticker, true);
        nextIap();
        create.onBackPressed();
        clickItem(R.id.llBackground, "backgroundFragment", R.id.reBackground, true);
        nextIap();
        create.onBackPressed();

        PrefsHelper.getInstance(create).putBoolean("PRE_BUY_MONTHLY_PLAN", true);
        create.findViewById(R.id.llSticker).performClick();
        sticker.performClick();
        waitFor(() -> layers() == 1);
        assertNull(shadowOf(create).getNextStartedActivity());
        assertEquals(1, layers());
    }

    @Test
    public void lockedEraserNeedsMembership() throws Exception {
        RemoteConfigManager.isLockEraserSticker = true;
        clickItem(R.id.llSticker, "stickerFragment", R.id.reSticker, false);
        waitFor(() -> layers() == 1);
        create.findViewById(R.id.llEraserSticker).performClick();
        settle();
        Fragment eraser = create.getSupportFragmentManager().findFragmentByTag("eraserFragment");
        eraser.getView().findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llGo).performClick();
        nextIap();

        PrefsHelper.getInstance(create).putBoolean("PRE_BUY_LIFE_TIME", true);
        eraser.getView().findViewById(R.id.btnDone).performClick();
        settle();
        assertFalse(eraser.isAdded());
    }

    @Test
    public void rewardedAdWithoutFillSaysSoAndUnlocksNothing() throws Exception {
        clickItem(R.id.llSticker, "stickerFragment", R.id.reSticker, true);
        shadowOf(create).receiveResult(nextIap(), Activity.RESULT_CANCELED, null);
        settle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok));
        assertEquals(0, layers());
    }

    @Test
    public void rewardedAdUnlocksTheVipSticker() throws Exception {
        RewardedAd.setTestFill(true);
        clickItem(R.id.llSticker, "stickerFragment", R.id.reSticker, true);
        shadowOf(create).receiveResult(nextIap(), Activity.RESULT_CANCELED, null);
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_watch_now).performClick();
        waitFor(() -> layers() == 1);
        assertEquals(1, layers());
    }
}
