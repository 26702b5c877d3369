// Stand-in for Play Billing's legacy SkuDetails: a product read from JSON (Gson fills the fields by name).
package com.android.billingclient.api;

public class SkuDetails {
    private String productId;
    private String type;
    private String price;

    public String getSku() {
        return productId;
    }

    public String getType() {
        return type;
    }
}
