// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the push service is a host
// that cannot be reached here. The host (a test, the start) delivers a message by calling
// onMessageReceived on the service with a RemoteMessage built from the message's data map.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called for each message delivered to this service.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
