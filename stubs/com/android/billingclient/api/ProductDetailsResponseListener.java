// Stand-in for Play Billing's ProductDetailsResponseListener (5.x-7.x shape).
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
