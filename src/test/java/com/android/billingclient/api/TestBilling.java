package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Tests only: the one way to make the billing stand-in paid, and to see what the account owns. */
public final class TestBilling {

    private TestBilling() {
    }

    /** While true, a purchase flow buys the chosen subscription instead of ending cancelled. */
    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    /** A subscription the account already owns, bought earlier and not yet acknowledged. */
    public static Purchase own(String packageName, String productId) {
        Purchase purchase = BillingClient.newPurchase(packageName, productId);
        BillingClient.OWNED.add(purchase);
        return purchase;
    }

    public static List<Purchase> owned() {
        return new ArrayList<>(BillingClient.OWNED);
    }

    public static void reset() {
        BillingClient.paid = false;
        BillingClient.OWNED.clear();
    }
}
