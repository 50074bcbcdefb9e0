/*
 * Drives ResultActivity against the test server as a logged-in parent. First the student pager and
 * the term list fill in. Choosing a term opens the detail panel with its marks and totals, and
 * back returns to the students. A parent with no results sees the empty message, and a rejected
 * token brings up the log-in-again dialog. The answers arrive asynchronously, so every check first
 * waits with waitFor. The helpers read the screen as flat strings, so a whole list is compared in
 * one assertEquals.
 */
package com.priviren.masterid.activities;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;
import com.priviren.masterid.utilities.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ResultActivityTest extends ServerTest {

    private ResultActivity activity;

    /**
     * Logs in before the activity is built, so the activity already finds a session; setup() takes
     * it through create, start and resume.
     */
    private void start(String username, String password) throws Exception {
        login(username, password);
        activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
    }

    /**
     * The id must name a TextView in the activity's layout; a view of another class throws
     * ClassCastException, and a missing one throws NullPointerException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's rows, each the texts of the given views joined by a space. */
    private List<String> rows(int listId, int... textIds) {
        // Only children the ListView has laid out are read, so a long list could give fewer rows
        // than its adapter holds.
        ListView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : textIds) {
                // The space goes only between texts, so subject English and mark 78 give "English
                // 78"; a row lacking one of the ids throws.
                row.append(row.length() > 0 ? " " : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private List<String> terms() {
        return rows(R.id.listViewResultTerms, R.id.tv_result_single_term);
    }

    private List<String> marks() {
        return rows(R.id.listViewResultMarks, R.id.textViewResultMarkSubject, R.id.textViewResultMarkObtain);
    }

    private void chooseTerm(int position) {
        ListView terms = activity.findViewById(R.id.listViewResultTerms);
        // The position is also passed as the item id, so a click listener that reads the id gets
        // the position.
        terms.performItemClick(terms.getChildAt(position), position, position);
        // The detail panel turning visible is the only sign that the click took effect.
        waitFor(() -> activity.findViewById(R.id.linearLayoutResultDetail).getVisibility() == View.VISIBLE);
    }

    @Test
    public void childrenAndTermsShowAndATermShowsItsMarks() throws Exception {
        start("parent1", "secret1");
        ViewPager pager = activity.findViewById(R.id.viewPagerStudent);
        // Both the adapter and the first child's two term rows must be present before the
        // fragments and rows are read.
        waitFor(() -> pager.getAdapter() != null && terms().size() == 2);
        List<String> names = new ArrayList<>();
        // Every fragment in the manager is taken as a student page, in server order; any other
        // fragment would add to the name list.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            names.add(((TextView) page.getView().findViewById(R.id.textViewStudentName)).getText().toString());
        }
        assertEquals("[Rohan Vikram Sharma, Meera Sharma]", names.toString());
        assertEquals("[First Term 2026, Mid Term 2026]", terms().toString());

        chooseTerm(0);
        waitFor(() -> marks().size() == 2);
        assertEquals("[English 78, Mathematics 91]", marks().toString());
        assertEquals("Rohan Vikram Sharma", text(R.id.textViewResultStudent));
        assertEquals("First Term 2026", text(R.id.textViewResultTerm));
        // The total 169 is 78 + 91 from the two marks, and 169/200 is 84.5, shown with two
        // decimals.
        assertEquals("169/200", text(R.id.textViewResultTotal));
        assertEquals("84.50%", text(R.id.textViewResultPercentage));
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutResultStudents).getVisibility());
    }

    @Test
    public void anotherChildsPageShowsItsTermsAndBackReturnsToThem() throws Exception {
        start("parent1", "secret1");
        ViewPager pager = activity.findViewById(R.id.viewPagerStudent);
        waitFor(() -> pager.getAdapter() != null);
        // Page 1 is the second child; her single term replaces the list, so the wait is for one
        // row.
        pager.setCurrentItem(1);
        waitFor(() -> terms().size() == 1);
        assertEquals("[Unit Test 2026]", terms().toString());

        chooseTerm(0);
        waitFor(() -> marks().size() == 1);
        assertEquals("Meera Sharma", text(R.id.textViewResultStudent));
        assertEquals("[Drawing 45]", marks().toString());

        // Back closes the detail and shows the students again instead of finishing the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutResultDetail).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutResultStudents).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noResultsAndAnEndedSessionAreShown() throws Exception {
        start("parent2", "secret2");
        waitFor(() -> activity.findViewById(R.id.textViewNoResult).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutResultStudents).getVisibility());

        // The server rejects this token, so a freshly built activity must show the dialog, which
        // is recognised by its title text.
        PrefsHelper.setToken(context, "bad");
        activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(activity.getString(R.string.message_login_again), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }
}
