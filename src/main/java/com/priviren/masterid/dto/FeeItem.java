/*
 * One fee line: the amount as an int, then status, paid date and due amount as text. fee starts at
 * 0 and the others null.
 */
package com.priviren.masterid.dto;

/**
 * One fee of a month.
 */
public class FeeItem {

    private int fee;
    private String paidStatus;
    private String paidDate;
    /**
     * Unlike fee, this is text, so any arithmetic with it needs parsing first.
     */
    private String dueFee;

    public FeeItem() {
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getPaidStatus() {
        return paidStatus;
    }

    public void setPaidStatus(String paidStatus) {
        this.paidStatus = paidStatus;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

    public String getDueFee() {
        return dueFee;
    }

    public void setDueFee(String dueFee) {
        this.dueFee = dueFee;
    }
}
