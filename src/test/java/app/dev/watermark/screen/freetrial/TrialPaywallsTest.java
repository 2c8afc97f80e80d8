/*
 * Opens two paywall activities through a shared helper that checks the trial price text and
 * presses the subscribe button. It then checks what happens with and without the weekly
 * subscription registered in the test billing client. Without it, neither screen makes the user a
 * member or starts another activity. The weekly screen's limited-version link then goes home and
 * finishes. The join-pro screen, after the subscription is registered and the button is pressed
 * again, makes the user a member and opens home in a fresh task.
 */
package app.dev.watermark.screen.freetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dev.watermark.screen.iap.MembershipManager;
import app.dev.watermark.screen.watermaker.home.HomeWatermarkActivity;
import app.dev.watermark.screen.watermaker.home.bannerpro.JoinWatermarkProActivity;

@RunWith(RobolectricTestRunner.class)
public class TrialPaywallsTest {

    @After
    public void clearStore() {
        // Empties the subs list so a registered weekly subscription cannot leak into the other
        // test.
        BillingClient.setTestPurchases("subs");
    }

    private static <T extends Activity> T open(Class<T> paywall) {
        T activity = Robolectric.buildActivity(paywall).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // startsWith is used because the price text goes on past the checked sentence.
        assertTrue(((TextView) activity.findViewById(R.id.txt_price_free_trial)).getText().toString()
                .startsWith("Free trial for 3 days, then auto-renews at $0.99/week. "));
        // At this point no subscription is registered, so this press is the unpaid path both tests
        // check first.
        activity.findViewById(R.id.button_monthly_subscription).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void weeklyPaywallEndsUnpaidAndTheLimitedVersionGoesHome() {
        BillingModelWeekly activity = open(BillingModelWeekly.class);
        assertFalse(MembershipManager.getInstance().isMember(activity));
        // A failed purchase must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.txt_try_limited_version).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeWatermarkActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Both starting home and finishing are checked, so the paywall does not stay on the back
        // stack.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void joinProEndsUnpaidUntilTheStoreSellsTheTrialThenStartsHomeAlone() {
        JoinWatermarkProActivity activity = open(JoinWatermarkProActivity.class);
        assertFalse(MembershipManager.getInstance().isMember(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        BillingClient.setTestPurchases("subs", "key_weekly_subscription");
        activity.findViewById(R.id.button_monthly_subscription).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MembershipManager.getInstance().isMember(activity));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeWatermarkActivity.class.getName(), home.getComponent().getClassName());
        // Exact equality means NEW_TASK and CLEAR_TASK and no other flag, so home starts alone in
        // a cleared task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(activity.isFinishing());
    }
}
