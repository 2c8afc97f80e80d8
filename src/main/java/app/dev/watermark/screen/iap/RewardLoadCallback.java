package app.dev.watermark.screen.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.h0.a_2;
import com.google.android.gms.ads.h0.b_2;
import com.google.android.gms.ads.h0.c_2;
import com.google.android.gms.ads.k_2;
import com.google.android.gms.ads.l_2;
import com.google.android.gms.ads.p;

/**
 * Receives the load result; a() is failure, b() is success.
 */
class RewardLoadCallback extends c_2 {
    final RewardAdManager manager;
    final Context context;

    RewardLoadCallback(RewardAdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void a(l_2 loadAdError) {
        manager.rewardedAd = null;
        manager.adFailed = true;
        // Only acts when the user is waiting on the loading dialog and has not cancelled it.
        if (manager.loadingPending && !manager.loadingCancelled) {
            manager.loadingPending = false;
            manager.loadingCancelled = false;
            manager.listener.onAdFailed();
            if (manager.loadingDialog != null || manager.loadingDialog.isShowing()) {
                manager.loadingDialog.dismiss();
                manager.loadingDialog = null;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", loadAdError.a());
    }

    @Override
    public void b(b_2 rewardedAd) {
        manager.rewardedAd = rewardedAd;
        // The user asked to watch while this was loading, so the ad is shown right away.
        if (manager.loadingPending && !manager.loadingCancelled) {
            manager.loadingPending = false;
            manager.loadingCancelled = false;
            rewardedAd.d((Activity) context, new p() {
                @Override
                public void a(a_2 rewardItem) {
                    manager.rewardEarned = true;
                }
            });
            if (manager.loadingDialog != null || manager.loadingDialog.isShowing()) {
                manager.loadingDialog.dismiss();
                manager.loadingDialog = null;
            }
        }

        // Registered on every successful load, even when the ad is shown later from
        // showRewardedAd.
        manager.rewardedAd.c(new k_2() {

            @Override
            public void a() {
            }

            @Override
            public void b() {
                // A shown ad cannot be reused; clearing it and reloading prepares the next one.
                manager.rewardedAd = null;
                // Reports whether the reward callback fired before the ad was closed.
                manager.listener.onAdClosed(manager.rewardEarned ? true : false);
                manager.loadAd(context);
            }

            @Override
            public void c(com.google.android.gms.ads.a_2 adError) {
                manager.rewardedAd = null;
            }

            @Override
            public void d() {
            }

            @Override
            public void e() {
            }

        });

    }

}
