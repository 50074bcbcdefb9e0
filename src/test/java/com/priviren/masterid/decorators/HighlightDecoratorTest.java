/*
 * Checks which of three days each decorator marks: a Friday and a Saturday from its day list, and
 * a Monday that is not in that list.
 */
package com.priviren.masterid.decorators;

import com.priviren.masterid.R;
import com.priviren.masterid.activities.NoticeActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HighlightDecoratorTest {

    /**
     * CalendarDay months count from zero, so 2024, 4, 31 is 31 May 2024, a Friday, and 2024, 5, 1
     * is 1 June, a Saturday.
     */
    private static final CalendarDay FRIDAY = CalendarDay.from(2024, 4, 31), SATURDAY = CalendarDay.from(2024, 5, 1);
    private static final List<CalendarDay> DAYS = Arrays.asList(FRIDAY, SATURDAY);

    private static String marks(DayViewDecorator decorator) {
        // Monday 3 June is not in DAYS, so any "Mon" in the result would mean a day was marked
        // that the decorator was never given.
        return (decorator.shouldDecorate(FRIDAY) ? "Fri" : "") + (decorator.shouldDecorate(SATURDAY) ? "Sat" : "")
                + (decorator.shouldDecorate(CalendarDay.from(2024, 5, 3)) ? "Mon" : "");
    }

    /** Saturdays keep the Saturday colours against holidays and attendance marks, not against events and functions. */
    @Test
    public void saturdaysAreLeftToTheSaturdayColoursForHolidaysAndAttendance() {
        // The static colorHoliday is set to the same resource colour passed below; it is never
        // reset, so it stays set for later tests.
        NoticeActivity.colorHoliday = RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorHoliday);
        int event = RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorEvent);
        assertEquals("Fri", marks(new HighlightDecorator(NoticeActivity.colorHoliday, DAYS, true)));
        assertEquals("FriSat", marks(new HighlightDecorator(event, DAYS, true)));
        // The bold decorator leaves Saturday out even with the event colour, which the plain one
        // marks on both days.
        assertEquals("Fri", marks(new BoldHighlightDecorator(event, DAYS)));
    }
}
