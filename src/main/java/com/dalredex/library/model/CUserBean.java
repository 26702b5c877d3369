/*
 * Holds the signed-in user's fields and keeps the row key id tied to userId. Both fromProfile and
 * update pass userId through setUserId, which sets id only when userId parses as a non-negative
 * long; otherwise id keeps its old value. update maps string keys onto fields and parses numeric
 * ones with toInt, which turns empty or malformed text into 0.
 */
package com.dalredex.library.model;

import android.text.TextUtils;

import com.dalredex.api.model.ProfileBean;

/**
 * The signed-in user kept in the local DB (table C_USER_BEAN). The key is the numeric form of
 * userId when it has one, so saving the same user again replaces the row. random holds the
 * password used for silent re-login; gold is the VIP flag (> 0).
 */
public class CUserBean {
    /**
     * Row key; null until set directly or derived from a numeric userId.
     */
    private Long id;
    private String userId;
    private String userName;
    private String avatarImg;
    private String avatarImgThumb;
    private String token;
    /**
     * Filled from the profile's isVip value in fromProfile.
     */
    private int gold;
    private String email;
    private String areaCode;
    private String phoneNum;
    private String random;
    private int registerType;

    public CUserBean() {
    }

    /**
     * Full constructor; the id given here is not checked against userId.
     */
    public CUserBean(Long id, String userId, String userName, String avatarImg, String avatarImgThumb,
                     String token, int gold, String email, String areaCode, String phoneNum,
                     String random, int registerType) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.avatarImg = avatarImg;
        this.avatarImgThumb = avatarImgThumb;
        this.token = token;
        this.gold = gold;
        this.email = email;
        this.areaCode = areaCode;
        this.phoneNum = phoneNum;
        this.random = random;
        this.registerType = registerType;
    }

    /**
     * Copies the server profile (login, register or profile-details reply) into this user.
     */
    public CUserBean fromProfile(ProfileBean profile) {
        // A null profile leaves every field unchanged.
        if (profile == null) {
            return this;
        }
        // Goes through the setter so id follows the new userId.
        setUserId(profile.getUserId());
        userName = profile.getUserName();
        avatarImg = profile.getAvatarImg();
        avatarImgThumb = profile.getAvatarImgThumb();
        // email, areaCode, phoneNum, random and registerType are not part of the profile copy and
        // keep their values.
        gold = profile.getIsVip();
        token = profile.getToken();
        return this;
    }

    /**
     * Sets one field by key; keys are the field names plus those sent by the settings screens
     * ("random_str" and "newPassword" update the stored password, the old "password" is dropped).
     */
    public void update(String key, String value) {
        // Null or empty keys change nothing; unknown keys reach default and are ignored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (key) {
            case "userId":
                setUserId(value);
                break;
            case "userName":
                userName = value;
                break;
            case "avatarImg":
                avatarImg = value;
                break;
            case "avatarImgThumb":
                avatarImgThumb = value;
                break;
            case "token":
                token = value;
                break;
            case "gold":
                // e.g. "3" gives 3, " 1 " gives 1 after trimming, "vip" gives 0.
                gold = toInt(value);
                break;
            case "email":
                email = value;
                break;
            case "areaCode":
                areaCode = value;
                break;
            case "phoneNum":
                phoneNum = value;
                break;
            // All three keys write the same field.
            case "random":
            case "random_str":
            case "newPassword":
                random = value;
                break;
            case "registerType":
                registerType = toInt(value);
                break;
            default:
                break;
        }
    }

    /**
     * Never throws: null, empty, non-numeric or out-of-int-range text all give 0.
     */
    private static int toInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * isDigitsOnly rejects signs and spaces; a digit string too large for a long, such as twenty
     * nines, fails parseLong and also yields null.
     */
    private static Long toId(String userId) {
        if (TextUtils.isEmpty(userId) || !TextUtils.isDigitsOnly(userId)) {
            return null;
        }
        try {
            return Long.parseLong(userId);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * e.g. setUserId("12345") sets id to 12345; a later setUserId("abc") changes userId but id
     * stays 12345.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        Long key = toId(userId);
        if (key != null) {
            id = key;
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarImg() {
        return avatarImg;
    }

    public void setAvatarImg(String avatarImg) {
        this.avatarImg = avatarImg;
    }

    public String getAvatarImgThumb() {
        return avatarImgThumb;
    }

    public void setAvatarImgThumb(String avatarImgThumb) {
        this.avatarImgThumb = avatarImgThumb;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }
}
