/*
 * Runs the alarm receiver twice for a logged-in parent. The first run posts the server's unread
 * count as a notification that opens the notification list. The second run comes after that list
 * has been opened and finds nothing to post. No notification appears when nothing is posted, so
 * the second run is awaited by counting the receiver's logged replies instead.
 */
package com.priviren.masterid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;
import com.priviren.masterid.activities.MessageNotificationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmReceiverTest extends ServerTest {

    /** How many count replies the receiver's listener was given (it logs each). */
    private int answers() {
        // Counts the receiver's log lines that begin with onAPiResponseObtained, one per count
        // reply.
        return (int) ShadowLog.getLogsForTag(AlarmReceiver.class.getName()).stream()
                .filter(item -> item.msg.startsWith("onAPiResponseObtained")).count();
    }

    @Test
    public void alarmNotifiesTheNewMessageCountOnlyWhenThereIsOne() throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        login("parent1", "secret1");
        new AlarmReceiver().onReceive(context, new Intent());
        waitFor(() -> notifications.size() == 1);
        // The receiver posts under notification id 2.
        Notification notification = notifications.getNotification(2);
        assertEquals("New message", shadowOf(notification).getContentTitle().toString());
        // The server's count of 2 is put into the text as it stands, so the noun does not change.
        assertEquals("You have 2 new message", shadowOf(notification).getContentText().toString());
        assertEquals(MessageNotificationListActivity.class.getName(), FcmListenerServiceTest.opens(notification));

        // the notification list marks them read: the next alarm finds none
        manager.cancelAll();
        RecyclerView list = Robolectric.buildActivity(MessageNotificationListActivity.class).setup().get()
                .findViewById(R.id.recyclerViewMessages);
        // The list must have loaded before the second alarm asks for the count.
        waitFor(() -> list.getAdapter() != null);
        new AlarmReceiver().onReceive(context, new Intent());
        // Two replies in all: the first alarm's and this one.
        waitFor(() -> answers() == 2);
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
