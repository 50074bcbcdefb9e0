/*
 * Shows one news item passed in the starting Intent. When the news_url extra is non-empty it loads
 * that page in a WebView with JavaScript on and a loading dialog; otherwise it shows the
 * news_description text. onCreate reads the extras before setupToolbar, because the toolbar title
 * comes from the title extra. The pause, resume and destroy callbacks forward to the web view,
 * which is bound in either mode.
 */
package com.priviren.masterid.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.utilities.Logger;

public class NewsWebViewActivity extends AppCompatActivity {
    private static final String TAG = NewsWebViewActivity.class.getName();
    private WebViewClient webClient;
    private WebView webView;
    /**
     * These are read from the Intent extras "title", "news_url" and "news_description" in
     * onCreate, and any of them may be null.
     */
    private String title, newsUrl, description;
    private TextView descriptionView;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindViews() {
        descriptionView = (TextView) findViewById(R.id.textViewDescription);
        webView = (WebView) findViewById(R.id.webViewNews);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_webview);
        bindViews();

        title = getIntent().getStringExtra("title");
        newsUrl = getIntent().getStringExtra("news_url");
        description = getIntent().getStringExtra("news_description");
        Logger.log(TAG, "title : " + title + "news url :" + newsUrl);
        // This must come after the extras are read, since setupToolbar uses title.
        setupToolbar();
        if (!TextUtils.isEmpty(newsUrl)) {
            descriptionView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webClient = new UrlWebViewClient();
            webView.setWebViewClient(webClient);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(newsUrl);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The dialog is created only while progressDialog is null, so at most one is
                    // made for this activity; once it exists, each later progress call closes it
                    // if it is still showing.
                    if (newProgress < 100 && progressDialog == null) {
                        progressDialog = new ProgressDialog(NewsWebViewActivity.this);
                        progressDialog.setMessage("Loading");
                        progressDialog.show();
                    } else if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });

        } else {
            // An empty or missing URL falls back to the plain description, and the web view stays
            // hidden and never loads anything.
            descriptionView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            descriptionView.setText(description);
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy. bindViews runs in both modes, so this
        // call does not depend on which mode was shown. A loading dialog still showing is closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A home selection finishes the activity directly.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pauses the web view's extra processing along with the activity; onResume restarts it.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        webView.onResume();
        super.onResume();
    }

    // keeps link navigation inside this web view
    private class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loadUrl means this web view, not another app, handles the link.
            view.loadUrl(url);
            return true;
        }
    }

}
