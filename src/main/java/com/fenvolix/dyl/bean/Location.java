/*
 * Holds one place, filled through its setters, from which the main screen's title shows the
 * district or, failing that, the city; the coordinates are read back through the getters.
 */
package com.fenvolix.dyl.bean;

/**
 * A located or chosen place; addressCode is the district adcode sent to the server. Latitude and
 * longitude stay 0 when unknown.
 */
public class Location {

    private String address;
    private String addressCode;
    private String city;
    private String cityCode;
    private String country;
    private String province;
    /**
     * MainActivity shows this district name first and falls back to the city when it is null.
     */
    private String district;
    /**
     * This is a primitive double, so an unset coordinate reads as 0 rather than null.
     */
    private double latitude;
    private double longitude;

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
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
