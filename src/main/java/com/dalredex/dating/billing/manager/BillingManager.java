/*
 * Supplies the Google Play Billing setup that IabManager uses: the configured subscription product
 * ids and a BillingClient that sorts purchase updates into three listener callbacks. initSkuList
 * reads four period keys from PaymentConfig. makeBillingClient builds a client on the application
 * context with pending purchases enabled. getInstance gives a lazily created shared instance,
 * although both other methods are static.
 */
package com.dalredex.dating.billing.manager;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.dalredex.library.app.XApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager {

    /**
     * Kept volatile so that, with the double-checked lock below, other threads see a fully built
     * object.
     */
    private volatile static BillingManager mInstance;

    public static BillingManager getInstance() {
        if (mInstance == null) {
            synchronized (IabManager.class) {
                if (mInstance == null) {
                    mInstance = new BillingManager();
                }
            }
        }
        return mInstance;
    }

    public BillingManager() {
    }

    /**
     * Only keys whose configured id is non-empty go into the map, so a missing period leaves its
     * key absent rather than mapped to an empty string; with only sku_1m and sku_12m set, the map
     * has two entries.
     */
    public static Map<String, String> initSkuList() {
        PaymentConfig mPaymentConfig = PaymentConfig.getInstance();
        String month1 = mPaymentConfig.getSku("sku_1m");
        String month3 = mPaymentConfig.getSku("sku_3m");
        String month6 = mPaymentConfig.getSku("sku_6m");
        String month12 = mPaymentConfig.getSku("sku_12m");
        Map<String, String> mSkuMap = new HashMap<>();
        if (!TextUtils.isEmpty(month1)){
            mSkuMap.put("sku_1m",month1);
        }
        if (!TextUtils.isEmpty(month3)){
            mSkuMap.put("sku_3m",month3);
        }
        if (!TextUtils.isEmpty(month6)){
            mSkuMap.put("sku_6m",month6);
        }
        if (!TextUtils.isEmpty(month12)){
            mSkuMap.put("sku_12m",month12);
        }
        return mSkuMap;
    }

    public static BillingClient makeBillingClient(OnBillingUpdatedListener listener) {
        // The returned client is not connected yet; the caller must call startConnection before
        // using it.
        return BillingClient.newBuilder(XApp.getInstance())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        //Forward the pay result to the listener
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            listener.onPaySuccess(purchases);
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            listener.onUserCancel();
                        } else {
                            // Every other outcome is reported as the raw response code, including
                            // OK with a null purchase list.
                            listener.responseCode(billingResult.getResponseCode());
                        }
                    }
                })
                .enablePendingPurchases().build();
    }

    //Implemented by IabManager to receive purchase results
    public interface OnBillingUpdatedListener {
        /**
         * Receives the list exactly as the billing library delivered it, and it is never null
         * here.
         */
        void onPaySuccess(List<Purchase> purchases);

        void onUserCancel();

        void responseCode(int code);
    }
}
