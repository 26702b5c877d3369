/*
 * Location report request: coordinates as strings, the resolved city, state and country, and the
 * device number. Only city, state and country can be read back; the coordinates and device number
 * are write-only.
 */
package com.dalredex.api.model;

public class LocationReqBean {
    private String lat;
    private String lng;
    private String city;
    private String state;
    private String country;
    private String deviceNum;

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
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

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }
}
