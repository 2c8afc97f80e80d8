/*
 * Robolectric tests of two trial paywall screens and of the promo video that one of them shares.
 * The open helper builds a paywall, checks its trial price line and presses the subscribe button
 * once with nothing bought, so each paywall test starts from a screen left unpaid. The purchase
 * list set through BillingClient.setTestPurchases outlives a test, so clearStore resets it after
 * every one. The video test resets the VideoManager singleton by reflection and fires surface
 * creation by hand to cover both orders of player readiness and surface creation.
 */
package app.dev.watermark.screen.freetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.screen.watermaker.home.bannerpro.JoinWatermarkProActivity;
import app.dev.watermark.screen.watermaker.home.bannerpro.VideoManager;

@RunWith(RobolectricTestRunner.class)
public class TrialPaywallsTest {

    /**
     * Runs after each test so the weekly purchase set in the Join Pro test does not make later
     * tests start as members.
     */
    @After
    public void clearStore() {
        BillingClient.setTestPurchases("subs");
    }

    /**
     * Generic over the screen class because both paywalls use the same view ids for the price text
     * and the subscribe button; setup() takes the activity through create, start and resume before
     * anything is read or clicked.
     */
    private static <T extends Activity> T open(Class<T> paywall) {
        T activity = Robolectric.buildActivity(paywall).setup().get();
        // Idling the main looper runs the work the screen posted while starting, before the price
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the start of the text is checked, so whatever follows the trial terms can change
        // without breaking these tests.
        assertTrue(((TextView) activity.findViewById(R.id.txt_price_free_trial)).getText().toString()
                .startsWith("Free trial for 3 days, then auto-renews at $0.99/week. "));
        // This first press happens with nothing bought, which is why callers expect no membership
        // and no next screen afterwards.
        activity.findViewById(R.id.button_monthly_subscription).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void weeklyPaywallEndsUnpaidAndTheLimitedVersionGoesHome() {
        BillingModelWeekly activity = open(BillingModelWeekly.class);
        assertFalse(MembershipManager.getInstance().isMember(activity));
        // Null means the unpaid press started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The limited-version link is the way out of an unpaid weekly paywall: it must start Home
        // and finish the paywall.
        activity.findViewById(R.id.txt_try_limited_version).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeWatermarkActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void joinProEndsUnpaidUntilTheStoreSellsTheTrialThenStartsHomeAlone() {
        JoinWatermarkProActivity activity = open(JoinWatermarkProActivity.class);
        assertFalse(MembershipManager.getInstance().isMember(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Selling key_weekly_subscription before the second press lets the same button now end in
        // a purchase; it stays set until clearStore.
        BillingClient.setTestPurchases("subs", "key_weekly_subscription");
        activity.findViewById(R.id.button_monthly_subscription).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MembershipManager.getInstance().isMember(activity));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeWatermarkActivity.class.getName(), home.getComponent().getClassName());
        // Exactly these two flags, so Home starts as the root of a fresh task with the paywall
        // gone from the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(activity.isFinishing());
    }

    /** The shared promo player stops playing for a closed screen, whether it got ready before or after. */
    @Test
    public void closingJoinProStopsTheSharedPromoVideo() throws Exception {
        // Clearing the private static instance field makes getInstance build a new manager, so a
        // player from an earlier test is not reused.
        Field instance = VideoManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MediaPlayer player = VideoManager.getInstance().getMediaPlayer();
        // Registers a 3000 ms clip for promo.mp4 with no preparation delay, so prepare() below
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("promo.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        player.setDataSource("promo.mp4");

        // First case: the screen creates its surface and is destroyed while the player is
        // unprepared; preparing afterwards must leave it ready but silent.
        ActivityController<JoinWatermarkProActivity> closedEarly = Robolectric.buildActivity(JoinWatermarkProActivity.class).setup();
        createSurface(closedEarly.get());
        closedEarly.destroy();
        player.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VideoManager.getInstance().isReady());
        assertFalse(player.isPlaying());

        // Second case: the player is already ready when the surface appears, so playback starts at
        // once and must stop when this screen is destroyed.
        ActivityController<JoinWatermarkProActivity> watched = Robolectric.buildActivity(JoinWatermarkProActivity.class).setup();
        createSurface(watched.get());
        assertTrue(player.isPlaying());
        watched.destroy();
        assertFalse(player.isPlaying());
    }

    /**
     * Robolectric's surface view does not report surfaceCreated by itself, so each callback the
     * screen registered on the shadow's holder is called here directly.
     */
    private static void createSurface(JoinWatermarkProActivity activity) {
        SurfaceView view = activity.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    }
}
