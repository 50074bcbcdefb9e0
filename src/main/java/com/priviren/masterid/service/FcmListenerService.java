/*
 * Receives push messages, copies their data payload into fields and a Notice, and decides whether
 * to store them and how to show them. onMessageReceived branches on notificationType. Photo
 * approval or rejection updates saved preferences. Non-event class notifications, feedback and
 * notices are stored through NoticeDao and shown only if the insert succeeds, while events and all
 * other types are shown directly. showNotification picks the screen to open from the same type and
 * from the isEventFlag field, so it relies on onMessageReceived having set that field for the
 * current message first.
 */
package com.priviren.masterid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.priviren.masterid.R;
import com.priviren.masterid.activities.FeesActivity;
import com.priviren.masterid.activities.HomeScreenActivity;
import com.priviren.masterid.activities.MainActivity;
import com.priviren.masterid.activities.MessageListActivity;
import com.priviren.masterid.activities.NoticeActivity;
import com.priviren.masterid.dto.Notice;
import com.priviren.masterid.notices.NoticeDao;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import java.util.Calendar;

public class FcmListenerService extends FirebaseMessagingService {
    private static final String TAG = FcmListenerService.class.getName();

    /**
     * Payload values are kept as fields rather than locals so showNotification can read
     * isEventFlag; each incoming message overwrites them.
     */
    String title, message, sendDate, notificationId, notificationType,
            isEvent, parentImageUrl;
    boolean isEventFlag;
    /**
     * Id of the most recently posted notification, taken from the clock in showNotification.
     */
    private int lastNotificationId;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.log(TAG, "on message received" + remoteMessage);

        Notice notice = new Notice();

        // Every value comes from the data map, and an absent key yields null.
        try {
            title = remoteMessage.getData().get("title");
            message = remoteMessage.getData().get("message");
            sendDate = remoteMessage.getData().get("send_date");
            notificationId = remoteMessage.getData().get("notificationid");
            notificationType = remoteMessage.getData().get("notificationType");
            isEvent = remoteMessage.getData().get("isEvent");
            // parseBoolean gives true only for "true" in any letter case; null or other text gives
            // false, which sends the message down the non-event path.
            isEventFlag = Boolean.parseBoolean(isEvent);

            // parseInt throws NumberFormatException for a missing or non-numeric id; the catch
            // then leaves the Notice without id, title, description and date, while the fields
            // above keep their values and processing goes on.
            notice.setId(Integer.parseInt(notificationId));
            notice.setTitle(title);
            notice.setDescription(message);
            notice.setDate(sendDate);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String loggedUsername = PrefsHelper.getLoggedUsername(getApplicationContext());
        // The username is attached outside the try, so it is set even when parsing failed.
        notice.setUsername(loggedUsername);
        Log.e(TAG, "Logged In Username: " + loggedUsername);
        Logger.log(TAG, "message type :: " + notificationType);
        Logger.log(TAG, "title::" + title + " message::" + message + " sendDate::"
                + sendDate + " notificationId::" + notificationId + " notificationType::"
                + notificationType + " isEvent::" + isEventFlag);

        // Types are matched ignoring case; a message without notificationType makes this call
        // throw NullPointerException.
        if (notificationType.equalsIgnoreCase("photoapproval")
                || notificationType.equalsIgnoreCase("photorejection")) {
            parentImageUrl = remoteMessage.getData().get("parentImageUrl");
            Logger.log(TAG, "parentimage url :: " + parentImageUrl);
            // For photo results the parent image URL is saved, the account is marked activated and
            // the uploaded flag is cleared before the user is notified.
            PrefsHelper.setParentImageUrl(getApplicationContext(), parentImageUrl);
            PrefsHelper.setActivated(getApplicationContext(), true);
            PrefsHelper.setParentImageUploaded(getBaseContext(), false);
            showNotification(title, message, notificationType);
        } else if (notificationType.equalsIgnoreCase("classnotification")
                || notificationType.equalsIgnoreCase("feedback")
                || notificationType.equalsIgnoreCase("notice")) {
            if (!isEventFlag) { //is not event
                Log.e(TAG, "Inserting message for type: " + notificationType);
                // When insertNotice returns false nothing is posted, so a non-event message that
                // cannot be stored is never shown.
                boolean messageInserted = new NoticeDao(getApplicationContext()).insertNotice(notice);
                Log.e(TAG + " GCM", "messageInserted: " + messageInserted);
                if (messageInserted) {
                    showNotification(title, message, notificationType);
                } else {
                    Logger.log(TAG, "Could not insert the message into database..may be duplicate message");
                }
            } else {
                // Events are shown but are not written to the notice store.
                Log.e(TAG, "Not inserting for class notification (event)");
                showNotification(title, message, notificationType);
            }
        } else {
            Log.e(TAG, "Not inserting message for: " + notificationType);
            showNotification(title, message, notificationType);
        }


    }

