/*
 * Request body asking for an SMS verification code: the purpose code and the phone number split
 * into area code and number.
 */
package com.dalredex.api.model;

/**
 * smsType 1 is sign-up, 2 is password reset.
 */
public class SMSRequestBody {
    private int smsType;
    private String areaCode;
    private String phoneNum;

    /**
     * Write-only; an unset type stays 0, which matches neither 1 nor 2.
     */
    public void setSmsType(int smsType) {
        this.smsType = smsType;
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
}
