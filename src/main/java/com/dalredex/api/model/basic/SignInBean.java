/*
 * Login request body: the login type, either the phone pair or the email, and the password.
 */
package com.dalredex.api.model.basic;

/**
 * Login request: loginType 1 by phone (areaCode + phoneNum), 2 by email.
 */
public class SignInBean {
    private int loginType;
    /**
     * Fields of the unused channel still hold whatever was set; nothing clears them when loginType
     * changes.
     */
    private String areaCode;
    private String phoneNum;
    private String email;
    private String password;

    /**
     * Setter only; an unset loginType is 0, neither phone nor email.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
