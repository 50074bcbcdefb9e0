/*
 * Plain holder for one news item, with six fields set one by one through setters; the empty
 * constructor leaves the strings null and status false.
 */
package com.priviren.masterid.dto;

/**
 * One news item; image is the URL of its picture.
 */
public class Summary {

    private String title;
    private String description;
    private String source;
    private String newsUrl;
    /**
     * Holds the address only as text; nothing here checks or loads it, so an empty or malformed
     * value reaches whatever view shows the picture.
     */
    private String image;
    private boolean status;

    public Summary() {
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
