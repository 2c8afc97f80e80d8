/*
 * Creates a BillingManager whose listener records the last formatted price and counts successful
 * purchases. It runs two rounds against the test billing client. With no subscription registered,
 * a purchase gives no success and no membership. After key_weekly_subscription is registered, a
 * fresh manager's purchase counts one success and makes the user a member.
 */
package app.dev.watermark.screen.freetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dev.watermark.screen.iap.MembershipManager;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * One-element arrays let the anonymous listener write results. They are not reset between
     * rounds, so the second round's count of 1 is a total.
     */
    private final String[] price = new String[1];
    private final int[] successes = new int[1];

    private BillingManager start(Context context) {
        BillingManager billing = new BillingManager(context);
        billing.setBillingListener(new BillingManager.BillingListener() {
            @Override
            public void onPurchaseSuccess() {
                successes[0]++;
            }

            @Override
            public void onPriceLoaded(String priceFormatted) {
                price[0] = priceFormatted;
            }
        });
        // Idling lets the manager's connection and price callbacks run before the manager is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }

    @After
    public void clearStore() {
        // Empties the subs list so the weekly subscription does not leak into other tests.
        BillingClient.setTestPurchases("subs");
    }

    @Test
    public void weeklyTrialEndsUnpaidUnlessTheStoreSellsIt() {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BillingManager billing = start(context);
        // The price arrives from the client during start, before any purchase.
        assertEquals("$0.99", price[0]);
        billing.startPurchase(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, successes[0]);
        assertFalse(MembershipManager.getInstance().isMember(context));

        BillingClient.setTestPurchases("subs", "key_weekly_subscription");
        // A new manager is built after registering, so it connects and queries again with the
        // weekly product present.
        billing = start(context);
        billing.startPurchase(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, successes[0]);
        assertTrue(MembershipManager.getInstance().isMember(context));
    }
}
