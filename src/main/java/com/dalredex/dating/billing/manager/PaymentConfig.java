/*
 * Holds process-wide billing settings in one lazily created instance. It keeps a string map filled
 * through put and read through getSku, a default SKU, and four carousel positions that
 * PaymentManagerImp reads and writes. Only the instance reference is guarded; the map and other
 * fields are read and written without locking, so callers share whatever values were last set.
 */
package com.dalredex.dating.billing.manager;

import java.util.HashMap;
import java.util.Map;

public class PaymentConfig {

    /**
     * SKU id constants; defaultSku starts as SKU_6M until setDefaultSku replaces it.
     */
    public static final String SKU_1M = "sku_1m";
    public static final String SKU_2M = "sku_2m";
    public static final String SKU_3M = "sku_3m";
    public static final String SKU_6M = "sku_6m";
    public static final String SKU_12M = "sku_12m";
    public static final String SKU_1M_M = "sku_1m_m";
    public static final String SKU_3M_M = "sku_3m_m";
    public static final String SKU_6M_M = "sku_6m_m";
    public static final String SKU_12M_M = "sku_12m_m";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private volatile static PaymentConfig mInstance;

    private Map<String, String> mPaymentConfig = new HashMap<>();
    private String defaultSku = SKU_6M;
    /**
     * Carousel positions default to 0 through 3, one per privilege kind, and each can be
     * overwritten on its own.
     */
    private int privilegeCarouselIndexMsg = 0;
    private int privilegeCarouselIndexBoost = 1;
    private int privilegeCarouselIndexVisitor = 2;
    private int privilegeCarouselIndexVip = 3;

    private PaymentConfig() {
    }

    public static PaymentConfig getInstance() {
        if (null == mInstance) {
            synchronized (PaymentConfig.class) {
                if (null == mInstance) {
                    mInstance = new PaymentConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * Empties only the SKU map; defaultSku and the carousel indices keep their values.
     */
    public void clear() {
        mPaymentConfig.clear();
    }

    public void put(String key, String value) {
        mPaymentConfig.put(key, value);
    }

    /**
     * Returns an empty string for a missing key instead of null, so callers can test with isEmpty;
     * a key explicitly put with a null value still returns null.
     */
    public String getSku(String key) {
        if (mPaymentConfig.containsKey(key)) {
            return mPaymentConfig.get(key);
        }
        return "";
    }

    public String getDefaultSku() {
        return defaultSku;
    }

    public void setDefaultSku(String defaultSku) {
        this.defaultSku = defaultSku;
    }

    public int getPrivilegeCarouselIndexMsg() {
        return privilegeCarouselIndexMsg;
    }

    public void setPrivilegeCarouselIndexMsg(int privilegeCarouselIndexMsg) {
        this.privilegeCarouselIndexMsg = privilegeCarouselIndexMsg;
    }

    public int getPrivilegeCarouselIndexBoost() {
        return privilegeCarouselIndexBoost;
    }

    public void setPrivilegeCarouselIndexBoost(int privilegeCarouselIndexBoost) {
        this.privilegeCarouselIndexBoost = privilegeCarouselIndexBoost;
    }

    public int getPrivilegeCarouselIndexVisitor() {
        return privilegeCarouselIndexVisitor;
    }

    public void setPrivilegeCarouselIndexVisitor(int privilegeCarouselIndexVisitor) {
        this.privilegeCarouselIndexVisitor = privilegeCarouselIndexVisitor;
    }

    public int getPrivilegeCarouselIndexVip() {
        return privilegeCarouselIndexVip;
    }

    public void setPrivilegeCarouselIndexVip(int privilegeCarouselIndexVip) {
        this.privilegeCarouselIndexVip = privilegeCarouselIndexVip;
    }
}
