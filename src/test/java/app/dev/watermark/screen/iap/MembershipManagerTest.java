/*
 * Checks that membership is read from the stored purchase flags. With neither flag the user is no
 * member, and setting either the monthly or the lifetime flag alone makes isMember true when asked
 * again through the same singleton.
 */
package app.dev.watermark.screen.iap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dev.watermark.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class MembershipManagerTest {

    @Test
    public void memberWhenEitherPurchaseFlagIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        MembershipManager manager = MembershipManager.getInstance();
        assertFalse(manager.isMember(context));

        PrefsHelper.getInstance(context).putBoolean("PRE_BUY_MONTHLY_PLAN", true);
        assertTrue(manager.isMember(context));

        // The monthly flag is cleared first, so the last check proves the lifetime flag is enough
        // on its own.
        PrefsHelper.getInstance(context).putBoolean("PRE_BUY_MONTHLY_PLAN", false);
        assertFalse(manager.isMember(context));
        PrefsHelper.getInstance(context).putBoolean("PRE_BUY_LIFE_TIME", true);
        assertTrue(manager.isMember(context));
    }
}
