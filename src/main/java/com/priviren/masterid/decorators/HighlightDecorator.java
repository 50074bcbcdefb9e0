/*
 * Colours the calendar days in a fixed set. When the bold flag is set, it also makes them bold and
 * 1.4 times larger. A Saturday is skipped only when the colour equals NoticeActivity.colorHoliday,
 * so every other colour still marks the Saturdays in its set.
 */
package com.priviren.masterid.decorators;

import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.priviren.masterid.activities.NoticeActivity;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;

public class HighlightDecorator implements DayViewDecorator {

    private HashSet<CalendarDay> dates;
    private int color;
    private boolean bold;

    Calendar calendar = Calendar.getInstance();

    public HighlightDecorator(int color, Collection<CalendarDay> dates, boolean bold) {
        this.dates = new HashSet<>(dates);
        this.color = color;
        this.bold = bold;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(color));
        if (bold) {
            view.addSpan(new StyleSpan(Typeface.BOLD));
            // Scales the day label to 140% of its normal text size.
            view.addSpan(new RelativeSizeSpan(1.4f));
        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        day.copyTo(calendar);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // Example: with colour colorHoliday, a Saturday in the set gives false. With any other
        // colour, the same Saturday gives true. A day outside the set gives false either way.
        return !((color == NoticeActivity.colorHoliday) && (weekDay == Calendar.SATURDAY)) && dates.contains(day);
    }
}
