/*
 * A mutable bean of nine text fields, each with its own getter and setter. Nothing is validated,
 * trimmed or combined, and no field depends on another, so every value reads back exactly as it
 * was set.
 */
package com.priviren.masterid.dto;

/**
 * The header of a result: student, institute, programme, grade, term and totals, as
 * ResultParser sets them.
 */
public class Address {

    /**
     * Every field starts null; an unset field reads back as null, not as an empty string, so
     * callers that display these values must handle null.
     */
    private String line1;
    private String line2;
    private String city;
    private String state;
    private String zip;
    private String country;
    private String landmark;
    private String ward;
    private String district;

    /**
     * Leaves all nine fields null; the object is filled entirely through the setters.
     */
    public Address() {
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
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

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getWard() {
        return ward;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
