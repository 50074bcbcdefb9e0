/*
 * Name, page URL and image URL as text, plus a boolean status that starts false.
 */
package com.priviren.masterid.dto;

/**
 * One offer: its name, image URL and page URL.
 */
public class Option {

    private String name;
    private String url;
    private String image;
    private boolean status;

    public Option() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
