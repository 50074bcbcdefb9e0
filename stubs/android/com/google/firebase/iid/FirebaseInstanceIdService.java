// Stand-in for Firebase's FirebaseInstanceIdService (removed from the Firebase SDK, and its push
// service is a host that cannot be reached here). The host (a test, the start) tells the service
// that the token changed by calling onTokenRefresh; FirebaseInstanceId gives the token.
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
    public IBinder onBind(Intent intent) {
        return null;
    }
}
