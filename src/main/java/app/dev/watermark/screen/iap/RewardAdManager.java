/*
 * Offers a rewarded video to non-members through one shared manager. A dialog with a preview image
 * and premium text asks the user to watch. Choosing to watch either shows an already loaded ad or
 * opens a loading dialog until the load finishes. Loads start when the manager is created, after a
 * failed request and after an ad closes. RewardLoadCallback reads and writes these fields and
 * reports to the listener saved by the latest showRewardDialog call.
 */
package app.dev.watermark.screen.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import app.dev.watermark.util.AnalyticsLogger;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class RewardAdManager {
    private static RewardAdManager instance;

    private ImageView previewImage;
    private Dialog rewardDialog;
    /**
     * Set by the reward callback during a show and cleared at the start of each load, so an
     * earlier reward is never reported for the next ad.
     */
    boolean rewardEarned = false;
    Context context;
    RewardedAd rewardedAd;
    RewardListener listener;
    /**
     * True after the last load failed; showRewardDialog consumes it by clearing it and starting a
     * new load.
     */
    boolean adFailed = false;
    String premiumText;

    AlertDialog loadingDialog;
    /**
     * Lets the load callback drop a pending show the user gave up on; the callback clears it
     * together with loadingPending.
     */
    boolean loadingCancelled = false;
    // Set when the user asked to watch before the ad finished loading
    boolean loadingPending = false;

    private RewardAdManager(Context context) {
        this.context = context;
        loadAd(context);
    }

    /**
     * Each call replaces the context and premium text even when the instance exists, so dialogs
     * and ads use the screen that called last.
     */
    public static RewardAdManager getInstance(Context context, String premiumText) {
        if (instance == null) {
            instance = new RewardAdManager(context);
        }
        instance.context = context;
        instance.premiumText = premiumText;
        return instance;
    }

    final void loadAd(final Context context) {
        if (MembershipManager.getInstance().isMember(context)) {
            return;
        }
        AnalyticsLogger.logEventWithParam("ttReward", "initReward");

        rewardEarned = false;

        AdRequest adRequest = new AdRequest.Builder().build();

         // The callback shows the ad on the manager's current context, cast to Activity, and
         // reloads with this one after the ad is closed.
         RewardedAd.load(context,
                 context.getString(R.string.reward_unlimited_images)
                 , adRequest, new RewardLoadCallback(this, context));
    }

    /**
     * Closing the dialog does not stop the load; the flag tells the callback to skip showing the
     * ad when the result arrives.
     */
    private void onCancelLoading(View view) {
        loadingDialog.dismiss();
        loadingDialog = null;
        loadingCancelled = true;
    }

    private void onNoThanksClick(View view) {
        rewardDialog.dismiss();
    }

    private void onWatchNowClick(View view) {
        rewardDialog.dismiss();
        showRewardedAd(context);
    }

    /**
     * Shows a ready ad at once; otherwise it marks a pending show and opens a loading dialog that
     * only its Cancel view closes. Any exception, such as a context that is not an Activity, is
     * swallowed.
     */
    private void showRewardedAd(Context context) {
        try {
            if (rewardedAd != null) {
                rewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        rewardEarned = true;
                    }
                });
            } else {
                loadingPending = true;
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_reward, null, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(view);
                loadingDialog = builder.create();
                loadingDialog.show();
                loadingDialog.setCancelable(false);
                view.findViewById(R.id.tvCancel).setOnClickListener(view1 -> onCancelLoading(view1));
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Members get no dialog and no callback; after a failed load the caller gets onAdFailed
     * instead of the dialog.
     */
    public void showRewardDialog(String imageUrl, RewardListener listener) {
        AnalyticsLogger.logEventWithParam("ttReward", "request");
        // After a failed load the caller is told the ad is not available, and a new load is
        // started so a later request can offer the dialog again.
        if (adFailed) {
            adFailed = false;
            loadAd(context);
            listener.onAdFailed();
            return;
        }

        if (MembershipManager.getInstance().isMember(context)){
            return;
        }

        // Stored here because the load and close callbacks report through this field, possibly
        // long after this method returns.
        this.listener = listener;

        rewardDialog = new Dialog(context);
        rewardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rewardDialog.setContentView(R.layout.dialog_watch_reward);
        rewardDialog.setCancelable(false);
        // If the window token is no longer valid, the dialog is dropped before its buttons are
        // wired.
        try {
            rewardDialog.show();
        } catch (WindowManager.BadTokenException ignored) {
            return;
        }


        TextView txtNoThanks = rewardDialog.findViewById(R.id.txt_no_thanks);
        TextView txtWatchNow = rewardDialog.findViewById(R.id.txt_watch_now);
        TextView txtPremium = rewardDialog.findViewById(R.id.txt_content_premium);
        previewImage = rewardDialog.findViewById(R.id.img_preview_item);
        Glide.with(context).load(imageUrl).into(previewImage);
        txtPremium.setText(premiumText);
        txtNoThanks.setOnClickListener(view -> onNoThanksClick(view));
        txtWatchNow.setOnClickListener(view -> onWatchNowClick(view));
    }

    /**
     * onAdFailed means no ad could be loaded; onAdClosed carries whether the reward was earned
     * before dismissal.
     */
    public interface RewardListener {
        void onAdFailed();

        void onAdClosed(boolean rewardEarned);
    }
}
