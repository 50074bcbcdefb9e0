/*
 * Checks the screen that fetches notifications from the test server and shows them in the same row
 * layout as the local message list, reusing MessageListActivityTest.rows. One test holds the fetch
 * back until the first frames have run, then releases it, so the list and the clear action arrive
 * after the toolbar's menu exists. The other test spoils the token to exercise the failure path.
 */
package com.priviren.masterid.activities;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;
import com.priviren.masterid.utilities.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageNotificationListActivityTest extends ServerTest {

    @Test
    public void listsTheServersNotificationsWithTheClearAction() throws Exception {
        login("parent1", "secret1");
        // the request is held until the first frames have drawn the toolbar's menu, as on a phone
        List<Runnable> requests = new ArrayList<>();
        // Every AsyncTask queued from now on is stored in the list instead of running, so the
        // activity's request cannot finish during setup().
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        MessageNotificationListActivity activity = Robolectric.buildActivity(MessageNotificationListActivity.class).setup().get();
        // One simulated second of main-looper time lets the first frames and the menu inflation
        // happen before any response.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The held requests then run on the real thread pool, so the test has to wait for the
        // adapter.
        requests.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        RecyclerView list = activity.findViewById(R.id.recyclerViewMessages);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("14 Dec Parent-teacher meeting", "28 Nov Winter uniform"),
                MessageListActivityTest.rows(list));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_clear) != null);
    }

    @Test
    public void aFailedRequestShowsTheEmptyTextAndWhy() throws Exception {
        login("parent1", "secret1");
        // A token the server does not accept, set after login, makes the request fail.
        PrefsHelper.setToken(context, "bad");
        MessageNotificationListActivity activity = Robolectric.buildActivity(MessageNotificationListActivity.class).setup().get();
        View empty = activity.findViewById(R.id.textViewEmpty);
        waitFor(empty::isShown);
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewMessages).getVisibility());
        // The reason for the failure reaches the user as a toast.
        assertEquals(activity.getString(R.string.message_invalid_token), ShadowToast.getTextOfLatestToast());
    }
}
