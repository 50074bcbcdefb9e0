/*
 * Checks the locally stored message list. FcmListenerServiceTest.push feeds in notices as if they
 * came by push, each tagged with the user PrefsHelper names as logged in at that moment.
 * MessageListActivity then lists only the current user's rows, with the later-pushed notice on
 * top. Swipe and the clear menu both delete through NoticeDao, and the test confirms each deletion
 * by reading the store afresh.
 */
package com.priviren.masterid.activities;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;
import com.priviren.masterid.notices.NoticeDao;
import com.priviren.masterid.utilities.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.priviren.masterid.service.FcmListenerServiceTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageListActivityTest extends ServerTest {

    /** Each row's date and title, top to bottom. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
            // this helper only works for lists short enough to fit on the screen.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.textViewDate)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textViewMessageTitle)).getText());
        }
        return rows;
    }

    @Test
    public void pushedNoticesShowForTheUserAndSwipeAndClearDeleteThem() {
        // The parent2 notice must not appear below, which shows the list filters by the user who
        // was logged in when each notice arrived.
        PrefsHelper.setLoggedUsername(context, "parent2");
        push("notice", "3", "Fee reminder");
        PrefsHelper.setLoggedUsername(context, "parent1");
        push("notice", "1", "Sports day");
        push("feedback", "2", "Book fair", "send_date", "2026-12-20");

        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewMessages);
        assertEquals(Arrays.asList("20 Dec Book fair", "14 Dec Sports day"), rows(list));

        // The test calls the activity's swipe callback directly instead of simulating a drag;
        // idling the looper lets the removal reach the adapter.
        activity.swipeCallback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(Arrays.asList("14 Dec Sports day"), rows(list));
        assertEquals(1, new NoticeDao(context).getMessages("parent1").size());

        // Clear asks for confirmation in an alert, and pressing its positive button empties the
        // store.
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.clear_title),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // An empty list swaps the RecyclerView for the empty text and hides the clear action.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewEmpty).getVisibility());
        assertFalse(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_clear).isVisible());
        assertTrue(new NoticeDao(context).getMessages("parent1").isEmpty());
    }
}
