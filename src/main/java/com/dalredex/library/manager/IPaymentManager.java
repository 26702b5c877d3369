/*
 * Contract for checking unconsumed and locally stored purchases, and for reading and storing the
 * current carousel position of four privilege screens: VIP, visitor, boost and message, each
 * through its own get and set pair.
 */
package com.dalredex.library.manager;

import android.content.Context;

public interface IPaymentManager {

    void checkNotConsumePurchase(Context context);

    void checkLocalPurchase(Context context);

    int getPrivilegeCarouselIndexVip();

    void setPrivilegeCarouselIndexVip(int carouselIndexVip);

    int getPrivilegeCarouselIndexVisitor();

    void setPrivilegeCarouselIndexVisitor(int carouselIndexVisitor);

    int getPrivilegeCarouselIndexBoost();

    void setPrivilegeCarouselIndexBoost(int carouselIndexBoost);

    int getPrivilegeCarouselIndexMsg();

    void setPrivilegeCarouselIndexMsg(int neverSayHi);
}
