/*
 * Fetches a list of offer options with a GET request and pages them in a ViewPager with a circle
 * indicator. onCreate finds the views, sets up the toolbar, and starts the request only when a
 * network is available. The response listener hides the loading spinner and either shows an error
 * message or builds the pager adapter from the returned options. showLoading controls the spinner
 * and its caption, which share state across the loading, error and result paths.
 */
package com.priviren.masterid.activities;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.priviren.masterid.R;
import com.priviren.masterid.adapters.TabPagerAdapter;
import com.priviren.masterid.dto.Option;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.DeviceUtils;
import com.priviren.masterid.utilities.Logger;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class OffersActivity extends AppCompatActivity {
    private static final String TAG = OffersActivity.class.getName();

    private Toolbar toolbar;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private SpinKitView progressView;
    private TextView progressText;

    ApiUrls apiUrls = new ApiUrls();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        // initViews must run first because the offline Snackbar below anchors on viewPager.
        initViews();
        initToolbar();

        // When offline, no request is made, only a Snackbar appears, and the pager stays empty.
        if (DeviceUtils.isNetworkAvailable(this)) {
            loadOffers();
        } else {
            Snackbar.make(viewPager, getString(R.string.message_no_internet), Snackbar.LENGTH_LONG).show();
        }
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewPagerOffer);
        pageIndicator = findViewById(R.id.circlePagerIndicator);
        progressView = findViewById(R.id.progressViewOffer);
        progressText = findViewById(R.id.progressViewText);
    }

    private void loadOffers() {
        showLoading(true, getString(R.string.message_collecting_offers));
        Screen screen = ScreenFactory.create(this, ScreenFactory.ScreenType.OFFER);
        // The listener is set before execute, so it is already in place when ApiTask runs.
        screen.setListener(new ResponseListener() {
            @Override
            public void onStatus(int status) {
            }

            @Override
            public void onError(int requestId, ApiErrorCode apiErrorCode, String errorMessage, String details) {
                // On failure the spinner hides, but the error text stays visible in progressText.
                showLoading(false, getString(R.string.message_error_collecting_offers));
            }

            @Override
            public void onResult(int requestId, Object result) {
                Logger.log(TAG, "onAPiResponseObtained ::" + result);
                // An empty message hides the caption along with the spinner.
                showLoading(false, "");
                // The cast is unchecked, and the size is logged only after showOffers has run.
                List<Option> offersList = (List<Option>) result;
                showOffers(offersList);
                Logger.log(TAG, "offersList::" + offersList.size());
            }
        });
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setUrl(apiUrls.getOffersUrl());
        ApiTask apiTask = new ApiTask(screen, apiRequest);
        apiTask.execute(ApiTask.HttpMethod.GET);
    }


    private void showOffers(List<Option> optionList) {
        Logger.log(TAG, "set adapter");
        // Each response builds a new TabPagerAdapter from the fragment manager and the option
        // list.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), optionList);
        viewPager.setAdapter(tabPagerAdapter);
        // The indicator is bound only after the adapter is set, so it picks up the new pages.
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * The spinner and caption are set independently: show controls only the spinner, and the
     * message alone decides whether the caption is visible.
     */
    private void showLoading(boolean show, String message) {
        if (show) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(message)) {
            progressText.setVisibility(View.INVISIBLE);
        } else {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(message);
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this screen and returns to the previous activity, unlike NoticeActivity,
            // which opens MainActivity.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
