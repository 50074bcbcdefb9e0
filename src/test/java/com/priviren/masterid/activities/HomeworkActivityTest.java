/*
 * Pages through a parent's children on the homework screen with the arrow buttons and checks each
 * child's homework list as loaded from the local server. The first child has two entries and the
 * second none, so the test sees both the list and the empty message, and the arrows disable at
 * either end of the pager.
 */
package com.priviren.masterid.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;
import com.priviren.masterid.dto.Record;
import com.priviren.masterid.utilities.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static com.priviren.masterid.activities.FeesActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeworkActivityTest extends ServerTest {

    @Test
    public void arrowsPageThroughTheChildrenAndLoadEachOnesHomework() throws Exception {
        login("parent1", "secret1");
        HomeworkActivity activity = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewHomework);
        // Waiting for the adapter means the first child's homework has loaded.
        waitFor(() -> list.getAdapter() != null);
        ViewPager pager = activity.findViewById(R.id.viewPagerStudent);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Rohan Vikram Sharma", text(pager, R.id.textViewStudentName));
        // The children are cached for the next screen, through Gson.
        List<Record> cached = PrefsHelper.getChildrenInfo(context);
        assertEquals("S1001", cached.get(0).getKey());
        assertEquals("Meera", cached.get(1).getLabel());
        assertEquals("Sharma", cached.get(1).getHint());

        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mathematics", text(row, R.id.tv_subjectName));
        assertEquals("Exercise 6.2: questions 1 to 10 (linear equations).", text(row, R.id.tv_subjectDescription));
        // Dates are written as day, short month, a comma, the year and a trailing space.
        assertEquals("14 Dec, 2026 ", text(row, R.id.tv_subjectSubmitDate));
        assertEquals("17 Dec, 2026 ", text(row, R.id.tv_subjectDueDate));
        View left = activity.findViewById(R.id.imageViewLeft), right = activity.findViewById(R.id.imageViewRight);
        // The left arrow starts disabled because the pager is on its first child.
        assertFalse(left.isEnabled());

        right.performClick();
        View noHomework = activity.findViewById(R.id.textViewNoHomework);
        // Moving to the second child starts another load, which shows the empty message and hides
        // the list.
        waitFor(noHomework::isShown);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(right.isEnabled());

        left.performClick();
        waitFor(list::isShown);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, noHomework.getVisibility());
        // Back on the first child the list returns and the right arrow is enabled again.
        assertTrue(right.isEnabled());
    }
}
