// Stand-in for Google Play Billing (com.android.billingclient:billing): BillingClient.
// No Play Store here: the connection always succeeds, nothing is owned (every purchase query
// answers an empty list) and every purchase flow ends as cancelled by the user. Only a test can
// make a product owned, through setTestPurchases; nothing in the app calls it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {
    // BillingClient.BillingResponseCode values
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;

    /** The price this stand-in store lists for every product. */
    private static final String PRICE = "$0.99";

    // Product ids owned per product type ("inapp", "subs"), set only by tests
    private static final Map<String, Set<String>> ownedProducts = new HashMap<>();
    private static final Set<String> acknowledgedTokens = new HashSet<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Test hook: from now on the given products of this type count as owned (queries report them,
     * a purchase flow for them completes). No ids clears the type.
     */
    public static void setTestPurchases(String skuType, String... productIds) {
        synchronized (ownedProducts) {
            Set<String> ids = new HashSet<>();
            Collections.addAll(ids, productIds);
            ownedProducts.put(skuType, ids);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : owned(skuType)) {
            purchases.add(purchaseOf(sku));
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(OK), purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type, PRICE));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(OK), details));
    }

    /** The flow "opens" (OK); its outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails sku = params.skuDetails;
        mainHandler.post(() -> {
            if (purchasesUpdatedListener == null) {
                return;
            }
            if (owned(sku.getType()).contains(sku.getSku())) {
                List<Purchase> bought = new ArrayList<>();
                bought.add(purchaseOf(sku.getSku()));
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(OK), bought);
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
            }
        });
        return new BillingResult(OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        synchronized (acknowledgedTokens) {
            acknowledgedTokens.add(params.purchaseToken);
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(OK)));
    }

    private static Set<String> owned(String skuType) {
        synchronized (ownedProducts) {
            Set<String> ids = ownedProducts.get(skuType);
            return ids == null ? Collections.emptySet() : new HashSet<>(ids);
        }
    }

    private static Purchase purchaseOf(String sku) {
        String token = "token." + sku;
        synchronized (acknowledgedTokens) {
            return new Purchase(sku, token, acknowledgedTokens.contains(token));
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
