/*
 * Request body for resetting a forgotten password: the channel type, the phone or email it applies
 * to, the verification code received and the new password.
 */
package com.dalredex.api.model;

/**
 * Forgot-password request: type 1 by phone (areaCode + phoneNum), 2 by email.
 */
public class PassResetBean {
    /**
     * Phone and email fields can both be set at once; nothing here clears the ones the chosen type
     * does not use.
     */
    private int type;
    private String areaCode;
    private String phoneNum;
    private String email;
    private String verifyCode;
    private String newPassword;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * Write-only: no getter returns the new password.
     */
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
