/*
 * Checks the offers pager, which loads from the test server without any login: two offers become
 * two fragment pages, each showing its name. pageText reaches the current page's fragment through
 * the adapter, and the error test stops the server to see the progress text shown in the pager's
 * place.
 */
package com.priviren.masterid.activities;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class OffersActivityTest extends ServerTest {

    private static String pageText(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        // instantiateItem returns the page's fragment for that position, so its view can be read.
        Fragment page = (Fragment) adapter.instantiateItem(pager, pager.getCurrentItem());
        return ((TextView) page.getView().findViewById(R.id.textViewOffer)).getText().toString();
    }

    @Test
    public void offersShowAsPagesWithTheirNames() {
        // Offers open from the start screen, before any login.
        OffersActivity activity = Robolectric.buildActivity(OffersActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPagerOffer);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("10% off on school uniforms", pageText(pager));
        pager.setCurrentItem(1);
        // The test waits for the page change to take effect before reading the new page's text.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals("Book fair: buy 2 get 1 free", pageText(pager));
    }

    @Test
    public void unreachableServerShowsTheError() {
        server.stop();
        OffersActivity activity = Robolectric.buildActivity(OffersActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.progressViewText);
        String error = activity.getString(R.string.message_error_collecting_offers);
        waitFor(() -> error.equals(message.getText().toString()));
        assertEquals(View.VISIBLE, message.getVisibility());
        // The progress spinner becomes invisible, not gone, while the message is shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressViewOffer).getVisibility());
    }
}
