/*
 * Shared profile shape: MomentBean extends it, so moments carry these same author fields. Identity
 * and attribute fields have getters and setters, what the user seeks is kept as int arrays and
 * "min-max" strings, and isVip, maritalStatusRange and the three pop flags have getters only, so
 * they hold only parsed values. Serializable with a fixed serialVersionUID, so adding a compatible
 * field does not break reading earlier serialized instances.
 */
package com.dalredex.api.model;

import java.io.Serializable;

/**
 * A user's profile as the server sends it. info carries InfoBean JSON; ageRange and heightRange
 * are "min-max"; isLike and isVip are int flags (> 0 = set). token is only filled by sign-in and
 * sign-up replies.
 */
public class ProfileBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private String avatarImg;
    private String avatarImgThumb;
    /**
     * Setter only; nothing here reads avatarStatus back.
     */
    private int avatarStatus;
    private int sex;
    private int age;
    private int height;
    /**
     * A single code for this user; maritalStatusRange below holds the codes sought.
     */
    private int maritalStatus;
    private int education;
    private String city;
    private String state;
    private String country;
    /**
     * Raw JSON text, not an object: reading the about-me content and its review status needs a
     * parse into InfoBean, and changing them needs the bean turned back into a string and set
     * here.
     */
    private String info;
    private int isLike;
    /**
     * Getter only, so the VIP flag reflects the parsed value and cannot be changed locally.
     */
    private int isVip;
    /**
     * seek and interested are code arrays, null until set or parsed.
     */
    private int[] seek;
    private int[] interested;
    private int[] maritalStatusRange;
    /**
     * For example, bounds 18 and 30 are held as "18-30"; splitting on "-" gives them back, and
     * null means no range.
     */
    private String ageRange;
    private String heightRange;
    /**
     * The three pop flags keep the is prefix in their field names, which Gson uses as the JSON
     * keys; their getters share those names and they default to false.
     */
    private boolean isIcePop;
    private boolean isLikedPop;
    private boolean isVisitorPop;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public void setAvatarStatus(int avatarStatus) {
        this.avatarStatus = avatarStatus;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsVip() {
        return isVip;
    }

    public int[] getSeek() {
        return seek;
    }

    public void setSeek(int[] seek) {
        this.seek = seek;
    }

    public int[] getInterested() {
        return interested;
    }

    public void setInterested(int[] interested) {
        this.interested = interested;
    }

    public int[] getMaritalStatusRange() {
        return maritalStatusRange;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public String getHeightRange() {
        return heightRange;
    }

    public void setHeightRange(String heightRange) {
        this.heightRange = heightRange;
    }

    public boolean isIcePop() {
        return isIcePop;
    }

    public boolean isLikedPop() {
        return isLikedPop;
    }

    public boolean isVisitorPop() {
        return isVisitorPop;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The JSON held in info: the about-me text and its review status (1 pending, 2 rejected).
     */
    public static class InfoBean {
        private String content;
        /**
         * An unset status is 0, which is neither 1 pending nor 2 rejected.
         */
        private int status;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
