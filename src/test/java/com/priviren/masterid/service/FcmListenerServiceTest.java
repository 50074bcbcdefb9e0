/*
 * Delivers data pushes straight to a freshly created FcmListenerService and checks what each kind
 * leaves behind. A notice is stored for the logged-in user and shown in a custom view that opens
 * the message list. A repeated notice id is neither stored nor shown again. A photo approval saves
 * the parent's image URL, stores no notice and opens the main screen. AlarmReceiverTest shares
 * opens to learn which activity a notification starts.
 */
package com.priviren.masterid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;
import com.priviren.masterid.activities.MainActivity;
import com.priviren.masterid.activities.MessageListActivity;
import com.priviren.masterid.dto.Notice;
import com.priviren.masterid.notices.NoticeDao;
import com.priviren.masterid.utilities.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FcmListenerServiceTest extends ServerTest {

    /** Delivers a push as the push host does, to a new service. */
    public static void push(String type, String id, String title, String... more) {
        // Every push carries the same base keys; message is the title plus " text", so Sports day
        // gives Sports day text.
        Map<String, String> data = new HashMap<>();
        data.put("notificationType", type);
        // A null id is kept as null in the HashMap, which the photo approval push relies on.
        data.put("notificationid", id);
        data.put("title", title);
        data.put("message", title + " text");
        data.put("send_date", "2026-12-14");
        data.put("isEvent", "false");
        // The extra arguments are key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < more.length; i += 2) {
            data.put(more[i], more[i + 1]);
        }
        // Each push gets a new service, so the duplicate check cannot rest on the service
        // instance.
        Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The screen the notification's content intent opens. */
    static String opens(Notification notification) {
        // The saved intents form a back stack, and the last one is the screen shown on top.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1].getComponent().getClassName();
    }

    private TextView shownTitle(Notification notification) {
        // The custom view is inflated into a throwaway parent so its title can be read as drawn.
        View view = notification.contentView.apply(context, new FrameLayout(context));
        return (TextView) view.findViewById(R.id.textViewNotificationTitle);
    }

    @Test
    public void noticeIsStoredOnceAndNotifiedOpeningMessages() {
        PrefsHelper.setLoggedUsername(context, "parent1");
        push("notice", "7", "Sports day");
        List<Notice> stored = new NoticeDao(context).getMessages("parent1");
        assertEquals(1, stored.size());
        assertEquals("Sports day", stored.get(0).getTitle());
        assertEquals("Sports day text", stored.get(0).getDescription());
        assertEquals(1, notifications().size());
        // it can be swiped away
        assertEquals(0, notifications().get(0).flags & Notification.FLAG_ONGOING_EVENT);
        TextView title = shownTitle(notifications().get(0));
        assertEquals("Sports day", title.getText().toString());
        // the system draws the view on a light background
        assertTrue(Color.luminance(title.getCurrentTextColor()) < 0.5f);
        assertEquals(MessageListActivity.class.getName(), opens(notifications().get(0)));

        // The same type and id are pushed again; both the stored notices and the notifications
        // stay at one.
        push("notice", "7", "Sports day");
        assertEquals(1, new NoticeDao(context).getMessages("parent1").size());
        assertEquals(1, notifications().size());
    }

    @Test
    public void photoApprovalStoresTheParentImage() {
        PrefsHelper.setLoggedUsername(context, "parent1");
        // The push has no id, and the image URL arrives as an extra key.
        push("photoapproval", null, "Photo approved", "parentImageUrl", server.baseUrl() + "uploads/p.png");
        assertEquals(server.baseUrl() + "uploads/p.png", PrefsHelper.getParentImageUrl(context));
        assertEquals(0, new NoticeDao(context).getMessages("parent1").size());
        assertEquals(MainActivity.class.getName(), opens(notifications().get(0)));
    }
}
