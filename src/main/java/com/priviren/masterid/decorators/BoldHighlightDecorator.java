package com.priviren.masterid.decorators;

import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.i;
import com.prolificinteractive.materialcalendarview.j;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;

/**
 * Always bold, with no size change. Unlike HighlightDecorator it never matches a Saturday,
 * whatever its color.
 */
public class BoldHighlightDecorator implements i {

    private HashSet<CalendarDay> dates;
    private int color;
    Calendar calendar = Calendar.getInstance();

    public BoldHighlightDecorator(int color, Collection<CalendarDay> dates) {
        this.dates = new HashSet<>(dates);
        this.color = color;
    }

    @Override
    public void a(j view) {
        view.a(new ForegroundColorSpan(color));
        view.a(new StyleSpan(Typeface.BOLD));
    }

    @Override
    public boolean a(CalendarDay day) {
        day.b(calendar);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        boolean saturday = (weekDay == Calendar.SATURDAY);
        // Saturday is rejected before the set lookup, so a Saturday listed in dates stays
        // unhighlighted.
        if (saturday) {
            return false;
        }

        return dates.contains(day);
    }
}
