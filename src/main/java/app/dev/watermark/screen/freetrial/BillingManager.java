/*
 * Connects to Play Billing as soon as it is built and, once setup reports success, asks the store
 * for the single subscription product. The store's answer is kept in skuDetails, which
 * startPurchase needs before it can open the purchase sheet. The client is built with this object
 * as its purchase listener, so every purchase result arrives in onPurchasesUpdated. Set the
 * listener right after construction: the price is reported only from the asynchronous product
 * answer, so a listener set later never receives onPriceLoaded.
 */
package app.dev.watermark.screen.freetrial;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.dev.watermark.util.PrefsHelper;

import com.TTT.watermark.addwatermark.watermarkphotos.R;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.List;

/**
 * Weekly free-trial subscription of the paywalls (BillingModelWeekly, JoinWatermarkProActivity).
 * The price is reported once the store has answered for the product; a bought subscription is
 * acknowledged and recorded under the subscription flag that MembershipManager reads.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * The store product id, used both for the query and for matching purchases, so the two always
     * agree.
     */
    private static final String PRODUCT_ID = "key_weekly_subscription";

    private final Context context;
    private final BillingClient billingClient;
    /**
     * Null until the product query succeeds; startPurchase refuses to run while it is null.
     */
    private SkuDetails skuDetails;
    private BillingListener listener;

    public interface BillingListener {
        void onPurchaseSuccess();

        void onPriceLoaded(String priceFormatted);
    }

    public BillingManager(Context context) {
        this.context = context;
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // A failed setup or a later disconnect is not retried, so the product stays unknown and
        // every startPurchase shows the not-ready toast.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // 0 is the billing OK response; any other code skips the product query.
                if (billingResult.getResponseCode() == 0) {
                    queryProduct();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryProduct() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList(PRODUCT_ID))
                .setType("subs")
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list) {
                // An error, a null list or an empty list leaves skuDetails unset; only the first
                // entry is used because exactly one id is asked for.
                if (billingResult.getResponseCode() == 0 && list != null && list.size() > 0) {
                    skuDetails = list.get(0);
                    if (listener != null) {
                        listener.onPriceLoaded(skuDetails.getPrice());
                    }
                }
            }
        });
    }

    public void setBillingListener(BillingListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the store's purchase sheet; until the product has been found there is nothing to buy.
     */
    public void startPurchase(Activity activity) {
        if (skuDetails == null) {
            Toast.makeText(activity, context.getString(R.string.billing_not_ready), Toast.LENGTH_SHORT).show();
            return;
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(activity, flowParams);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // Any non-OK result, such as the user cancelling, ends here with nothing recorded.
        if (billingResult.getResponseCode() != 0 || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // State 1 is PURCHASED, so pending purchases and other products are skipped.
            if (purchase.getSkus().contains(PRODUCT_ID) && purchase.getPurchaseState() == 1) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    // The acknowledgement answer is ignored, and the flag below is written at once
                    // without waiting for it.
                    billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
                        }
                    });
                }
                // Written for every matching purchase, whether already acknowledged or not, and
                // the listener is called once per such purchase.
                PrefsHelper.getInstance(context).putBoolean("PRE_BUY_MONTHLY_PLAN", true);
                if (listener != null) {
                    listener.onPurchaseSuccess();
                }
            }
        }
    }
}
