/*
 * Handles an alarm broadcast by asking the server how many new messages there are and posting a
 * notification that opens the message notification list when the count is not zero. onReceive
 * hands off to requestNewMessageCount, which sends an asynchronous GET through ApiTask with the
 * saved token on the URL. The listener's onResult then calls showNewMessageNotification. Status
 * and error callbacks do nothing, so a failed request produces no notification.
 */
package com.priviren.masterid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.priviren.masterid.R;
import com.priviren.masterid.activities.HomeScreenActivity;
import com.priviren.masterid.activities.MessageNotificationListActivity;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

public class AlarmReceiver extends BroadcastReceiver {
	private static final String TAG = AlarmReceiver.class.getName();
	Context context;
	ApiUrls apiUrls = new ApiUrls();
	@Override
	public void onReceive(Context context, Intent intent) {
		// This is executed when the alarm is raised
		requestNewMessageCount(context);	

	}
	
	/**
	 * The count arrives later through the listener, not as a return value; the context parameter
	 * is final so the anonymous listener can pass it to showNewMessageNotification.
	 */
	private void requestNewMessageCount(final Context context) {
		this.context = context;
		Screen screen = ScreenFactory.create(context, ScreenFactory.ScreenType.NEW_MESSAGE);
		screen.setListener(new ResponseListener() {
			
			@Override
			public void onStatus(int status) {
				
			}
			
			@Override
			public void onResult(int requestId, Object result) {
				Logger.log(TAG, "onAPiResponseObtained ::"+result);
				// The count is expected as an Integer: any other type throws ClassCastException,
				// and null throws NullPointerException on unboxing.
				int newMessageCount = (Integer) result;
				if(newMessageCount != 0){
					showNewMessageNotification(context, newMessageCount);
				}
				
			}
			
			@Override
			public void onError(int requestId, ApiErrorCode errorCode, String message, String details) {
				
			}
		});
		ApiRequest request = new ApiRequest();
		// The token is appended as-is right after the new-message URL, with no separator added
		// here.
		request.setUrl(apiUrls.getNewMessageUrl()+PrefsHelper.getToken(context));
		new ApiTask(screen, request).execute(ApiTask.HttpMethod.GET);
	}
	
	private void showNewMessageNotification(Context context, Object messageCount){	
		
		// The count is joined into the text, so 3 gives "You have 3 new message"; auto-cancel
		// removes the notification once it is tapped.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_masterid_logo)
				.setContentTitle("New message")
				.setContentText("You have "+messageCount+" new message")
				.setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
		
		Intent intent = new Intent(context, MessageNotificationListActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// The parent chain declared for HomeScreenActivity goes beneath the list screen, so Back
		// leads into that chain.
		stackBuilder.addParentStack(HomeScreenActivity.class);
		stackBuilder.addNextIntent(intent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(1,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 2 makes each new result replace the previous notification instead of adding
		// another.
		mNotifyMgr.notify(2, mBuilder.build());
	}

}
