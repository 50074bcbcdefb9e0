/*
 * One calendar day with two flags. Both flags start false and are set independently, so a day can
 * have both, either or neither.
 */
package com.priviren.masterid.dto;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * One day of attendance: selected when absent, enabled when present.
 */
public class DayState {

    /**
     * null until set; nothing here checks that two DayState objects hold different days.
     */
    private CalendarDay day;
    private boolean selected;
    private boolean enabled;

    public DayState() {
    }

    public CalendarDay getDay() {
        return day;
    }

    public void setDay(CalendarDay day) {
        this.day = day;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
