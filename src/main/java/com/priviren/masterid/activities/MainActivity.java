/*
 * Main screen after login: it shows the stored parent name and photo and routes each of ten
 * buttons to its screen. onCreate lays out the toolbar and views, fills in the parent details,
 * sets a repeating alarm for AlarmReceiver and starts the push token service. One shared click
 * handler opens the chosen screen, closing this one for the four screens that come back by
 * creating a new MainActivity. The logout button sends a logout request that, on success, clears
 * stored login data and restarts the task at HomeScreenActivity. toggleProgress and onDestroy
 * share the progressDialog field, so a dialog left open is dismissed with the activity.
 */
package com.priviren.masterid.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priviren.masterid.R;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.customWidget.LoadingDialog;
import com.priviren.masterid.service.AlarmReceiver;
import com.priviren.masterid.service.InstanceIDListenerService;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.DeviceUtils;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The screen after login: the parent's name and photo and one entry for each part of the app.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getName();
    private RelativeLayout rootLayout;
    private TextView parentNameView;
    private CircleImageView parentImage;
    private LoadingDialog progressDialog;
    private Toolbar toolbar;
    ApiUrls apiUrls = new ApiUrls();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolbar();
        bindViews();
        // showParent reads only stored preferences, so it needs no network and runs even offline.
        showParent();
        scheduleMessageCheck();
        // The service sends the push token with the parent id stored at login.
        startService(InstanceIDListenerService.createIntent(this));
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayoutMain);
        parentNameView = (TextView) findViewById(R.id.textViewParentName);
        parentImage = (CircleImageView) findViewById(R.id.imageViewMainParent);

        // All ten buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        int[] buttons = {R.id.buttonAttendance, R.id.buttonFees, R.id.buttonHomework,
                R.id.buttonNotices, R.id.buttonResults, R.id.buttonMessages,
                R.id.buttonNotifications, R.id.buttonUploadPhoto, R.id.buttonChangePassword,
                R.id.buttonLogout};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * The photo url is stored when a photo approval arrives by push; until then the default
     * profile image from the layout stays.
     */
    private void showParent() {
        parentNameView.setText(PrefsHelper.getLoggedUsername(this));
        String parentImageUrl = PrefsHelper.getParentImageUrl(this);
        if (!TextUtils.isEmpty(parentImageUrl)) {
            // The profile drawable shows while loading and on failure, and the disk cache keeps a
            // copy of the photo for later loads.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_profile)
                    .showImageOnFail(R.drawable.ic_profile)
                    .cacheOnDisk(true)
                    .build();
            ImageLoader.getInstance().displayImage(parentImageUrl, parentImage, options);
        }
    }

    /**
     * AlarmReceiver asks the server for the new message count each time the alarm goes off. The
     * same PendingIntent replaces any alarm set by an earlier start.
     */
    private void scheduleMessageCheck() {
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        // Request code 0 with an Intent for the same receiver identifies one PendingIntent;
        // FLAG_UPDATE_CURRENT keeps that instance and refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so a check due
        // during sleep runs when the device next wakes. Inexact repeating lets the system shift
        // the 15-minute intervals, and the first check comes one interval after this call.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
    }

    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.AppTheme_Dark_Dialog);
        alertDialog.setTitle(title);
        // Back and outside taps cannot close the dialog; Cancel only dismisses it and leaves this
        // screen open, while OK clears the task and opens the home screen.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent redirect = new Intent(MainActivity.this, HomeScreenActivity.class);
                redirect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(redirect);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void toggleProgress(boolean toggle, String message) {
        if (toggle) {
            // The dialog is built once and keeps its first message until it is dismissed;
            // dismissing sets the field to null, so the next show builds a new dialog with the new
            // message.
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this, message, R.style.ProgressDialogTheme);
            }
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            // Dismissing only when showing makes a second hide, such as the one from onDestroy
            // after a request has finished, do nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Hiding the dialog here keeps it from staying attached to a destroyed activity while
        // logout is still running.
        toggleProgress(false, "");
        super.onDestroy();
    }

    /**
     * The stored login is cleared only after the server has ended the session.
     */
    private void logout() {
        // The dialog is not cancelable, so the screen is blocked until the logout reply or error
        // arrives.
        toggleProgress(true, getString(R.string.message_logging_out));
        Screen screen = ScreenFactory.create(this, ScreenFactory.ScreenType.LOGOUT);
        screen.setListener(new ResponseListener() {
            @Override
            public void onStatus(int status) {

            }

            @Override
            public void onResult(int requestId, Object result) {
                toggleProgress(false, "");
                Logger.log(TAG, "logout ::" + result);
                // The reply is shown to the user through its toString as a short toast.
                Toast.makeText(MainActivity.this, result.toString(), Toast.LENGTH_SHORT).show();
                PrefsHelper.clearAll(MainActivity.this);
                // clearAll leaves the user preferences alone, as the login calls it after storing the new parent id.
                PrefsHelper.setParentId(MainActivity.this, "");
                Intent homeScreen = new Intent(MainActivity.this, HomeScreenActivity.class);
                // The home screen becomes the only activity, so back cannot return to this one.
                homeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(homeScreen);
            }

            @Override
            public void onError(int requestId, ApiErrorCode code, String message, String details) {
                toggleProgress(false, "");
                Logger.log(TAG, "API Response Failed: " + code + ", " + message);
                // An invalid token leads to the login-again dialog; any other error leaves the
                // stored login untouched and shows the server's message in a snackbar.
                if (code == ApiErrorCode.INVALID_TOKEN) {
                    showMessageDialog(getString(R.string.message_login_again), getString(R.string.message_invalid_token));
                } else {
                    Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
                }
            }
        });
        ApiRequest request = new ApiRequest();
        // The token is appended to the logout URL and sent as a GET.
        request.setUrl(apiUrls.getLogoutUrl() + PrefsHelper.getToken(this));
        new ApiTask(screen, request).execute(ApiTask.HttpMethod.GET);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonAttendance:
                // Attendance and fees share FeesActivity; the extra decides which of the two it
                // becomes.
                startActivity(new Intent(this, FeesActivity.class).putExtra("is_attendance", true));
                break;
            case R.id.buttonFees:
                startActivity(new Intent(this, FeesActivity.class).putExtra("is_attendance", false));
                break;
            case R.id.buttonHomework:
                startActivity(new Intent(this, HomeworkActivity.class));
                break;
            case R.id.buttonResults:
                startActivity(new Intent(this, ResultActivity.class));
                break;
            case R.id.buttonChangePassword:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            // These four screens open a new MainActivity on back, so this one is closed.
            case R.id.buttonNotices:
                startActivity(new Intent(this, NoticeActivity.class));
                finish();
                break;
            case R.id.buttonMessages:
                startActivity(new Intent(this, MessageListActivity.class));
                finish();
                break;
            case R.id.buttonNotifications:
                startActivity(new Intent(this, MessageNotificationListActivity.class));
                finish();
                break;
            case R.id.buttonUploadPhoto:
                startActivity(new Intent(this, PhotoUploadActivity.class));
                finish();
                break;
            case R.id.buttonLogout:
                // Logout is only tried with a network, because the stored login is kept until the
                // server answers.
                if (DeviceUtils.isNetworkAvailable(this)) {
                    logout();
                } else {
                    Snackbar.make(rootLayout, getString(R.string.message_no_internet), Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }
}
