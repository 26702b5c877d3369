/*
 * City entry with its own numeric id, the codes of its country and state, and coordinates; name
 * and selection live in the shared base class. The full constructor writes the inherited name
 * field directly and leaves selection null.
 */
package com.dalredex.library.model;

/**
 * City row of the region DB; country and region hold the country and state codes.
 */
public class CityBean extends BaseRegionBean {
    /**
     * Primitive, so the no-argument constructor leaves it 0, unlike the nullable Long ids of the
     * country and state rows.
     */
    private long id;
    private String country;
    private String region;
    /**
     * Stored as doubles here, while LocationBean keeps coordinates as text.
     */
    private double latitude;
    private double longitude;

    public CityBean() {
    }

    public CityBean(long id, String name, String country, String region, double latitude, double longitude) {
        this.id = id;
        this.name = name;
        this.country = country;
        this.region = region;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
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
