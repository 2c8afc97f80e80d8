/*
 * Handles the result of one rewarded ad load by writing straight into the manager's shared fields.
 * On failure it clears the ad and flags the failure; on success it stores the ad. If the user is
 * still waiting on the loading dialog, it reports the failure or shows the ad, then closes the
 * dialog. A full-screen callback on each loaded ad reports the reward on dismissal and starts the
 * next load.
 */
package app.dev.watermark.screen.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Receives the load result; onAdFailedToLoad is failure, onAdLoaded is success.
 */
class RewardLoadCallback extends RewardedAdLoadCallback {
    final RewardAdManager manager;
    /**
     * Context the load began with; reused for the reload after dismissal, while showing uses the
     * manager's current context.
     */
    final Context context;

    RewardLoadCallback(RewardAdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        manager.rewardedAd = null;
        manager.adFailed = true;
        // Only a user still waiting hears about the failure; a cancelled wait is just reset, and
        // with no wait the failure waits in adFailed for showRewardDialog.
        if (manager.loadingPending && !manager.loadingCancelled) {
            manager.loadingPending = false;
            manager.loadingCancelled = false;
            manager.listener.onAdFailed();
            if (manager.loadingDialog != null && manager.loadingDialog.isShowing()) {
                manager.loadingDialog.dismiss();
                manager.loadingDialog = null;
            }
        } else if (manager.loadingCancelled) {
            manager.loadingPending = false;
            manager.loadingCancelled = false;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", loadAdError.getCode());
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        manager.rewardedAd = rewardedAd;
        if (manager.loadingPending && !manager.loadingCancelled) {
            manager.loadingPending = false;
            manager.loadingCancelled = false;
            // Shown on the screen that asked last, which may not be the one that started the load.
            rewardedAd.show((Activity) manager.context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    manager.rewardEarned = true;
                }
            });
            if (manager.loadingDialog != null && manager.loadingDialog.isShowing()) {
                manager.loadingDialog.dismiss();
                manager.loadingDialog = null;
            }
        } else if (manager.loadingCancelled) {
            manager.loadingPending = false;
            manager.loadingCancelled = false;
        }

        // Set on every loaded ad, whether shown now or kept for a later showRewardedAd call.
        manager.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                manager.rewardedAd = null;
                // Reports through the listener saved by the latest showRewardDialog, then loads a
                // fresh ad because this one has been cleared.
                manager.listener.onAdClosed(manager.rewardEarned ? true : false);
                manager.loadAd(context);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Only clears the ad; the listener is not called and no new load starts.
                manager.rewardedAd = null;
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }

        });

    }

}
