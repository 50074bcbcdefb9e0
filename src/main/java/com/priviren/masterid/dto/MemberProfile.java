/*
 * Holds a student's identity fields, a month, a year and that month's FeeItem list, all set from
 * outside.
 */
package com.priviren.masterid.dto;

import java.util.List;

/**
 * A student's fees for one month.
 */
public class MemberProfile {

    private int code;
    private String name;
    private String photo;
    /**
     * An int while year is text; whether it counts months from 0 or from 1 depends on the code
     * that sets it.
     */
    private int month;
    private String year;
    /**
     * Stored by reference, so changes made through the caller's list show up here; null until set.
     */
    private List<FeeItem> fees;

    public MemberProfile() {
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<FeeItem> getFees() {
        return fees;
    }

    public void setFees(List<FeeItem> fees) {
        this.fees = fees;
    }
}
