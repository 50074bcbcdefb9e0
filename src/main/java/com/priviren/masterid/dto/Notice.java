/*
 * A bean for one stored message: a numeric id, title, description, date text and username, each
 * with a getter and setter and each null or 0 until set.
 */
package com.priviren.masterid.dto;

/**
 * A message received by push and kept in the notices table for the user who was logged in.
 */
public class Notice {

    /**
     * 0 until set; nothing here keeps ids unique.
     */
    private int id;
    private String title;
    private String description;
    private String date;
    private String username;

    public Notice() {
    }

    public int getId() {
        return id;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
