/*
 * Holds three text fields and a list of Banner items, all set from outside. Nothing here builds or
 * sorts the list.
 */
package com.priviren.masterid.dto;

import java.util.List;

/**
 * A student with results: the group code holds the name, the group name the student id and
 * the description the photo URL; the banners are the terms.
 */
public class Group {

    private String groupCode;
    private String groupName;
    private String description;
    private List<Banner> banners;

    public Group() {
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    /**
     * Stores the given list reference without copying, so later changes made through the caller's
     * list show up here; getBanners returns that same list, or null if it was never set.
     */
    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }
}
