/*
 * State entry with a nullable Long id, its own code, the code of its country, and coordinates;
 * name and selection live in the base class. The full constructor fills the inherited name field
 * and leaves selection null.
 */
package com.dalredex.library.model;

/**
 * State/region row of the region DB; country holds the country code.
 */
public class StateBean extends BaseRegionBean {
    private Long id;
    /**
     * The code that CityBean.region holds.
     */
    private String code;
    private String country;
    private double latitude;
    private double longitude;

    public StateBean() {
    }

    public StateBean(Long id, String code, String name, String country, double latitude, double longitude) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.country = country;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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
