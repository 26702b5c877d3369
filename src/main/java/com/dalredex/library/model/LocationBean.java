/*
 * Carries one chosen place as a Serializable value: country and state each as a code plus a
 * display name, the city as an id plus a name, then a zip code and coordinates. It has only
 * getters and setters, so nothing keeps codes and names in step. Every field starts null except
 * cityId, which starts at 0 rather than -1.
 */
package com.dalredex.library.model;

import java.io.Serializable;

/**
 * A picked or geocoded place. Codes come from the region DB; a cityId of -1 means "all cities".
 * Latitude and longitude are kept as text.
 */
public class LocationBean implements Serializable {
    /**
     * Fixed so serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String countryCode;
    private String countryName;
    /**
     * Corresponds to a StateBean code.
     */
    private String regionCode;
    private String stateName;
    private long cityId;
    private String cityName;
    private String zipCode;
    /**
     * Text form: callers must parse it before any arithmetic.
     */
    private String latitude;
    private String longitude;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
