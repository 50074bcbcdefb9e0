/*
 * Paints every Saturday in the calendar with a fixed background colour and white text. No date set
 * is involved: shouldDecorate reads only the weekday, through a Calendar kept on the instance.
 */
package com.priviren.masterid.decorators;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

public class SaturdayDecorator implements DayViewDecorator {

    private static final int backgroundColor = Color.parseColor("#FFFF8A80");
    public static final int textColor = Color.WHITE;
    Calendar calendar = Calendar.getInstance();
    Drawable background;


    public SaturdayDecorator(Activity context) {
            // One drawable is built per decorator. The same instance is passed to the facade for
            // every Saturday.
            background = new ColorDrawable(backgroundColor);

    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // copyTo fills the reused Calendar with this day's date before the weekday is read.
        day.copyTo(calendar);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        return (weekDay == Calendar.SATURDAY);
    }

    @Override
    public void decorate(DayViewFacade facade) {
        facade.setBackgroundDrawable(background);
        facade.addSpan(new ForegroundColorSpan(textColor));
    }



}
