/*
 * Lazily created singleton that reports membership only from the two purchase preference flags
 * that IAPActivity writes, so it changes whenever IAPActivity updates them.
 */
package app.dev.watermark.screen.iap;

import android.content.Context;

import app.dev.watermark.util.PrefsHelper;

public class MembershipManager {
    private static MembershipManager instance;

    public synchronized static MembershipManager getInstance() {
        if (instance == null)
            instance = new MembershipManager();
        return instance;
    }

    /**
     * Returns true when either the lifetime flag or the monthly flag is set.
     */
    public boolean isMember(Context context) {
        boolean preBuyLifetimeKey = PrefsHelper.getInstance(context).getBoolean("PRE_BUY_LIFE_TIME", false);
        boolean preBuyMonthlyKey = PrefsHelper.getInstance(context).getBoolean("PRE_BUY_MONTHLY_PLAN", false);
        return preBuyLifetimeKey || preBuyMonthlyKey;
    }
}
