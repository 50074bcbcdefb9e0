/*
 * Marks the calendar days in a fixed set with one colour and bold text, but leaves Saturdays
 * unmarked even when they are in the set. The calendar widget calls shouldDecorate for each day
 * and then applies decorate to the days that pass.
 */
package com.priviren.masterid.decorators;

import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;

public class BoldHighlightDecorator implements DayViewDecorator {

    /**
     * This is a copy of the constructor argument, so later changes to the caller's collection do
     * not change which days match.
     */
    private HashSet<CalendarDay> dates;
    private int color;
    Calendar calendar = Calendar.getInstance();

    public BoldHighlightDecorator(int color, Collection<CalendarDay> dates) {
        this.dates = new HashSet<>(dates);
        this.color = color;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(color));
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // One Calendar is reused for every day. copyTo overwrites its date before the weekday is
        // read.
        day.copyTo(calendar);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        boolean saturday = (weekDay == Calendar.SATURDAY);
        if (saturday) {
            return false;
        }

        return dates.contains(day);
    }
}
