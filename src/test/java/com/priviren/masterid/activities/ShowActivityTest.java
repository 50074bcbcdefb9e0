/*
 * Hands codes straight to the scanner view inside ShowActivity, as if they had been scanned. An
 * unknown code shows the error in a snackbar and starts nothing. A known code then opens the news
 * page, whose address is built from the server's base URL.
 */
package com.priviren.masterid.activities;

import android.content.Intent;
import android.widget.FrameLayout;

import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowActivityTest extends ServerTest {

    @Test
    public void knownCodeOpensItsPageAndUnknownShowsTheError() {
        ShowActivity activity = Robolectric.buildActivity(ShowActivity.class).setup().get();
        ZBarScannerView scanner = (ZBarScannerView) ((FrameLayout) activity.findViewById(R.id.frameLayoutScanner)).getChildAt(0);

        assertTrue(scanner.deliverResult("NOT-A-CODE"));
        waitFor(() -> snackbar(activity) != null);
        assertEquals("Invalid QR code", snackbar(activity));
        // getNextStartedActivity also removes what it returns, so null here means no activity was
        // started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After an error the scanner takes the next code.
        assertTrue(scanner.deliverResult("SCHOOL-NEWS-1"));
        // peek leaves the intent queued, so the getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "news/1", page.getStringExtra("news_url"));
    }
}
