/*
 * Checks the notices screen for the current month against the test server's three notices: an
 * event, a function and a holiday. The painted, text and weekdays helpers come from
 * FeesActivityTest and read which calendar days carry a colour and what a view's text is. The test
 * checks the calendar marks, binds each adapter row itself to check its title, day and icon, and
 * opens one notice in its dialog. It then moves the calendar back a month, where there are no
 * notices.
 */
package com.priviren.masterid.activities;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Collections;

import static com.priviren.masterid.activities.FeesActivityTest.painted;
import static com.priviren.masterid.activities.FeesActivityTest.text;
import static com.priviren.masterid.activities.FeesActivityTest.weekdays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeActivityTest extends ServerTest {

    @Test
    public void theMonthsNoticesAreListedAndMarkedAndOneOpensInADialog() throws Exception {
        // Notices need a logged-in session, so login comes before the activity is built.
        login("parent1", "secret1");
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewNotices);
        waitFor(() -> list.isShown());
        MaterialCalendarView calendar = activity.findViewById(R.id.calendarViewNotices);
        // Holidays leave Saturdays to the Saturday colours; events and functions do not.
        assertEquals(Collections.singleton(5), painted(calendar, activity.getResources().getColor(R.color.colorEvent)));
        assertEquals(Collections.singleton(14), painted(calendar, activity.getResources().getColor(R.color.colorFunction)));
        assertEquals(weekdays(25), painted(calendar, activity.getResources().getColor(R.color.colorHoliday)));

        // Row dates print the month as the default locale's short name for the current month, so
        // the expected text is built the same way.
        String month = new DateFormatSymbols().getShortMonths()[Calendar.getInstance().get(Calendar.MONTH)];
        // The arrays follow adapter order (function, event, holiday), which is not the order of
        // their days.
        int[] icons = {R.drawable.function_drawable, R.drawable.present_attendance_drawable, R.drawable.holiday_drawable};
        String[] titles = {"Children's Day celebration", "Annual sports day", "Winter break"}, days = {"14 ", "05 ", "25 "};
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        View[] views = new View[3];
        for (int i = 0; i < 3; i++) {
            // Rows are created and bound by hand instead of read from the screen, so all three can
            // be checked whether or not they are laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            View row = views[i] = holder.itemView;
            assertEquals(titles[i], text(row, R.id.textViewNoticeTitle));
            assertEquals(days[i] + month, text(row, R.id.textViewDate));
            // getCreatedFromResId gives the drawable resource the background was made from, which
            // identifies the notice type's icon.
            assertEquals(icons[i], shadowOf(row.findViewById(R.id.imageViewDrawable).getBackground()).getCreatedFromResId());
        }

        // Clicking the bound second row runs its listener, which shows the dialog fragment tagged
        // alert-fragment once the main looper idles.
        views[1].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alert-fragment");
        View content = dialog.getDialog().getWindow().getDecorView();
        assertEquals("Annual sports day", text(content, R.id.textViewNoticeTitle));
        assertEquals("Annual sports day at the school ground from 8 am. Parents are welcome.",
                text(content, R.id.textViewNoticeDetails));
        assertEquals("OK", text(content, R.id.buttonAlert));
        dialog.dismiss();

        // The previous month has no notices, so the screen shows its empty text and the event
        // marks are cleared.
        calendar.goToPrevious();
        View empty = activity.findViewById(R.id.textViewNoNotices);
        waitFor(empty::isShown);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(painted(calendar, activity.getResources().getColor(R.color.colorEvent)).isEmpty());
    }
}