    // [START display_notification]

    /*
      * Create a simple notification containing the received GCM message.
      *
      * @param message GCM message received.
      */
    public void showNotification(String title, String message, String notificationType) {
        // The bitmap is used only as the large icon on versions below Jelly Bean.
        Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_masterid_logo)).getBitmap();
        RemoteViews remoteView = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.layout_notification);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setDefaults(Notification.DEFAULT_ALL);

        mBuilder.setAutoCancel(true);


        // From API 16 the custom layout shows title, text and a time; older versions get the
        // standard title, text and big-text style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setContent(remoteView).setOngoing(false);
            remoteView.setTextViewText(R.id.textViewNotificationTitle, title);
            remoteView.setTextViewText(R.id.textViewNotificationDescription, message);
            // The time shown is when the notification is built, not send_date; "hh:mm aaa" gives a
            // 12-hour clock such as 02:05 PM.
            remoteView.setTextViewText(R.id.textViewTime, String.valueOf(DateFormat.format("hh:mm aaa",
                    Calendar.getInstance().getTime())));
        } else {
            mBuilder.setLargeIcon(icon).setContentTitle(title).setContentText(message).setStyle(
                    new NotificationCompat.BigTextStyle().bigText(message));
        }


        //  for redirections to different pages
        Intent intent;
        // The target follows the same type groups as onMessageReceived: non-event messages open
        // MessageListActivity, events open NoticeActivity, photo results open MainActivity, and
        // any other type opens FeesActivity with is_attendance set.
        if (notificationType.equalsIgnoreCase("classnotification")
                || notificationType.equalsIgnoreCase("feedback")
                || notificationType.equalsIgnoreCase("notice")) {
            if (!isEventFlag) {
                intent = new Intent(getApplicationContext(), MessageListActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), NoticeActivity.class);
            }
        } else if (notificationType.equalsIgnoreCase("photoapproval")
                || notificationType.equalsIgnoreCase("photorejection")) {
            // The uploaded flag is cleared again here, this time through the application context.
            PrefsHelper.setParentImageUploaded(getApplicationContext(), false);
            intent = new Intent(getApplicationContext(), MainActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), FeesActivity.class);
            intent.putExtra("is_attendance", true);
        }
        // Every target, whichever branch chose it, receives from_notification set to true.
        intent.putExtra("from_notification", true);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        // The parent chain declared for HomeScreenActivity is placed under the target, so Back
        // leads into it.
        stackBuilder.addParentStack(HomeScreenActivity.class);
        stackBuilder.addNextIntent(intent);
        // With request code 1 and FLAG_UPDATE_CURRENT, notifications that open the same activity
        // share one PendingIntent, whose extras are replaced by those of the newest one.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(1,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is the low 32 bits of the current millisecond time and may be negative, so
        // messages arriving in different milliseconds post separate notifications instead of
        // replacing each other.
        lastNotificationId = (int) System.currentTimeMillis();
        mNotifyMgr.notify(lastNotificationId, mBuilder.build());
    }

    // [END display_notification]

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG, "on create");
    }
}
