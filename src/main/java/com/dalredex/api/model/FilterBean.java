/*
 * Search filter for the home list, adding to HomeReqBean's paging and position the genders,
 * marital statuses and photo statuses sought (as code arrays) and age and height bounds. Each
 * member is a plain field with a getter and setter, and nothing is checked, so a min above its max
 * or a null array passes through as set.
 */
package com.dalredex.api.model;

/**
 * Home search filters; heights are attribute indexes.
 */
public class FilterBean extends HomeReqBean {
    private int[] gender;
    private int[] maritalStatus;
    private int[] photoStatus;
    private int minAge;
    private int maxAge;
    /**
     * Both height bounds and both age bounds stay 0 when never set.
     */
    private int minHeight;
    private int maxHeight;

    public int[] getGender() {
        return gender;
    }

    public void setGender(int[] gender) {
        this.gender = gender;
    }

    public int[] getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(int[] maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public int[] getPhotoStatus() {
        return photoStatus;
    }

    public void setPhotoStatus(int[] photoStatus) {
        this.photoStatus = photoStatus;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
