package com.priviren.masterid.activities;

import android.support.v7.widget.RecyclerView;

import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class MessageNotificationListActivityTest extends ServerTest {

    @Test
    public void listsTheServersNotifications() throws Exception {
        login("parent1", "secret1");
        RecyclerView list = Robolectric.buildActivity(MessageNotificationListActivity.class).setup().get()
                .findViewById(R.id.recyclerViewMessages);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("14 Dec Parent-teacher meeting", "28 Nov Winter uniform"),
                MessageListActivityTest.rows(list));
    }
}
