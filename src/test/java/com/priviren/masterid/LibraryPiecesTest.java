/*
 * Runs under Robolectric, so real Android views, resources and display metrics exist without a
 * device. One test checks that the drawer image loader accepts only http and https URIs. Another
 * checks that the drawer placeholder is 56 dp converted at the current density. A third checks
 * that the weekday formatter gives the short name even when its Calendar starts on another
 * weekday.
 */
package com.priviren.masterid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.mikepenz.materialdrawer.b.DrawerImageLoader;
import com.mikepenz.materialdrawer.b.DrawerUIUtils;
import com.prolificinteractive.materialcalendarview.CalendarUtils;
import com.prolificinteractive.materialcalendarview.a.CalendarWeekDayFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The drawer and calendar pieces kept in the app's own sources. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * The Robolectric application gives the ImageView and the resource lookups a working context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void drawerImagesLoadOnlyFromTheWeb() {
        DrawerImageLoader loader = DrawerImageLoader.getInstance();
        ImageView view = new ImageView(context);
        // setImage reports whether it took the URI: true for both web schemes, false for local
        // file and content URIs.
        assertTrue(loader.setImage(view, Uri.parse("http://school.example/a.png"), "p"));
        assertTrue(loader.setImage(view, Uri.parse("https://school.example/a.png"), "p"));
        assertFalse(loader.setImage(view, Uri.parse("file:///sdcard/a.png"), "p"));
        assertFalse(loader.setImage(view, Uri.parse("content://media/a"), "p"));
    }

    @Test
    public void placeholderIsA56dpIcon() {
        Drawable icon = DrawerUIUtils.getPlaceHolder(context);
        // Converts dp to pixels the way the icon size is compared; at density 1.5 this is 84, at
        // 1.0 it is 56.
        int size = Math.round(56 * context.getResources().getDisplayMetrics().density);
        assertEquals(size, icon.getIntrinsicWidth());
        assertEquals(size, icon.getIntrinsicHeight());
    }

    @Test
    public void weekdayFormatterGivesTheShortName() {
        Locale before = Locale.getDefault();
        // The formatter reads Locale.getDefault, so the test pins US English to get Mon and Sun,
        // and restores the old default in finally so later tests keep theirs.
        Locale.setDefault(Locale.US);
        try {
            // A Wednesday (as CalendarUtils builds it): a set(DAY_OF_WEEK) that is lost shows "Wed".
            Calendar wednesday = CalendarUtils.getInstance(new GregorianCalendar(2026, Calendar.JANUARY, 7).getTime());
            CalendarWeekDayFormatter formatter = new CalendarWeekDayFormatter(wednesday);
            assertEquals("Mon", formatter.format(Calendar.MONDAY).toString());
            // Sunday is 1 among the Calendar constants, the low end of the range that format
            // accepts.
            assertEquals("Sun", formatter.format(Calendar.SUNDAY).toString());
        } finally {
            Locale.setDefault(before);
        }
    }
}
