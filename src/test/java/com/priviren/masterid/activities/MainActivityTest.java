/*
 * Drives the signed-in main screen under Robolectric against the test server that ServerTest
 * provides. Each test logs in as parent1 through start(), builds MainActivity, clicks its views
 * and checks the resulting intents, alarms, toasts, dialogs and PrefsHelper values. The click
 * helper pairs one button press with the next activity the shadow recorded, so the clicks must
 * come in the same order as the assertions. The logout tests change PrefsHelper on the shared test
 * context, so the activity sees the same session state the test sets and reads.
 */
package com.priviren.masterid.activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;
import com.priviren.masterid.service.AlarmReceiver;
import com.priviren.masterid.service.InstanceIDListenerService;
import com.priviren.masterid.utilities.PrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTest {

    /**
     * Login must come before the activity is built, because setup() runs create, start and resume
     * at once, and the parent name check needs the session already stored.
     */
    private MainActivity start() throws Exception {
        login("parent1", "secret1");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsTheParentSchedulesTheMessageCheckAndStartsTheTokenService() throws Exception {
        MainActivity activity = start();
        assertEquals("parent1", ((TextView) activity.findViewById(R.id.textViewParentName)).getText().toString());
        // The shadow alarm manager keeps the alarms MainActivity set; the next one must repeat
        // every fifteen minutes and carry an intent aimed at AlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Starting the screen also starts InstanceIDListenerService, which is recorded as the
        // application's next started service.
        assertEquals(InstanceIDListenerService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Returns null if the click started nothing, so a later getComponent() call fails the test
     * with a NullPointerException.
     */
    private static Intent click(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        MainActivity activity = start();
        // Attendance and fees both open FeesActivity, and the is_attendance extra picks the mode;
        // each check uses the opposite default, so a missing extra fails.
        Intent attendance = click(activity, R.id.buttonAttendance);
        assertEquals(FeesActivity.class.getName(), attendance.getComponent().getClassName());
        assertTrue(attendance.getBooleanExtra("is_attendance", false));
        Intent fees = click(activity, R.id.buttonFees);
        assertEquals(FeesActivity.class.getName(), fees.getComponent().getClassName());
        assertFalse(fees.getBooleanExtra("is_attendance", true));
        assertEquals(HomeworkActivity.class.getName(), click(activity, R.id.buttonHomework).getComponent().getClassName());
        assertEquals(ResultActivity.class.getName(), click(activity, R.id.buttonResults).getComponent().getClassName());
        assertEquals(ChangePasswordActivity.class.getName(),
                click(activity, R.id.buttonChangePassword).getComponent().getClassName());
        // Up to here the screen stays open, which makes the finishing check after Notices
        // meaningful.
        assertFalse(activity.isFinishing());
        // these screens open a new main screen on back, so this one closes
        assertEquals(NoticeActivity.class.getName(), click(activity, R.id.buttonNotices).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(MessageListActivity.class.getName(), click(activity, R.id.buttonMessages).getComponent().getClassName());
        assertEquals(MessageNotificationListActivity.class.getName(),
                click(activity, R.id.buttonNotifications).getComponent().getClassName());
        assertEquals(PhotoUploadActivity.class.getName(),
                click(activity, R.id.buttonUploadPhoto).getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        MainActivity activity = start();
        // The token is kept before logout so it can be sent to the server afterwards.
        String token = PrefsHelper.getToken(context);
        PrefsHelper.setParentId(context, "PA-1");
        activity.findViewById(R.id.buttonLogout).performClick();
        // Logout completes asynchronously, so the test waits for the finish instead of checking
        // right after the click.
        waitFor(activity::isFinishing);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // Both flags together clear the back stack, so Back from the home screen cannot return to
        // this signed-in screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefsHelper.getToken(context));
        assertFalse(PrefsHelper.isUserLoggedIn(context));
        assertEquals("", PrefsHelper.getParentId(context));
        // The server now rejects the old token, which shows logout ended the session on the server
        // and not only in the preferences.
        assertEquals("Invalid token", new JSONObject(post("parent/profile", new JSONObject().put("token", token)))
                .getString("message"));
    }

    @Test
    public void logoutWithAnEndedSessionAsksToLogInAgainAndKeepsTheLogin() throws Exception {
        MainActivity activity = start();
        // A token the server does not accept makes the logout request fail, and the screen answers
        // with a log-in-again alert.
        PrefsHelper.setToken(context, "bad");
        activity.findViewById(R.id.buttonLogout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message_login_again), ((TextView) dialog.findViewById(
                android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The refused logout leaves the local login flag and the screen as they were.
        assertTrue(PrefsHelper.isUserLoggedIn(context));
        assertFalse(activity.isFinishing());
    }
}
