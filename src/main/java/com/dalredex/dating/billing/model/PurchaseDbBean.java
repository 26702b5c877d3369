/*
 * Row object for stored purchases: a numeric id key, the owning user id, the order id, the
 * purchase's original JSON and a confirmation flag that starts false. PurchaseRepository looks
 * rows up by id, by user id and by order id through the generated DAO.
 */
package com.dalredex.dating.billing.model;

public class PurchaseDbBean {

    private long id;

    private String userId;
    private String mOrderId;
    private String mOriginalJson;
    private boolean isConfirmed = false;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getmOrderId() {
        return mOrderId;
    }

    public void setmOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public String getmOriginalJson() {
        return mOriginalJson;
    }

    public void setmOriginalJson(String mOriginalJson) {
        this.mOriginalJson = mOriginalJson;
    }

    public boolean isConfirmed() {
        return isConfirmed;
    }

    public void setConfirmed(boolean confirmed) {
        isConfirmed = confirmed;
    }

    /**
     * The getIs/setIs and getM/setM accessors below are second names for the same fields as
     * isConfirmed, getmOriginalJson and getmOrderId, so a write through either name is seen
     * through both.
     */
    public boolean getIsConfirmed() {
        return this.isConfirmed;
    }

    public void setIsConfirmed(boolean isConfirmed) {
        this.isConfirmed = isConfirmed;
    }

    public String getMOriginalJson() {
        return this.mOriginalJson;
    }

    public void setMOriginalJson(String mOriginalJson) {
        this.mOriginalJson = mOriginalJson;
    }

    public String getMOrderId() {
        return this.mOrderId;
    }

    public void setMOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

}
