/*
 * Implements IPaymentManager by delegation and holds no state of its own. The two purchase checks
 * go to the IabManager obtained for the given context. Every carousel index getter and setter
 * forwards to the PaymentConfig singleton, so all instances see and change the same values.
 */
package com.dalredex.dating.billing.manager;

import android.content.Context;

import com.dalredex.library.manager.IPaymentManager;

public class PaymentManagerImp implements IPaymentManager {

    @Override
    public void checkNotConsumePurchase(Context context) {
        // The context is used only to obtain the IabManager; the check itself runs inside
        // IabManager.
        IabManager.getInstance(context).checkNotConsumePurchase();
    }

    @Override
    public void checkLocalPurchase(Context context) {
        IabManager.getInstance(context).checkLocalPurchase();
    }

    @Override
    public int getPrivilegeCarouselIndexMsg() {
        return PaymentConfig.getInstance().getPrivilegeCarouselIndexMsg();
    }

    /**
     * Writes straight into the shared PaymentConfig, so later reads from this or any other
     * instance see the new index.
     */
    @Override
    public void setPrivilegeCarouselIndexMsg(int privilegeCarouselIndexMsg) {
        PaymentConfig.getInstance().setPrivilegeCarouselIndexMsg(privilegeCarouselIndexMsg);
    }

    @Override
    public int getPrivilegeCarouselIndexBoost() {
        return PaymentConfig.getInstance().getPrivilegeCarouselIndexBoost();
    }

    @Override
    public void setPrivilegeCarouselIndexBoost(int privilegeCarouselIndexBoost) {
        PaymentConfig.getInstance().setPrivilegeCarouselIndexBoost(privilegeCarouselIndexBoost);
    }

    @Override
    public int getPrivilegeCarouselIndexVisitor() {
        return PaymentConfig.getInstance().getPrivilegeCarouselIndexVisitor();
    }

    @Override
    public void setPrivilegeCarouselIndexVisitor(int privilegeCarouselIndexVisitor) {
        PaymentConfig.getInstance().setPrivilegeCarouselIndexVisitor(privilegeCarouselIndexVisitor);
    }

    @Override
    public int getPrivilegeCarouselIndexVip() {
        return PaymentConfig.getInstance().getPrivilegeCarouselIndexVip();
    }

    @Override
    public void setPrivilegeCarouselIndexVip(int privilegeCarouselIndexVip) {
        PaymentConfig.getInstance().setPrivilegeCarouselIndexVip(privilegeCarouselIndexVip);
    }
}
