/*
 * Country entry with a nullable Long id, its code, a hot rank and coordinates; name and selection
 * come from the base class. The full constructor fills the inherited name field and leaves
 * selection null.
 */
package com.dalredex.library.model;

/**
 * Country row of the region DB. isHot is 0 for ordinary countries; higher values list first.
 */
public class CountryBean extends BaseRegionBean {
    /**
     * Null after the no-argument constructor until assigned.
     */
    private Long id;
    /**
     * The code that StateBean.country and CityBean.country hold.
     */
    private String code;
    private int isHot;
    private double latitude;
    private double longitude;

    public CountryBean() {
    }

    public CountryBean(Long id, String code, String name, int isHot, double latitude, double longitude) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.isHot = isHot;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
