package com.priviren.masterid.dto;

/**
 * A parent's profile as ProfileParser fills it: each profile key goes to the setter after the
 * one its name suggests, so getName holds the parent's image URL.
 */
public class Account {

    private String id;
    private String name;
    private String email;
    private String phone;
    private String address;
    private String city;
    private String country;
    private String postcode;
    private String avatar;
    private boolean active;

    public Account() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
