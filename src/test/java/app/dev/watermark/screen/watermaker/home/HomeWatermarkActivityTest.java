/*
 * Drives HomeWatermarkActivity and checks where three entries lead. The pro welcome layout shows
 * only once a subscription is restored and then opens the store's subscription page. The drawer's
 * policy entry and more-apps entry start their own pages. installViewer registers a fake activity
 * that accepts https views, so the link intents resolve and can be read back from the shadow. home
 * builds a fresh activity and idles it. The billing client's test purchases are shared static
 * state, so they are reset after each test.
 */
package app.dev.watermark.screen.watermaker.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import app.dev.watermark.screen.crossads.CrossNewActivity;
import app.dev.watermark.screen.splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeWatermarkActivityTest {

    @After
    public void clearStore() {
        // With no product ids after the type, the subs list is empty again, and a member set up in
        // one test does not carry into the next.
        BillingClient.setTestPurchases("subs");
    }

    /** A handler for web links, with the Play Store app as the given package. */
    static void installViewer(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName viewer = new ComponentName(pkg, pkg + ".Viewer");
        // Without a resolvable handler the app's https view intents would have nowhere to go; the
        // filter matches VIEW with the default category and https data.
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(viewer, filter);
    }

    static HomeWatermarkActivity home() {
        HomeWatermarkActivity home = Robolectric.buildActivity(HomeWatermarkActivity.class).setup().get();
        // Runs messages posted during setup so views show the loaded state before the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Non-members have no subscription entry; a restored member's opens the Play page. */
    @Test
    public void memberManagesTheSubscriptionInPlay() throws Exception {
        installViewer("com.android.vending");
        // A home opened before any purchase keeps the layout hidden.
        assertEquals(View.GONE, home().findViewById(R.id.layout_welcome_pro).getVisibility());

        BillingClient.setTestPurchases("subs", "key_monthly_subscription");
        // The splash screen is run so the purchase set above is restored before the second home
        // reads the member state.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        HomeWatermarkActivity home = home();
        View welcomePro = home.findViewById(R.id.layout_welcome_pro);
        assertEquals(View.VISIBLE, welcomePro.getVisibility());
        welcomePro.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals("https://play.google.com/store/account/subscriptions", play.getDataString());
        // The intent names the store package, which is why the test installs the viewer under that
        // package.
        assertEquals("com.android.vending", play.getPackage());
    }

    /** The drawer's policy entry opens the policy page. */
    @Test
    public void policyEntryOpensThePolicyPage() {
        installViewer("org.browser");
        HomeWatermarkActivity home = home();
        // The menu button opens the drawer first; the entry inside it is clicked after.
        home.findViewById(R.id.btnMenu).performClick();
        home.findViewById(R.id.btn_policy).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://apps-blog.example/2022/03/watermark.html", page.getDataString());
    }

    /** The drawer's more-apps entry opens the cross-promotion list. */
    @Test
    public void moreAppsEntryOpensTheCrossPromotionList() {
        HomeWatermarkActivity home = home();
        home.findViewById(R.id.btnMenu).performClick();
        home.findViewById(R.id.layout_more_app).performClick();
        // Only the started component's class is checked; this entry needs no link handler, so no
        // viewer is installed.
        assertEquals(CrossNewActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
