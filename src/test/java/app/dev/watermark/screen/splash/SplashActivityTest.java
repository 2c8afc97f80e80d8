/*
 * Checks the splash flow, using the test switches of the billing and ad classes. It covers
 * consent, a purchase restore that rewrites the stored membership flags, the interstitial wait,
 * and the first-run language picker, each ending in Home. The purchase flags live in the
 * prefs_helper preferences, which the test reads directly. Tests that skip the picker set
 * key_first_open to false before launching. Teardown resets the store to own no subscriptions, so
 * purchases set by one test do not leak into the next.
 */
package app.dev.watermark.screen.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.dev.watermark.MyApplication;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This opens the same preferences file the app writes, so the assertions see the app's own
     * commits.
     */
    private final SharedPreferences flags = app.getSharedPreferences("prefs_helper", Context.MODE_PRIVATE);

    @After
    public void clearStore() {
        // The test purchase list is static, and passing only the product type with no product ids
        // leaves that type owning nothing.
        BillingClient.setTestPurchases("subs");
    }

    /** Polls well under the 8 s ad wait, so only the no-fill branch can reach Home in time. */
    static Intent nextScreen(SplashActivity splash) throws InterruptedException {
        // Up to 40 rounds, each advancing the looper 100 ms and sleeping 100 ms of real time,
        // which is four seconds of looper time in all, below the 8 s wait.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        throw new AssertionError("the splash started nothing");
    }

    /** An unpaid user passes consent, the restore and the unfilled interstitial, then Home. */
    @Test
    public void unpaidStartGoesOnPastTheUnfilledAdToHome() throws Exception {
        // commit writes synchronously, unlike apply, so the flag is stored before the splash reads
        // it.
        flags.edit().putBoolean("key_first_open", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = nextScreen(splash);
        assertEquals(HomeWatermarkActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The default of true means these checks pass only if the restore wrote false explicitly.
        assertFalse(flags.getBoolean("PRE_BUY_LIFE_TIME", true));
        assertFalse(flags.getBoolean("PRE_BUY_MONTHLY_PLAN", true));
    }

    /** The restore mirrors the store: a stale lifetime flag is cleared, an owned plan is stored. */
    @Test
    public void restoreStoresWhatTheStoreOwns() throws Exception {
        // The lifetime flag is stored as true before launch, while the store owns only the monthly
        // subscription, so the restore must both clear one flag and set the other.
        flags.edit().putBoolean("key_first_open", false).putBoolean("PRE_BUY_LIFE_TIME", true).commit();
        BillingClient.setTestPurchases("subs", "key_monthly_subscription");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(HomeWatermarkActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertFalse(flags.getBoolean("PRE_BUY_LIFE_TIME", true));
        assertTrue(flags.getBoolean("PRE_BUY_MONTHLY_PLAN", false));
    }

    /** The first run lists the languages; the pick is saved and applied, and Next goes on. */
    @Test
    public void firstRunLanguagePickIsSavedAppliedAndGoesOn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_language).getVisibility());
        RecyclerView list = splash.findViewById(R.id.rclLanguage);
        assertEquals(3, list.getChildCount());

        // Picking position 1 must store fr, as checked below; the main looper is drained so the
        // selection is applied before Next is tapped.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.ivNext).performClick();

        assertEquals("fr", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("language", null));
        assertEquals(View.GONE, splash.findViewById(R.id.layout_language).getVisibility());
        Intent home = nextScreen(splash);
        assertEquals(HomeWatermarkActivity.class.getName(), home.getComponent().getClassName());
        // Home built from the started intent must already show its heading in French.
        assertEquals("Filigrane sur photos et vidéos", ((TextView) Robolectric.buildActivity(HomeWatermarkActivity.class, home).setup().get().findViewById(R.id.txt_watermark_head)).getText().toString());
        ((MyApplication) app).onCreate();
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
    }
}
