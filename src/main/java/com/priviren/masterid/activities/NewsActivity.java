/*
 * Shows a paged news feed and a news search in one RecyclerView, fetching pages of 10 through
 * ApiTask and showing them with NewsAdapter. loadNews sends either a GET to the news URL with the
 * offset appended, or a POST of term and offset to the search URL. Its listener then either builds
 * a new adapter (offset 0) or appends to the current one through populateList. The scroll
 * listener, onQueryTextSubmit and onBackPressed share offset, hasMore, searching and loading to
 * decide which page comes next. Submitting a query restarts at offset 0 in search mode, and back
 * while searching restarts the plain feed.
 */
package com.priviren.masterid.activities;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.priviren.masterid.R;
import com.priviren.masterid.adapters.NewsAdapter;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.dto.Summary;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.DeviceUtils;
import com.priviren.masterid.utilities.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    public static final String TAG = NewsActivity.class.getSimpleName();
    ApiUrls apiUrls = new ApiUrls();
    /**
     * These are recomputed on every scroll and used only for the end-of-list check.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * populateList sets this to false when a page comes back empty, which stops paging until a new
     * query or a back to the feed resets it.
     */
    boolean hasMore = true;
    /**
     * Item offset of the last page requested, stepped by 10: the first page is 0, the second 10,
     * and so on.
     */
    private int offset = 0;
    private LinearLayoutManager layoutManager;
    private SearchView searchView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SpinKitView progressView;
    private RelativeLayout rootLayout;
    private TextView progressText;
    private NewsAdapter adapter;
    private List<Summary> newsList;
    /**
     * True while the list holds search results; it picks "search" or "news" as the type of the
     * next page.
     */
    private boolean searching = false;
    private String query;
    /**
     * True from the start of loadNews until its listener reports a result or an error, and it
     * blocks further page requests until then.
     */
    private boolean loading = false;

    private void loadNews(int offset, String type) {
        // Only the first page shows the full-screen progress; later pages load behind the rows
        // already shown.
        if (offset == 0) {
            showProgress(true, getString(R.string.message_collecting_news));
        }

        Screen screen = ScreenFactory.create(this, ScreenFactory.ScreenType.NEWS);
        loading = true;

        Logger.log(TAG, "from " + type + "offset ::" + offset);
        ApiRequest request = new ApiRequest();
        if (type.equalsIgnoreCase("news")) {
            searching = false;
            // The offset is appended to the news URL as text, so offset 20 gives getNewsUrl()
            // followed by "20".
            request.setUrl(apiUrls.getNewsUrl() + offset);
            ApiTask task = new ApiTask(screen, request);
            task.execute(ApiTask.HttpMethod.GET);
        } else if (type.equalsIgnoreCase("search")) {
            searching = true;
            request.setUrl(apiUrls.getSearchUrl());
            // Search sends a JSON body with "term" set to the last submitted query and "offset"
            // set to this page's offset.
            JSONObject params = new JSONObject();
            try {
                params.put("term", query);
                params.put("offset", offset);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiTask task = new ApiTask(screen, request);
            // The body is set after the task is built but before execute, so the POST carries it.
            request.setBody(params.toString());
            task.execute(ApiTask.HttpMethod.POST);
        }
        // The listener captures this call's offset parameter, so onError sees the offset of the
        // failed request even if the field has changed since.
        screen.setListener(new ResponseListener() {
            @Override
            public void onStatus(int status) {

            }

            @Override
            public void onError(int apiId, ApiErrorCode type, String message, String errCode) {
                Logger.log(TAG, "onApiResponseFailed");
                loading = false;
                // A later page that fails keeps the list: offset goes back to the last page shown
                // and a snackbar tells of the failure. Otherwise an errCode equal to
                // ApiUrls.clientId is shown as "no search result"; any other failure shows the
                // generic error. Both hide the list.
                if (offset > 0) {
                    // For example, if the page at offset 30 fails, the field becomes 20, so the
                    // next scroll to the end asks for 30 again.
                    NewsActivity.this.offset = offset - 10;
                    Snackbar.make(rootLayout, getString(R.string.message_error_collecting_news), Snackbar.LENGTH_LONG).show();
                } else if (ApiUrls.clientId.equalsIgnoreCase(errCode)) {
                    recyclerView.setVisibility(View.GONE);
                    showProgress(false, getString(R.string.search_no_result));
                } else {
                    recyclerView.setVisibility(View.GONE);
                    showProgress(false, getString(R.string.message_error_collecting_news));
                }
            }

            @Override
            public void onResult(int apiId, Object result) {
                // Clears the spinner and text, and makes the list visible again in case an earlier
                // error hid it.
                showProgress(false, "");
                loading = false;
                recyclerView.setVisibility(View.VISIBLE);
                Logger.log(TAG, "onApiResponseObtained");
                newsList = (List<Summary>) result;
                populateList(newsList);

            }
        });
    }

    private void populateList(List<Summary> newsList) {
        Logger.log("populate ::");
        if (newsList != null && newsList.size() > 0) {
            // This reads the field offset. At 0 a new adapter is built, dropping earlier rows such
            // as after a new search; any other value appends to the current adapter.
            if (offset == 0) {
                adapter = new NewsAdapter(this, newsList);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                Logger.log("offset ::" + offset);
                adapter.addNews(newsList);
                adapter.notifyDataSetChanged();

            }
        } else {
            Logger.log("News list is 0" + offset);
            // An empty or null page only ends paging; the rows already shown stay.
            hasMore = false;
        }
    }


    /**
     * INVISIBLE rather than GONE keeps the spinner's space in the layout; an empty message hides
     * the text, as onResult does by passing "".
     */
    private void showProgress(boolean show, String message) {
        if (show)
            progressView.setVisibility(View.VISIBLE);
        else
            progressView.setVisibility(View.INVISIBLE);

        if (TextUtils.isEmpty(message)) {
            progressText.setVisibility(View.INVISIBLE);
        } else {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(message);
        }
    }

    private void setupViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayoutNews);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewNews);
        progressView = (SpinKitView) findViewById(R.id.progressViewNews);
        progressText = (TextView) findViewById(R.id.progressViewText);
        searchView = (SearchView) findViewById(R.id.searchView);
        // The search field opens expanded and not iconified, with no submit button shown.
        searchView.onActionViewExpanded();
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(true);
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                Logger.log(TAG, "loading :::" + hasMore);

                // Only downward scrolls trigger loading, and only while hasMore is true and no
                // page is on its way.
                if (dy > 0) //check for scroll down
                {
                    if (hasMore && !loading) {
                        // The end counts as reached when the first visible position plus the
                        // number of visible child views covers the item count, for example 5 + 6
                        // >= 11 items. The offset then grows by 10 and the next page of the
                        // current mode is requested.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {

                            offset = offset + 10;
                            if (searching)
                                loadNews(offset, "search");
                            else
                                loadNews(offset, "news");
                        }
                    }
                }
            }
        });
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Logger.log(TAG, " query ::" + query);
        this.query = query;
        // Paging is reset for the new query before any request is made.
        offset = 0;
        hasMore = true;
        searching = true;
        if (DeviceUtils.isNetworkAvailable(NewsActivity.this)) {
            if (newsList != null) {
                newsList.clear();
            }
            // The cleared list may be the one the adapter shows.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            loadNews(offset, "search");
        } else {
            Snackbar.make(rootLayout, getString(R.string.message_no_internet), Snackbar.LENGTH_LONG).show();
        }
        // Returning false lets SearchView also carry out its default action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Logger.log(TAG, " query ::" + newText);
        // Typing alone starts no request; only a submit searches.
        return false;
    }

    @Override
    public void onBackPressed() {
        // While searching, back reloads the news feed from offset 0 and clears the search field
        // instead of leaving. loadNews sets searching to false, and the false argument to setQuery
        // keeps the empty text from being submitted.
        if (searching) {
            offset = 0;
            hasMore = true;
            loadNews(offset, "news");
            searchView.setQuery("", false);
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setupToolbar();
        setupViews();

        // Without a network only a snackbar is shown and nothing is loaded.
        if (DeviceUtils.isNetworkAvailable(NewsActivity.this)) {
            loadNews(offset, "news");
        } else {
            Snackbar.make(rootLayout, getString(R.string.message_no_internet), Snackbar.LENGTH_LONG).show();
        }
    }
}
