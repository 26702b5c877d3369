// Stand-in for Play Billing's BillingClient: no store behind it, so it answers "unpaid" (no purchases owned, every purchase flow ends USER_CANCELED); product details come from a small local catalogue of the app's SKUs. Only test code can turn "paid" on.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillingClient {

    private static final Map<String, String> CATALOGUE = new HashMap<>();

    static {
        CATALOGUE.put("flirtme1", "$19.99");
        CATALOGUE.put("flirtme3", "$44.99");
        CATALOGUE.put("flirtme6", "$74.99");
    }

    // Paid state, package-private: only test code in this package (src/test) sets it. While false
    // every purchase flow ends USER_CANCELED; while true a flow buys the chosen subscription.
    static volatile boolean paid;
    // The subscriptions this device's account owns (bought by a flow, or put here by a test).
    static final List<Purchase> OWNED = new CopyOnWriteArrayList<>();
    private static final AtomicInteger ORDERS = new AtomicInteger();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private final String packageName;
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Always reports OK on the main looper in this stub; the Play Billing client can report setup
     * failures and disconnects.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    /**
     * Only SUBSCRIPTIONS answers OK here, whatever the device; Play Billing answers per device and
     * feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        return result(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            String price = CATALOGUE.get(p.productId);
            if (ready && price != null && ProductType.SUBS.equals(p.productType)) {
                list.add(new ProductDetails(p.productId, price));
            }
        }
        BillingResult r = connected();
        mainHandler.post(() -> l.onProductDetailsResponse(r, list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = ready && ProductType.SUBS.equals(params.productType)
                ? new ArrayList<>(OWNED) : new ArrayList<>();
        BillingResult r = connected();
        mainHandler.post(() -> l.onQueryPurchasesResponse(r, list));
    }

    /**
     * No purchase screen is shown: the outcome reaches the PurchasesUpdatedListener on the main
     * looper with no user step.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return connected();
        if (params.productDetailsParamsList.isEmpty() || params.productDetailsParamsList.get(0).productDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR);
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (find("productId", productId) != null) {
            return result(BillingResponseCode.ITEM_ALREADY_OWNED);
        }
        Purchase bought = paid ? newPurchase(packageName, productId) : null;
        if (bought != null) {
            OWNED.add(bought);
        }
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
        Purchase owned = ready ? find("purchaseToken", params.purchaseToken) : null;
        if (owned != null) OWNED.remove(owned);
        BillingResult r = ready ? result(owned != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED) : connected();
        mainHandler.post(() -> l.onConsumeResponse(r, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase owned = ready ? find("purchaseToken", params.purchaseToken) : null;
        if (owned != null) OWNED.set(OWNED.indexOf(owned), with(owned.getOriginalJson(), "acknowledged", true));
        BillingResult r = ready ? result(owned != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED) : connected();
        mainHandler.post(() -> l.onAcknowledgePurchaseResponse(r));
    }

    private BillingResult connected() {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    static Purchase newPurchase(String packageName, String productId) {
        int n = ORDERS.incrementAndGet();
        try {
            JSONObject o = new JSONObject().put("orderId", "GPA.0000-" + n).put("packageName", packageName)
                    .put("productId", productId).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("purchaseToken", UUID.randomUUID().toString())
                    .put("autoRenewing", true).put("acknowledged", false);
            // Purchases here carry an empty signature, unlike the signed purchases Play delivers.
            return new Purchase(o.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase find(String key, String value) {
        for (Purchase p : OWNED) {
            try {
                if (value != null && value.equals(new JSONObject(p.getOriginalJson()).optString(key))) return p;
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    private static Purchase with(String json, String key, boolean value) {
        try {
            return new Purchase(new JSONObject(json).put(key, value).toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "stand-in billing: code " + code);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored here: this stub never produces pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Accepts a null listener, where Play Billing's build throws for a missing
         * purchases-updated listener.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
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
