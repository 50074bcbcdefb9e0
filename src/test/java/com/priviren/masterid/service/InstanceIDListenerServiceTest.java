/*
 * Logs in through the real login screen so that the parent id from the reply is saved. Then it
 * triggers a token refresh and checks that the new token is kept in preferences. Last, it waits
 * for the server's registration reply to reach the service's logging listener.
 */
package com.priviren.masterid.service;

import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;
import com.priviren.masterid.activities.HomeScreenActivity;
import com.priviren.masterid.utilities.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

public class InstanceIDListenerServiceTest extends ServerTest {

    /** What the service's request listener was given (it only logs it). */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag(InstanceIDListenerService.class.getName()).stream()
                .anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void tokenRefreshStoresTheTokenAndRegistersIt() throws Exception {
        // the login screen keeps the parent id from the login reply
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.editTextUsername)).setText("parent1");
        ((EditText) home.findViewById(R.id.editTextPassword)).setText("secret1");
        home.findViewById(R.id.buttonLogin).performClick();
        // The login screen finishing is the sign that the reply was handled.
        waitFor(home::isFinishing);
        // PA1001 is the parent id the test server gives parent1.
        assertEquals("PA1001", PrefsHelper.getParentId(context));
        Robolectric.buildService(InstanceIDListenerService.class).create().get().onTokenRefresh();
        // Checked at once: the token is saved before onTokenRefresh returns, while the
        // registration reply has to be awaited.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), PrefsHelper.getGcmId(context));
        // The log line must match exactly, including the server's message after "result :::".
        waitFor(() -> logged("result :::Push id registered"));
    }
}
