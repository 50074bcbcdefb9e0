/*
 * Tests the screen that picks a child and a month and hands over to the attendance calendar or the
 * fees list, against a local server whose data has records only for the current month. show builds
 * the picker, waits for it to load, moves the month spinner and returns the intent that Show
 * started; each test feeds that intent to the detail activity. painted and weekdays turn the
 * calendar's coloured day numbers into sets that can be compared, and the text helpers are shared
 * with other test classes.
 */
package com.priviren.masterid.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeesActivityTest extends ServerTest {

    /** Chooses the first child and this month, or the month before, on the picker, clicks Show and returns the started intent. */
    private Intent show(boolean attendance, boolean monthBefore) {
        FeesActivity activity = Robolectric.buildActivity(FeesActivity.class,
                new Intent(context, FeesActivity.class).putExtra("is_attendance", attendance)).setup().get();
        waitFor(() -> activity.findViewById(R.id.linearLayoutFees).getVisibility() == View.VISIBLE);
        Spinner month = activity.findViewById(R.id.spinnerMonth);
        // Adding 11 modulo 12 steps back one month and wraps: position 0 becomes 11 and position 5
        // becomes 4; adding 0 keeps the current month.
        month.setSelection((month.getSelectedItemPosition() + (monthBefore ? 11 : 0)) % 12);
        activity.findViewById(R.id.buttonShow).performClick();
        // The started intent is not run here; the caller builds the next activity from it.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The days of the shown month whose number the calendar paints in the colour. */
    static Set<Integer> painted(MaterialCalendarView calendar, int color) {
        Set<Integer> days = new TreeSet<>();
        // Starts from the calendar's current month, so after goToPrevious it reads the previous
        // month's days.
        collect(calendar, calendar.getCurrentDate(), color, days);
        return days;
    }

    private static void collect(View view, CalendarDay month, int color, Set<Integer> days) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), month, color, days);
            }
        } else if (view.getClass().getSimpleName().equals("DayView") && view.getVisibility() == View.VISIBLE) {
            CalendarDay day = ReflectionHelpers.callInstanceMethod(view, "getDate");
            CharSequence text = ((TextView) view).getText();
            // The grid also shows days of the neighbouring months, which are left out, and a day
            // text without spans cannot carry a colour.
            if (day.getMonth() == month.getMonth() && day.getYear() == month.getYear() && text instanceof Spanned) {
                for (ForegroundColorSpan span : ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class)) {
                    if (span.getForegroundColor() == color) {
                        days.add(day.getDay());
                    }
                }
            }
        }
    }

    /** The given days of this month that are not Saturdays, which keep the Saturday colours. */
    static Set<Integer> weekdays(Integer... days) {
        // A TreeSet sorts and drops duplicates, so it compares equal to the set painted returns
        // whatever order the arguments come in.
        Set<Integer> set = new TreeSet<>(Arrays.asList(days));
        // If the 4th of this month is a Saturday, weekdays(1, 2, 4) gives {1, 2}.
        set.removeIf(day -> CalendarDay.from(CalendarDay.today().getYear(), CalendarDay.today().getMonth(), day)
                .getCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY);
        return set;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Looks the id up from the window's decor view, so it may be anywhere in the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void attendanceMarksTheMonthsDaysAndAMonthWithoutRecordsSaysSo() throws Exception {
        login("parent1", "secret1");
        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class, show(true, false)).setup().get();
        View presentCard = activity.findViewById(R.id.cardViewPresentAttendance);
        // isShown is true only when the card and all its parents are visible, so the wait ends
        // once the attendance has been displayed.
        waitFor(presentCard::isShown);
        assertEquals("Rohan Vikram Sharma", text(activity, R.id.textViewAttendanceName));
        // Counts use the singular Day for one and Days otherwise.
        assertEquals("3 Days", text(activity, R.id.textViewPresentAttendanceCount));
        assertEquals("1 Day", text(activity, R.id.textViewAbsentAttendanceCount));
        MaterialCalendarView calendar = activity.findViewById(R.id.calendarView);
        // Days 1, 2 and 4 are painted in the event colour and day 3 in red, each set without any
        // Saturday.
        assertEquals(weekdays(1, 2, 4), painted(calendar, activity.getResources().getColor(R.color.colorEvent)));
        assertEquals(weekdays(3), painted(calendar, activity.getResources().getColor(R.color.red)));

        // The month before has no records, so both count cards hide and no day is painted.
        calendar.goToPrevious();
        View noAttendance = activity.findViewById(R.id.textViewNoAttendance);
        waitFor(noAttendance::isShown);
        assertEquals(View.GONE, presentCard.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cardViewAbsentAttendance).getVisibility());
        assertTrue(painted(calendar, activity.getResources().getColor(R.color.colorEvent)).isEmpty());
    }

    @Test
    public void feesListTheMonthsRowsAndAMonthWithoutFeesSaysSo() throws Exception {
        login("parent1", "secret1");
        FeesDetailActivity activity = Robolectric.buildActivity(FeesDetailActivity.class, show(false, false)).setup().get();
        waitFor(() -> activity.findViewById(R.id.frameLayoutFees).isShown());
        Calendar today = Calendar.getInstance();
        // Month names come from DateFormatSymbols in the default locale, so the expectations
        // follow the same locale as the screen.
        String month = new DateFormatSymbols().getMonths()[today.get(Calendar.MONTH)];
        String shortMonth = new DateFormatSymbols().getShortMonths()[today.get(Calendar.MONTH)];
        int year = today.get(Calendar.YEAR);
        assertEquals("Rohan Vikram Sharma", text(activity, R.id.textViewStudentName));
        assertEquals(month + ", " + year + " ", text(activity, R.id.textViewFeeDate));

        ListView list = activity.findViewById(R.id.listViewFees);
        // Two fee rows this month: the first paid, the second unpaid.
        assertEquals(2, list.getAdapter().getCount());
        View paid = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.linearLayoutFeesHeader).getVisibility());
        assertEquals("Rs. 2500", text(paid, R.id.textViewFees));
        assertEquals("Rs. 0", text(paid, R.id.textViewDueFees));
        assertEquals("05 " + shortMonth + ", " + year + " ", text(paid, R.id.textViewPaidDate));
        TextView paidStatus = paid.findViewById(R.id.textViewPaidStatus);
        assertEquals("Paid", paidStatus.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.green), paidStatus.getCurrentTextColor());

        // The paid row's view goes back in as convertView, so this also checks that a reused row
        // resets its header to GONE.
        View unpaid = list.getAdapter().getView(1, paid, list);
        assertEquals(View.GONE, unpaid.findViewById(R.id.linearLayoutFeesHeader).getVisibility());
        assertEquals("Rs. 800", text(unpaid, R.id.textViewFees));
        // With nothing paid, the due amount and the paid date both show N/A.
        assertEquals("N/A", text(unpaid, R.id.textViewDueFees));
        assertEquals("N/A", text(unpaid, R.id.textViewPaidDate));
        TextView unpaidStatus = unpaid.findViewById(R.id.textViewPaidStatus);
        assertEquals("Unpaid", unpaidStatus.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.red), unpaidStatus.getCurrentTextColor());

        // The previous month has no fees, so the screen shows the no-fees message and hides the
        // fee frame.
        FeesDetailActivity before = Robolectric.buildActivity(FeesDetailActivity.class, show(false, true)).setup().get();
        waitFor(() -> before.findViewById(R.id.progressViewText).isShown());
        assertEquals(before.getString(R.string.message_no_fees), text(before, R.id.progressViewText));
        assertEquals(View.GONE, before.findViewById(R.id.frameLayoutFees).getVisibility());
    }
}
