/*
 * Scans codes with the camera and, when the device is online, posts each scanned text as JSON to
 * the QR processing URL, then opens the string that comes back in NewsWebViewActivity. onCreate
 * builds the views and adds the scanner to its frame, onResume registers this activity as the
 * result handler and starts the camera, and onPause stops it. Each decoded code goes through
 * handleResult to processCode, which builds a QR_CODE handler from ScreenFactory, attaches a
 * listener and only then starts an ApiTask. The listener either launches the page or calls
 * showError, which shows a Snackbar and resumes the preview for the next scan.
 */
package com.priviren.masterid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.priviren.masterid.R;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.DeviceUtils;
import com.priviren.masterid.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * The scan screen: a scanned code is sent to the QR server, and the page it answers with opens in
 * NewsWebViewActivity.
 */
public class ShowActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler {

    private static final String TAG = ShowActivity.class.getName();
    private RelativeLayout rootLayout;
    private ZBarScannerView scannerView;
    private SpinKitView progressView;
    private TextView progressText;
    private Toolbar toolbar;
    /**
     * Supplies the QR processing URL read in processCode; each activity instance holds its own
     * ApiUrls.
     */
    ApiUrls apiUrls = new ApiUrls();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        setupToolbar();
        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayoutShow);
        progressView = (SpinKitView) findViewById(R.id.progressViewScan);
        progressText = (TextView) findViewById(R.id.progressViewText);
        // The scanner is built in code and added to the frame, so the layout only has to provide
        // the empty FrameLayout container.
        scannerView = new ZBarScannerView(this);
        ((FrameLayout) findViewById(R.id.frameLayoutScanner)).addView(scannerView);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here because the toolbar was installed as the action bar
        // just above; reversing the two calls would break that.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow acts like the back key, so it finishes this screen instead of
                // navigating to a declared parent.
                onBackPressed();
            }
        });
    }

    /**
     * The camera runs only while the screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set before startCamera so the first decoded code already reaches this
        // activity.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause, including when NewsWebViewActivity comes to the
        // front, so it is not held while another screen is shown.
        scannerView.stopCamera();
        super.onPause();
    }

    /**
     * The spinner is made INVISIBLE rather than GONE, so the layout keeps its space; a null or
     * empty message hides the text, e.g. setLoading(false, "") hides both spinner and text.
     */
    private void setLoading(boolean load, String message) {
        progressView.setVisibility(load ? View.VISIBLE : View.INVISIBLE);
        if (TextUtils.isEmpty(message)) {
            progressText.setVisibility(View.INVISIBLE);
        } else {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(message);
        }
    }

    /**
     * The scanner stops after each code; it resumes here on an error, and in onResume once the
     * opened page is closed.
     */
    @Override
    public void handleResult(Result rawResult) {
        String scannedText = rawResult.getContents();
        Logger.log(TAG, "scanned ::" + scannedText);
        // Checked before any request is built; when offline no request is sent, and showError
        // makes the scanner ready for another code.
        if (DeviceUtils.isNetworkAvailable(this)) {
            processCode(scannedText);
        } else {
            showError(getString(R.string.message_no_internet));
        }
    }

    private void showError(String message) {
        Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
        // Re-registers this activity as handler and restarts the preview; without it the scanner
        // stays stopped after the code it just reported.
        scannerView.resumeCameraPreview(this);
    }

    private void processCode(String scannedText) {
        // The spinner stays up until the listener's onResult or onError clears it.
        setLoading(true, getString(R.string.message_processing_code));
        // A fresh handler per scan, so its listener and request id belong to this request only.
        Screen screen = ScreenFactory.create(this, ScreenFactory.ScreenType.QR_CODE);
        screen.setListener(new ResponseListener() {
            @Override
            public void onStatus(int status) {

            }

            @Override
            public void onResult(int requestId, Object result) {
                // Clears both spinner and text before the page opens.
                setLoading(false, "");
                Intent webIntent = new Intent(ShowActivity.this, NewsWebViewActivity.class);
                webIntent.putExtra("title", getString(R.string.label_scan));
                // The cast requires the QR_CODE handler to deliver its result as a String; any
                // other type would throw ClassCastException here.
                webIntent.putExtra("news_url", (String) result);
                startActivity(webIntent);
            }

            @Override
            public void onError(int requestId, ApiErrorCode code, String message, String details) {
                setLoading(false, "");
                Logger.log(TAG, "API Response Failed: " + code + ", " + message);
                // Shows the server's message and, through showError, puts the scanner back into
                // scanning.
                showError(message);
            }
        });
        JSONObject postData = new JSONObject();
        try {
            // JSONObject.put throws only for a null key or a non-finite number, neither possible
            // here, so the body is {"qrcode": scannedText}; a null scannedText leaves the object
            // empty, sent as {}.
            postData.put("qrcode", scannedText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest();
        request.setUrl(apiUrls.getQrProcessUrl());
        request.setBody(postData.toString());
        // The listener and the URL and body are all in place before the task starts;
        // AsyncTask.execute must run on the main thread and only once per task, so every scan
        // builds a new ApiTask.
        new ApiTask(screen, request).execute(ApiTask.HttpMethod.POST);
    }
}
