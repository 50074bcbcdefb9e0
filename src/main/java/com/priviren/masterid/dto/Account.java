/*
 * A mutable bean with a no-argument constructor and one setter per field, so a parser can create
 * it empty and fill it one key at a time. Nothing is checked or derived between fields.
 */
package com.priviren.masterid.dto;

/**
 * A parent's profile as ProfileParser fills it, one profile key to each field; getAvatar holds
 * the parent's image URL.
 */
public class Account {

    /**
     * All text fields start null and stay null for any key that is never set.
     */
    private String id;
    private String name;
    private String email;
    private String schoolLogo;
    private String schoolEmail;
    private String schoolWebUrl;
    private String schoolAddress;
    private String schoolContactNumber;
    private String avatar;
    /**
     * false until setActive(true) is called, so an account whose flag is never set reads as
     * inactive.
     */
    private boolean active;

    public Account() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSchoolLogo(String schoolLogo) {
        this.schoolLogo = schoolLogo;
    }

    public void setSchoolEmail(String schoolEmail) {
        this.schoolEmail = schoolEmail;
    }

    public void setSchoolWebUrl(String schoolWebUrl) {
        this.schoolWebUrl = schoolWebUrl;
    }

    public void setSchoolAddress(String schoolAddress) {
        this.schoolAddress = schoolAddress;
    }

    public void setSchoolContactNumber(String schoolContactNumber) {
        this.schoolContactNumber = schoolContactNumber;
    }

    public String getAvatar() {
        return avatar;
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
