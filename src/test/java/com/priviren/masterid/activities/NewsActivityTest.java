/*
 * Exercises the paged news list against the test server. From the counts the tests wait for, the
 * server gives a page of ten, a page of two, and then an empty page that clears the activity's
 * hasMore flag. The helpers read the adapter count, the bound rows and the progress text. Some
 * tests stop the server to drive the error paths, and the search tests switch the same
 * RecyclerView between search results and the feed.
 */
package com.priviren.masterid.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsActivityTest extends ServerTest {

    private NewsActivity activity;
    private RecyclerView list;

    /** Opens the news screen and waits for the first page. */
    private void start() {
        activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerViewNews);
        // count() treats a missing adapter as zero, so this one wait covers both the adapter being
        // created and the first page's rows arriving.
        waitFor(() -> count() == 10);
    }

    private int count() {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private View item(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) {
        return ((TextView) item(position).findViewById(R.id.textViewNewsTitle)).getText().toString();
    }

    private String message() {
        TextView text = activity.findViewById(R.id.progressViewText);
        // Returning null while the text is hidden keeps a hidden, stale message from matching the
        // string a test waits for.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    @Test
    public void firstTenShowAndScrollingDownLoadsTheNextPage() {
        start();
        assertEquals("News 1", title(0));
        // A scroll far past the end reaches the bottom and triggers the next page's request.
        list.scrollBy(0, 10000);
        waitFor(() -> count() == 12);
        // Scrolling again lays out row 11 so it can be read, and asks for a third page.
        list.scrollBy(0, 10000);
        assertEquals("News 12", title(11));
        // The third page is empty: loading stops, and what is shown stays.
        waitFor(() -> !activity.hasMore);
        assertEquals(12, count());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void scrollingOnBeforeThePageArrivesAsksForItOnce() {
        start();
        // the scrolls come before the page's response is handled on the main thread
        for (int i = 0; i < 100; i++) {
            // Each small scroll reaches the loading point again while the second page is still
            // pending.
            list.scrollBy(0, 40);
        }
        waitFor(() -> count() == 12);
        // no later, empty page was asked for
        assertTrue(activity.hasMore);
    }

    @Test
    public void aLaterPageThatFailsKeepsTheList() {
        start();
        // Stopping the server after the first page makes only the next page's request fail.
        server.stop();
        list.scrollBy(0, 10000);
        String error = activity.getString(R.string.message_error_collecting_news);
        // This failure shows in a snackbar, not in the progress text, so the ten rows stay
        // visible.
        waitFor(() -> error.equals(snackbar(activity)));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(10, count());
    }

    @Test
    public void searchShowsMatchesOrItsMessageAndBackReturnsToTheNews() {
        start();
        SearchView search = activity.findViewById(R.id.searchView);
        // The true argument submits the query, and the single match replaces the feed.
        search.setQuery("timetable", true);
        waitFor(() -> count() == 1);
        assertEquals("Exam timetable announced", title(0));

        // With no matches, the progress text shows the no-result message and the list is hidden.
        search.setQuery("no such words", true);
        String noResult = activity.getString(R.string.search_no_result);
        waitFor(() -> noResult.equals(message()));
        assertEquals(View.GONE, list.getVisibility());

        // Back leaves search for the news from its first page, and keeps the screen open.
        activity.onBackPressed();
        waitFor(() -> count() == 10 && list.getVisibility() == View.VISIBLE);
        assertEquals("", search.getQuery().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theOldRowsGoWhileASearchIsOnItsWay() {
        start();
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("timetable", true);
        // a drag before the answer arrives finds no stale rows to bind or tap
        list.scrollBy(0, 40);
        // Having no child views right after submitting shows the old rows were dropped before the
        // answer arrived.
        assertEquals(0, list.getChildCount());
        waitFor(() -> count() == 1);
        // Tapping the one result opens the detail screen with its title passed as an extra.
        item(0).performClick();
        assertEquals("Exam timetable announced",
                shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void tappingAnItemOpensItsPageOrItsTextWhenItHasNoUrl() {
        start();
        item(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // An item with a link passes its address as news_url, and the web view screen then loads
        // that address.
        assertEquals(server.baseUrl() + "news/1", page.getStringExtra("news_url"));
        NewsWebViewActivity web = Robolectric.buildActivity(NewsWebViewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.webViewNews);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(server.baseUrl() + "news/1", shadowOf(webView).getLastLoadedUrl());

        // The third item has no link, so news_url is empty, the web view is hidden and the
        // description text is shown instead.
        item(2).performClick();
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals("", text.getStringExtra("news_url"));
        web = Robolectric.buildActivity(NewsWebViewActivity.class, text).setup().get();
        TextView description = web.findViewById(R.id.textViewDescription);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("Story 3", description.getText().toString());
        assertEquals(View.GONE, web.findViewById(R.id.webViewNews).getVisibility());
    }

    @Test
    public void unreachableServerShowsTheErrorInsteadOfTheList() {
        // The server is stopped before the first request, so the first page fails and the progress
        // text takes the list's place.
        server.stop();
        activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        String error = activity.getString(R.string.message_error_collecting_news);
        waitFor(() -> error.equals(message()));
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewNews).getVisibility());
    }
}
