/*
 * Tests the launcher screen against the local server: its bottom sheet toggles from the menu icon,
 * a valid login through the form stores the session and opens MainActivity, and bad input is
 * refused either by a field error or by the server's message.
 */
package com.priviren.masterid.activities;

import android.support.design.widget.BottomSheetBehavior;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;
import com.priviren.masterid.utilities.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenActivityTest extends ServerTest {

    private HomeScreenActivity start() {
        return Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
    }

    @Test
    public void startConfiguresImagesAndTogglesTheSheet() {
        // Checked before any activity is built, so the image loader is already set up when the
        // application starts, not by this screen.
        assertTrue(ImageLoader.getInstance().isInited());
        HomeScreenActivity activity = start();
        BottomSheetBehavior sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        activity.findViewById(R.id.imageView_menu_icon).performClick();
        // The sheet's state changes only after the looper runs, so each toggle is waited for
        // instead of read at once.
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED);
        activity.findViewById(R.id.imageView_menu_icon).performClick();
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Fills the form and clicks, unlike the inherited login, which posts to the server directly.
     */
    private void login(HomeScreenActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        activity.findViewById(R.id.buttonLogin).performClick();
    }

    @Test
    public void validLoginStoresTheTokenAndOpensMain() {
        HomeScreenActivity activity = start();
        login(activity, "parent1", "secret1");
        // A successful login finishes this screen once the server's reply has been handled.
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrefsHelper.getToken(context).length() > 0);
        assertEquals("parent1", PrefsHelper.getLoggedUsername(context));
    }

    @Test
    public void emptyUsernameAndWrongPasswordAreRefused() {
        HomeScreenActivity activity = start();
        login(activity, "", "secret1");
        // The empty username is caught on the field without a request, so the error is there with
        // no waiting.
        assertEquals(activity.getString(R.string.login_username_error_message),
                ((EditText) activity.findViewById(R.id.editTextUsername)).getError().toString());

        login(activity, "parent1", "wrong");
        waitFor(() -> snackbar(activity) != null);
        assertEquals("Invalid username or password", snackbar(activity));
        // Neither refused attempt started another activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
