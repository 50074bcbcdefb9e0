/*
 * Pairs one calendar day with two flags that are set independently; nothing here keeps them
 * exclusive, so a day can carry both or neither.
 */
package com.priviren.masterid.dto;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * One day of attendance, marked absent or present.
 */
public class DayState {

    /**
     * Months are zero-based as in CalendarDay, so a March day from the attendance parser has month
     * 2.
     */
    private CalendarDay day;
    private boolean absent;
    private boolean present;

    public DayState() {
    }

    public CalendarDay getDay() {
        return day;
    }

    public void setDay(CalendarDay day) {
        this.day = day;
    }

    public boolean isAbsent() {
        return absent;
    }

    public void setAbsent(boolean absent) {
        this.absent = absent;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }
}
