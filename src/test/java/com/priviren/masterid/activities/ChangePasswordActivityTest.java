/*
 * Drives the change-password screen through its three fields and OK button against the local
 * server. The tests cover the field errors raised before any request, the success path that closes
 * the screen, and the two kinds of refusal. loginMessage asks the server which password it now
 * accepts, so each test can tell whether the change really happened.
 */
package com.priviren.masterid.activities;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;
import com.priviren.masterid.utilities.PrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChangePasswordActivityTest extends ServerTest {

    private ChangePasswordActivity activity;

    /**
     * The session must be stored before the activity is built, so the screen starts with the
     * logged-in user's token.
     */
    private void start() throws Exception {
        login("parent1", "secret1");
        activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * All three fields are overwritten on every call, so one submit never inherits text from the
     * previous one.
     */
    private void submit(String oldPassword, String newPassword, String confirmPassword) {
        field(R.id.editTextChangeOldPassword).setText(oldPassword);
        field(R.id.editTextNewPassword).setText(newPassword);
        field(R.id.editTextChangeConfirmPassword).setText(confirmPassword);
        activity.findViewById(R.id.buttonChangeOk).performClick();
    }

    private String error(int id) {
        CharSequence error = field(id).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Posts straight to the server without touching the stored session and returns only the
     * reply's message.
     */
    private String loginMessage(String password) throws Exception {
        return new JSONObject(post("parent/loginnew",
                new JSONObject().put("username", "parent1").put("password", password))).getString("message");
    }

    @Test
    public void fieldsAreCheckedInOrderAndTheFirstFailureIsShown() throws Exception {
        start();
        submit("", "", "");
        assertEquals(activity.getString(R.string.old_password_error_message), error(R.id.editTextChangeOldPassword));
        assertNull(error(R.id.editTextNewPassword));

        // A new password of only spaces counts as empty, so checking stops at the new-password
        // field.
        submit("secret1", " ", "");
        assertNull(error(R.id.editTextChangeOldPassword));
        assertEquals(activity.getString(R.string.new_password_error_message), error(R.id.editTextNewPassword));
        assertNull(error(R.id.editTextChangeConfirmPassword));

        submit("secret1", "abc", "");
        assertEquals(activity.getString(R.string.confirm_password_error_message), error(R.id.editTextChangeConfirmPassword));

        // a mismatch is reported before the length
        submit("secret1", "abc", "abd");
        assertEquals(activity.getString(R.string.password_not_match_message), error(R.id.editTextChangeConfirmPassword));

        // the length counts the trimmed password
        submit("secret1", " abc12 ", "abc12");
        assertNull(error(R.id.editTextChangeConfirmPassword));
        assertEquals(activity.getString(R.string.password_character_limit_message), error(R.id.editTextNewPassword));
        // With every submit rejected on the device no dialog has appeared, and the server still
        // accepts the first password.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Login successful", loginMessage("secret1"));
    }

    @Test
    public void validChangeShowsTheServersMessageAndCloses() throws Exception {
        start();
        submit("secret1", "newpass1", "newpass1");
        // The request runs off the main thread, so the test waits for the screen to finish before
        // reading the toast.
        waitFor(activity::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // From here the server accepts only the new password; the next test's fresh server starts
        // again from secret1.
        assertEquals("Login successful", loginMessage("newpass1"));
        assertEquals("Invalid username or password", loginMessage("secret1"));
    }

    @Test
    public void refusedChangesKeepTheScreenOrAskToLogInAgain() throws Exception {
        start();
        submit("wrong1", "newpass1", "newpass1");
        // A wrong old password is refused by the server, whose message appears in a Snackbar while
        // the screen stays open.
        waitFor(() -> snackbar(activity) != null);
        assertEquals("Old password is incorrect", snackbar(activity));
        assertFalse(activity.isFinishing());

        // A token the server does not accept makes the screen ask for a new login in an
        // AlertDialog rather than a Snackbar.
        PrefsHelper.setToken(context, "bad");
        submit("secret1", "newpass1", "newpass1");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(activity.getString(R.string.message_login_again), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Neither refusal changed the password on the server.
        assertEquals("Login successful", loginMessage("secret1"));
    }
}
