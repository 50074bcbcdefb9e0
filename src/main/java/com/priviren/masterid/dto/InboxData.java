/*
 * Two DayState lists plus two text fields. The counts kept as text are not derived from the lists,
 * so they stay as set even if a list changes afterwards.
 */
package com.priviren.masterid.dto;

import java.util.List;

/**
 * A month of attendance: the primary items are the present days and the secondary items the
 * absent days; the title holds the present count and the message the absent count.
 */
public class InboxData {

    /**
     * Both lists are stored as given, without copying, and are null until set.
     */
    private List<DayState> primaryItems;
    private List<DayState> secondaryItems;
    private String title;
    /**
     * Text, not a number; a count must be parsed before any arithmetic with it.
     */
    private String message;

    public InboxData() {
    }

    public List<DayState> getPrimaryItems() {
        return primaryItems;
    }

    public void setPrimaryItems(List<DayState> primaryItems) {
        this.primaryItems = primaryItems;
    }

    public List<DayState> getSecondaryItems() {
        return secondaryItems;
    }

    public void setSecondaryItems(List<DayState> secondaryItems) {
        this.secondaryItems = secondaryItems;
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
}
