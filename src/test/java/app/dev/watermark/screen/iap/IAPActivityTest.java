/*
 * Drives home and IAP screens against the test billing client. The first test shows that a buy
 * with nothing registered leaves the user unpaid and cancel returns RESULT_CANCELED. After
 * key_premium_lifetime is registered, a new IAP built from the same intent stores
 * PRE_BUY_LIFE_TIME and acknowledges the purchase, and a fresh home shows pro. The second
 * registers a monthly subscription before home starts, so home's restore sets PRE_BUY_MONTHLY_PLAN
 * and IAP marks the monthly plan. Emptying subs then makes a new IAP drop membership.
 */
package app.dev.watermark.screen.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.util.PrefsHelper;

/** Buying premium and restoring it from the store in Home and IAP (Splash: SplashActivityTest), both through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IAPActivityTest {

    @After
    public void clearStore() {
        // Both product types are emptied so neither test's registration reaches the other.
        BillingClient.setTestPurchases("inapp");
        BillingClient.setTestPurchases("subs");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HomeWatermarkActivity startHome() {
        HomeWatermarkActivity home = Robolectric.buildActivity(HomeWatermarkActivity.class).setup().get();
        idle();
        return home;
    }

    /**
     * Pro needs both the welcome layout visible and the join layout gone, so a half-updated home
     * fails.
     */
    private static boolean showsPro(HomeWatermarkActivity home) {
        return home.findViewById(R.id.layout_welcome_pro).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.layout_join_pro).getVisibility() == View.GONE;
    }

    @Test
    public void lifetimeBuyEndsUnpaidUntilTheStoreSellsItThenIsAcknowledgedAndHomeTurnsPro() {
        Context context = RuntimeEnvironment.getApplication();
        HomeWatermarkActivity home = startHome();
        assertFalse(showsPro(home));
        home.findViewById(R.id.img_premium_iap).performClick();
        Intent toIap = shadowOf(home).getNextStartedActivity();
        assertEquals(IAPActivity.class.getName(), toIap.getComponent().getClassName());

        IAPActivity iap = Robolectric.buildActivity(IAPActivity.class, toIap).setup().get();
        idle();
        iap.findViewById(R.id.layout_buy_now).performClick();
        idle();
        assertFalse(MembershipManager.getInstance().isMember(context));
        iap.findViewById(R.id.img_cancel).performClick();
        assertTrue(iap.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(iap).getResultCode());

        BillingClient.setTestPurchases("inapp", "key_premium_lifetime");
        // The first instance has finished, so a new one is built from the same intent with the
        // product now registered.
        iap = Robolectric.buildActivity(IAPActivity.class, toIap).setup().get();
        idle();
        iap.findViewById(R.id.layout_buy_now).performClick();
        idle();
        assertTrue(PrefsHelper.getInstance(context).getBoolean("PRE_BUY_LIFE_TIME", false));
        boolean[] acknowledged = new boolean[1];
        // A separate client reads the inapp purchases; get(0) expects the lifetime purchase to be
        // the only one, and its flag proves IAP acknowledged it.
        BillingClient.newBuilder(context).build().queryPurchasesAsync("inapp",
                (result, purchases) -> acknowledged[0] = purchases.get(0).isAcknowledged());
        idle();
        assertTrue(acknowledged[0]);
        // A freshly started home has to pick up the stored purchase to show pro.
        assertTrue(showsPro(startHome()));
    }

    @Test
    public void homeAndIapRestoreWhatTheStoreOwns() {
        Context context = RuntimeEnvironment.getApplication();
        BillingClient.setTestPurchases("subs", "key_monthly_subscription");
        HomeWatermarkActivity home = startHome();
        assertTrue(PrefsHelper.getInstance(context).getBoolean("PRE_BUY_MONTHLY_PLAN", false));

        home.findViewById(R.id.img_premium_iap).performClick();
        IAPActivity iap = Robolectric.buildActivity(IAPActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(View.VISIBLE, iap.findViewById(R.id.img_check_monthly_plan).getVisibility());
        // Restoring on IAP start shows a membership sheet, and the latest dialog is that sheet.
        TextView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.txt_welcome);
        assertEquals("Your Membership: Monthly", sheet.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.img_cancel).performClick();
        // Closing the membership sheet returns RESULT_OK, unlike the cancel button in the first
        // test.
        assertEquals(Activity.RESULT_OK, shadowOf(iap).getResultCode());

        BillingClient.setTestPurchases("subs");
        // Built with no intent; its start queries the store again, and with subs empty membership
        // is cleared.
        Robolectric.buildActivity(IAPActivity.class).setup();
        idle();
        assertFalse(MembershipManager.getInstance().isMember(context));
    }
}
