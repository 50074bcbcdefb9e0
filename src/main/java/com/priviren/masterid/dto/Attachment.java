/*
 * Holds one item's id, title, message, new flag and send date as a reader sets them. The send date
 * is kept as text, exactly as given.
 */
package com.priviren.masterid.dto;

/**
 * One notification from the server, as NotificationHandler reads it.
 */
public class Attachment {

    private int id;
    private String title;
    private String message;
    /**
     * Starts false, like id starts at 0, until the matching setter runs; the setter is named
     * setNew, not setIsNew.
     */
    private boolean isNew;
    private String sendDate;

    public Attachment() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }
}
