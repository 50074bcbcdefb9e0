/*
 * An id and title pair; the id is 0 and the title null until set.
 */
package com.priviren.masterid.dto;

/**
 * A term of a student's results.
 */
public class Banner {

    private int id;
    private String title;

    public Banner() {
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
}
