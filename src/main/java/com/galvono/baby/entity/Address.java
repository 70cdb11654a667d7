package com.galvono.baby.entity;

/**
 * A place picked for a log: a short name, the full address and its coordinates (WGS-84).
 * Stored as Gson JSON in {@code BabyLog.addressInfo} and in the "addressInfo" intent extra, so
 * the field names are the stored JSON keys and must not change.
 */
public class Address {

    private String simpleAddress;
    private String detailAddress;
    private double latitude;
    private double longitude;

    public Address() {
    }

    public String getSimpleAddress() {
        return simpleAddress;
    }

    public void setSimpleAddress(String simpleAddress) {
        this.simpleAddress = simpleAddress;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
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

    @Override
    public String toString() {
        return "Address{" + simpleAddress + ", " + detailAddress + ", " + latitude + ", " + longitude + '}';
    }
}
