/*
 * Lets a parent pick a child, a month and a year, then starts the attendance screen or the fees
 * detail screen with those choices as extras. onCreate reads the two intent flags, builds the
 * toolbar and the spinners, then fills the child spinner either from the stored list or from a
 * CHILDREN request, which fetchChildren sends as a GET with the token added to the URL. The
 * children field is shared state: onClick turns the child spinner position back into an index into
 * it, so its order must match the names given to the adapter. A token error or a missing-children
 * error opens a blocking dialog, and other errors show a snackbar.
 */
package com.priviren.masterid.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.priviren.masterid.R;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.dto.Record;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.DeviceUtils;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Picks a child, a month and a year, then opens AttendanceActivity (extra "is_attendance" true)
 * or FeesDetailActivity.
 */
public class FeesActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = FeesActivity.class.getName();
    /**
     * Number of entries in the year spinner, counting back from the current year.
     */
    private static final int YEARS_SHOWN = 5;
    private RelativeLayout rootLayout;
    private LinearLayout linearLayoutFees;
    private Spinner studentSpinner, monthSpinner, yearSpinner;
    private Button showButton;
    private SpinKitView progressView;
    private TextView progressText;
    private Toolbar toolbar;
    /**
     * Set from the "is_attendance" extra; it picks the toolbar title and which screen onClick
     * opens.
     */
    private boolean isAttendance;
    /**
     * Set from the "from_notification" extra and read only in onBackPressed; both extras default
     * to false.
     */
    private boolean fromNotification;
    ApiUrls apiUrls = new ApiUrls();
    /**
     * Holds the children in the same order as the child spinner's names, so a spinner position is
     * also an index here; it stays null until the stored or fetched list arrives.
     */
    List<Record> children;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);
        isAttendance = getIntent().getBooleanExtra("is_attendance", false);
        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        // The flags are read before setupToolbar, because it picks the title from isAttendance.
        setupToolbar();
        bindViews();

        // With no network nothing is loaded, so the child spinner never gets an adapter and only
        // the snackbar appears.
        if (DeviceUtils.isNetworkAvailable(this)) {
            // Cached children skip the children request, as on the homework screen.
            children = PrefsHelper.getChildrenInfo(this);
            // A stored list that is empty counts as missing and falls back to the request.
            if (children != null && children.size() > 0) {
                Logger.log(TAG, "Children DTO List Size from SP: " + children.size());
                showChildren(children);
            } else {
                fetchChildren();
            }
        } else {
            Snackbar.make(rootLayout, getString(R.string.message_no_internet), Snackbar.LENGTH_LONG).show();
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(isAttendance ? R.string.button_attendance : R.string.button_fees);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow takes the same path as the system back key, including the
                // notification case.
                onBackPressed();
            }
        });
    }

    /**
     * The month list holds the twelve month names and the year list the current year and the
     * years before it; both start at today's month and year.
     */
    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayoutFees);
        linearLayoutFees = (LinearLayout) findViewById(R.id.linearLayoutFees);
        progressView = (SpinKitView) findViewById(R.id.progressViewFees);
        progressText = (TextView) findViewById(R.id.progressViewText);
        studentSpinner = (Spinner) findViewById(R.id.spinnerStudent);
        monthSpinner = (Spinner) findViewById(R.id.spinnerMonth);
        yearSpinner = (Spinner) findViewById(R.id.spinnerYear);
        showButton = (Button) findViewById(R.id.buttonShow);
        showButton.setOnClickListener(this);

        Calendar today = Calendar.getInstance();
        // getMonths can return a thirteenth entry for calendars that have thirteen months; copying
        // the first 12 keeps positions 0 to 11, which onClick turns into months 1 to 12.
        String[] months = Arrays.copyOf(new DateFormatSymbols().getMonths(), 12);
        monthSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, months));
        // Calendar.MONTH is zero-based like the spinner positions, so in March it is 2 and selects
        // the third name.
        monthSpinner.setSelection(today.get(Calendar.MONTH));

        List<String> years = new ArrayList<>();
        for (int i = 0; i < YEARS_SHOWN; i++) {
            // With YEARS_SHOWN at 5 and a current year Y, the list is Y, Y-1, Y-2, Y-3, Y-4,
            // newest first.
            years.add(String.valueOf(today.get(Calendar.YEAR) - i));
        }
        // No selection is set because position 0 is already the current year.
        yearSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, years));
    }

    private void showChildren(List<Record> children) {
        // Names are joined the way the student pager shows them; an empty middle name is left out.
        List<String> names = new ArrayList<>();
        for (Record child : children) {
            names.add(getChildName(child));
        }
        studentSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // The picker is made visible here and nowhere else in this class.
        linearLayoutFees.setVisibility(View.VISIBLE);
    }

    private String getChildName(Record child) {
        // TextUtils.isEmpty also treats a null value as empty. With label "A", value "" and hint
        // "C" the name is "A C"; with value "B" it is "A B C".
        if (TextUtils.isEmpty(child.getValue())) {
            return child.getLabel() + " " + child.getHint();
        }
        return child.getLabel() + " " + child.getValue() + " " + child.getHint();
    }

    private void setLoading(boolean load, String message) {
        // INVISIBLE rather than GONE keeps the spinner's space in the layout, so nothing shifts
        // when loading ends.
        progressView.setVisibility(load ? View.VISIBLE : View.INVISIBLE);
        // Every call that ends loading passes "", so the old progress text is hidden rather than
        // left on screen.
        if (TextUtils.isEmpty(message)) {
            progressText.setVisibility(View.INVISIBLE);
        } else {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(message);
        }
    }

    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(FeesActivity.this, R.style.AppTheme_Dark_Dialog);
        alertDialog.setTitle(title);
        // The dialog is not cancelable, so the user must press a button, and every button leaves
        // this screen.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);

        // Missing data only allows closing the screen; other errors offer a return to the home screen
        if (title.equalsIgnoreCase(getString(R.string.insufficient_data))) {
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent redirect = new Intent(FeesActivity.this, HomeScreenActivity.class);
                    // NEW_TASK with CLEAR_TASK removes the activities of the current task, so the
                    // home screen becomes its only activity and back from it does not return here.
                    redirect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(redirect);
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
        alertDialog.show();
    }

    private void fetchChildren() {
        setLoading(true, getString(R.string.message_collecting_children));
        Screen screen = ScreenFactory.create(this, ScreenFactory.ScreenType.CHILDREN);
        screen.setListener(new ResponseListener() {
            @Override
            public void onStatus(int status) {

            }

            @Override
            public void onResult(int requestId, Object object) {
                setLoading(false, "");
                // The cast relies on the CHILDREN handler delivering a List of Record. An empty or
                // null list shows nothing and leaves only the loader hidden.
                children = (List<Record>) object;
                if (children != null && children.size() > 0) {
                    Logger.log(TAG, "Children DTO List Size from Server: " + children.size());
                    // Stored as JSON so the next screen can skip the request.
                    PrefsHelper.setChildrenInfo(FeesActivity.this, new Gson().toJson(children));
                    showChildren(children);
                }
            }

            @Override
            public void onError(int requestId, ApiErrorCode code, String message, String debug) {
                setLoading(false, "");
                Logger.log(TAG, "API Response Failed: " + code + ", " + message);
                if (code == ApiErrorCode.INVALID_TOKEN) {
                    // The title chosen in each branch decides which buttons showMessageDialog
                    // offers.
                    showMessageDialog(getString(R.string.message_login_again), getString(R.string.message_invalid_token));
                } else if (code == ApiErrorCode.NO_CHILDREN) {
                    showMessageDialog(getString(R.string.insufficient_data), getString(R.string.message_insufficient_data_students));
                } else {
                    // Any other error shows the message it was given, and the screen stays as it
                    // is.
                    Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
                }
            }
        });
        ApiRequest request = new ApiRequest();
        // The token is appended as it is, with no separator or encoding added here.
        request.setUrl(apiUrls.getChildrenUrl() + PrefsHelper.getToken(this));
        // The listener is set before execute so that the reply has somewhere to go.
        new ApiTask(screen, request).execute(ApiTask.HttpMethod.GET);
    }

    /**
     * Both screens take the year as a String and the month as 1 to 12.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonShow) {
            // The spinner position indexes children directly. This holds because showChildren
            // built the names from this same list, in the same order.
            Record child = children.get(studentSpinner.getSelectedItemPosition());
            // Position 0 is January and is sent as month 1.
            int month = monthSpinner.getSelectedItemPosition() + 1;
            String year = (String) yearSpinner.getSelectedItem();
            Intent intent;
            if (isAttendance) {
                intent = new Intent(this, AttendanceActivity.class);
                // Only the attendance screen gets the joined display name; both screens get the
                // child's key as "student_id".
                intent.putExtra("student_name", getChildName(child));
            } else {
                intent = new Intent(this, FeesDetailActivity.class);
            }
            intent.putExtra("student_id", child.getKey());
            intent.putExtra("month", month);
            intent.putExtra("year", year);
            startActivity(intent);
        }
    }

    /**
     * Opened from a push, this screen is alone in its task, so back leads to MainActivity.
     */
    @Override
    public void onBackPressed() {
        if (fromNotification) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }
}
