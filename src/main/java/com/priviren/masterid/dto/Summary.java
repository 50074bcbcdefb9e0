/*
 * Mutable holder for one news item's texts and links, filled through setters and read through
 * getters; a new instance has every string null and status false.
 */
package com.priviren.masterid.dto;

/**
 * One news item: the subtitle holds the title, the body the description, the footer the
 * source, the link the news URL and the title the image URL.
 */
public class Summary {

    private String subtitle;
    private String body;
    private String footer;
    private String link;
    private String title;
    private boolean status;

    /**
     * The no-argument constructor sets nothing, so readers must allow for a null in any field
     * whose setter was never called.
     */
    public Summary() {
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
