package com.prolificinteractive.materialcalendarview.a;

import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import java.util.Calendar;
import java.util.Locale;

/**
 * Different type of default formatter that formats a day into a short weekday name
 */
public class CalendarWeekDayFormatter implements WeekDayFormatter {

    private final Calendar calendar;

    public CalendarWeekDayFormatter() {
        this(com.prolificinteractive.materialcalendarview.CalendarUtils.getInstance());
    }

    public CalendarWeekDayFormatter(Calendar calendar) {
        // Completes the fields, or the first set(DAY_OF_WEEK) is lost to the day of the month.
        calendar.get(Calendar.DAY_OF_WEEK);
        this.calendar = calendar;
    }

    /**
     * Moves the held Calendar to the weekday, using Calendar constants SUNDAY = 1 to SATURDAY = 7;
     * the name follows the current default locale.
     */
    @Override
    public CharSequence format(int day) {
        calendar.set(Calendar.DAY_OF_WEEK, day);
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }

}
