// Stand-in for Play Billing's BillingClient: no store behind it, so it answers "unpaid" (no purchases owned, every purchase flow ends USER_CANCELED); product details come from a small local catalogue.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {

    private static final Map<String, String> CATALOGUE = new HashMap<>();

    static {
        CATALOGUE.put("flirtme1", "$19.99");
        CATALOGUE.put("flirtme3", "$44.99");
        CATALOGUE.put("flirtme6", "$74.99");
    }

    // Tests only: a purchase the stand-in then reports as owned and as the result of a purchase flow.
    private static volatile Purchase testPurchase;

    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            String price = CATALOGUE.get(p.productId);
            if (price != null && ProductType.SUBS.equals(p.productType)) {
                list.add(new ProductDetails(p.productId, price));
            }
        }
        mainHandler.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        Purchase owned = testPurchase;
        List<Purchase> list = owned != null && ProductType.SUBS.equals(params.productType)
                ? Collections.singletonList(owned) : new ArrayList<>();
        mainHandler.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.productDetailsParamsList.isEmpty() || params.productDetailsParamsList.get(0).productDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR);
        }
        Purchase bought = testPurchase;
        mainHandler.post(() -> {
            if (listener == null) return;
            if (bought != null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(bought));
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        BillingResult r = ownership(params.purchaseToken);
        mainHandler.post(() -> l.onConsumeResponse(r, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        BillingResult r = ownership(params.purchaseToken);
        mainHandler.post(() -> l.onAcknowledgePurchaseResponse(r));
    }

    private static BillingResult ownership(String token) {
        Purchase owned = testPurchase;
        boolean ok = owned != null && token != null && token.equals(owned.getPurchaseToken());
        return result(ok ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "stand-in billing: code " + code);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String SUBS = "subs";
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }
}
