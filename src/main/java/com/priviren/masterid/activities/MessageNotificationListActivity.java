/*
 * Fetches the notification attachments for the saved token with a GET through ApiTask, and shows
 * them in a RecyclerView with MessageThreadAdapter or shows the empty text. onCreate sets up the
 * toolbar and views first, and starts the fetch only when the device reports a network. The
 * ResponseListener attached to the Screen fills the shared notifications field and has the options
 * menu rebuilt, so the clear action appears only after a non-empty result. Back always leads to
 * MainActivity.
 */
package com.priviren.masterid.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.priviren.masterid.R;
import com.priviren.masterid.adapters.MessageThreadAdapter;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.notices.NoticeDao;
import com.priviren.masterid.dto.Attachment;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.DeviceUtils;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import java.util.List;

/**
 * Shows attachments fetched from the notification endpoint for the stored token, using the same
 * layout as MessageListActivity. The clear action works on NoticeDao, not on the fetched list.
 */
public class MessageNotificationListActivity extends AppCompatActivity {
    private final String TAG = MessageNotificationListActivity.class.getSimpleName();
    /**
     * Null until onResult runs; onCreateOptionsMenu reads it to decide whether the clear action
     * exists.
     */
    List<Attachment> notifications;
    /**
     * Assigned only in clearMessages, which creates a new NoticeDao on each call.
     */
    NoticeDao messageStore;
    ApiUrls apiUrls = new ApiUrls();
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private MessageThreadAdapter adapter;
    private TextView emptyView;
    private Menu menu;
    private SpinKitView progressView;
    private TextView progressText;

    private void fetchNotifications() {
        Screen screen = ScreenFactory.create(this, ScreenFactory.ScreenType.NOTIFICATION);
        // The listener is attached to the screen before the screen is handed to ApiTask and the
        // request runs.
        screen.setListener(new ResponseListener() {
            @Override
            public void onStatus(int status) {

            }

            @Override
            public void onError(int apiId, ApiErrorCode type, String message, String errCode) {
                // Any failure shows the empty text; an expired token or another error also says
                // why in a toast.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (type == ApiErrorCode.INVALID_TOKEN) {
                    Toast.makeText(MessageNotificationListActivity.this, R.string.message_invalid_token, Toast.LENGTH_LONG).show();
                } else if (type == ApiErrorCode.NO_CHILDREN) {

                } else {
                    Toast.makeText(MessageNotificationListActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResult(int apiId, Object result) {
                // The cast is unchecked; the list then becomes the adapter's data.
                notifications = (List<Attachment>) result;
                Logger.log(TAG, "onAPiResponseObtained ::" + result);
                // A null or empty list gets the same screen as an error without a toast: the empty
                // text replaces the list.
                if (notifications != null && notifications.size() > 0) {
                    Logger.log(TAG, "notificationDTOList ::" + notifications.size());
                    adapter = new MessageThreadAdapter(MessageNotificationListActivity.this, notifications);
                    recyclerView.setAdapter(adapter);
                    // The menu was built before the response, so it is built again with the clear
                    // action.
                    supportInvalidateOptionsMenu();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
        ApiRequest request = new ApiRequest();
        // The token is appended straight to the notification URL, which ends in "?token=".
        request.setUrl(apiUrls.getNotificationUrl() + PrefsHelper.getToken(this));
        ApiTask task = new ApiTask(screen, request);
        // Results arrive through the listener set above.
        task.execute(ApiTask.HttpMethod.GET);
    }

    private void bindViews() {
        progressView = (SpinKitView) findViewById(R.id.progressViewNews);
        progressText = (TextView) findViewById(R.id.progressViewText);
        emptyView = (TextView) findViewById(R.id.textViewEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewMessages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The layout manager lays the rows out vertically, top to bottom, like the stored-message
        // list on the same layout.
        recyclerView.setLayoutManager(layoutManager);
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

    /**
     * Because setCancelable is false, back and outside taps do not close the dialog; YES runs
     * clearMessages and CANCEL only dismisses.
     */
    private void showClearDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_Dark_Dialog);
        alertDialogBuilder.setTitle(getResources().getString(R.string.clear_title));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.clear_confirmation_text))
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        clearMessages();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.show();
    }

    /**
     * Empties the whole NoticeDao store, shows the empty text and hides the clear action. menu is
     * set here because the action can only be tapped after onCreateOptionsMenu stored it. The
     * fetched notifications and the adapter are left as they are.
     */
    private void clearMessages() {
        messageStore = new NoticeDao(this);
        messageStore.deleteAll();
        Toast.makeText(this, "Messages cleared", Toast.LENGTH_SHORT).show();
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        menu.findItem(R.id.action_clear).setVisible(false);
    }

    @Override
    public void onBackPressed() {
        // Unlike the stored-message list, no flag is checked: back always starts MainActivity and
        // finishes this activity.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        setupToolbar();
        bindViews();
        // Without a network no request is made, and the views keep the state set up by bindViews.
        if (DeviceUtils.isNetworkAvailable(this)) {
            fetchNotifications();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // notifications is set only when the response arrives. If the menu is built before then,
        // it is null and no menu is shown until onResult has the menu built again.
        if (notifications == null || notifications.size() == 0) {
            return false;
        } else {
            getMenuInflater().inflate(R.menu.menu_messages, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.log(TAG, "onOptionsItemSelected");
        // A home selection calls finish() directly rather than onBackPressed, so MainActivity is
        // not started.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_clear) {
            showClearDialog();
        }

        return super.onOptionsItemSelected(item);
    }
}
