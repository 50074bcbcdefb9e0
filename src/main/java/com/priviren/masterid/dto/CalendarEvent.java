/*
 * Holds one school notice as the calendar screen uses it, with an empty constructor and plain
 * accessors and no logic of its own, so every field stays null or false until a parser sets it.
 */
package com.priviren.masterid.dto;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * One notice on the calendar; reminder marks an event and all-day a notice.
 */
public class CalendarEvent {

    private String id;
    private String title;
    private String description;
    private boolean function;
    /**
     * The notices test expects an events type title to set only reminder, a functions title to set
     * neither flag, and any other title to set allDay.
     */
    private boolean reminder;
    private boolean allDay;
    private String date;
    /**
     * May stay null: the notices test expects a notice whose date cannot be read to keep a null
     * day while still being listed.
     */
    private CalendarDay day;

    public CalendarEvent() {
    }

    public void setId(String id) {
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

    public void setFunction(boolean function) {
        this.function = function;
    }

    public boolean isReminder() {
        return reminder;
    }

    public void setReminder(boolean reminder) {
        this.reminder = reminder;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public CalendarDay getDay() {
        return day;
    }

    public void setDay(CalendarDay day) {
        this.day = day;
    }
}
