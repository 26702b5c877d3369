// Stand-in for Play Billing's Purchase: a purchase read from Play's JSON (also filled by Gson from that JSON).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private String orderId;
    private String packageName;
    private String productId;
    private long purchaseTime;
    private int purchaseState;
    private String purchaseToken;
    private boolean autoRenewing;
    private boolean acknowledged;
    private transient String originalJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId", null);
        packageName = o.optString("packageName", null);
        productId = o.optString("productId", null);
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState", 0);
        purchaseToken = o.optString("purchaseToken", o.optString("token", null));
        autoRenewing = o.optBoolean("autoRenewing");
        acknowledged = o.optBoolean("acknowledged");
        originalJson = jsonPurchaseInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    // Play's JSON uses 0 = purchased, 4 = pending.
    public int getPurchaseState() {
        return purchaseState == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public String getOriginalJson() {
        // An instance filled by Gson has no source text, so this stub rebuilds the JSON from its
        // eight fields; Play Billing returns the exact string the purchase was built from, so keys
        // and their order can differ here.
        if (originalJson == null) {
            try {
                originalJson = new JSONObject().put("orderId", orderId).put("packageName", packageName)
                        .put("productId", productId).put("purchaseTime", purchaseTime)
                        .put("purchaseState", purchaseState).put("purchaseToken", purchaseToken)
                        .put("autoRenewing", autoRenewing).put("acknowledged", acknowledged).toString();
            } catch (JSONException e) {
                return null;
            }
        }
        return originalJson;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
