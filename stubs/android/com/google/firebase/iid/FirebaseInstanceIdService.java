// Stand-in for Firebase's FirebaseInstanceIdService (removed from the Firebase SDK, and its push
// service is a host that cannot be reached here). The host (a test, the start) tells the service
// that the token changed by calling onTokenRefresh; FirebaseInstanceId gives the token. As when
// Firebase first makes the token, a start of the service hands it on through onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /**
     * Called when the token of FirebaseInstanceId.getInstance() is new or has changed.
     */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
