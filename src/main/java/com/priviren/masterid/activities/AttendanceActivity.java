/*
 * Shows one student's attendance for a month on a calendar, with present and absent day counts.
 * onCreate reads the month, year, student id and name from the launching Intent, sets up the
 * toolbar, then binds views, which builds the calendar and sends the first request for the month
 * passed in. Each request posts the saved token, student id, month and year to the attendance URL.
 * On success, the returned present and absent days are drawn as coloured calendar decorators and
 * the counts are shown. On error, the screen offers a return to the home screen, shows a
 * no-attendance message or shows a snackbar. Moving the calendar to another month repeats the
 * request for that month.
 */
package com.priviren.masterid.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.priviren.masterid.R;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.customWidget.LoadingDialog;
import com.priviren.masterid.decorators.BoldHighlightDecorator;
import com.priviren.masterid.decorators.SaturdayDecorator;
import com.priviren.masterid.dto.DayState;
import com.priviren.masterid.dto.InboxData;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends AppCompatActivity {

    public static final String TAG = AttendanceActivity.class.getSimpleName();

    private TextView presentCountView;
    private TextView absentCountView;
    private TextView nameView;

    private String studentId;
    private String studentName;
    /**
     * One-based month (1 to 12), as sent to the server; initCalendar subtracts one because
     * CalendarDay months are zero-based.
     */
    private int month;
    private int year;

    private RelativeLayout rootLayout;
    private CardView presentCard;
    private CardView absentCard;
    private TextView noAttendanceView;

    MaterialCalendarView calendarView;

    /**
     * Day lists from the latest successful response; showAttendanceCounts reads them to decide
     * which count cards to show.
     */
    List<DayState> presentList;
    List<DayState> absentList;

    /**
     * Calendar days handed to the two highlight decorators built in markDates.
     */
    List<CalendarDay> absentDays = new ArrayList<>();
    List<CalendarDay> presentDays = new ArrayList<>();

    InboxData attendanceResponse;
    private LoadingDialog progressDialog;
    private Toolbar toolbar;
    ApiUrls apiUrls = new ApiUrls();
    /**
     * Resolved highlight colours for present and absent days, filled in by markDates on each
     * successful response.
     */
    public int presentColor;
    public int absentColor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        readIntentExtras();
        setupToolbar();
        bindViews();
    }

    /**
     * Fetches and draws attendance for a one-based month and a year, for example (3, year) for
     * March. It first hides both count cards and resets the calendar decorations, then shows a
     * non-cancelable progress dialog that stays up until one of the callbacks dismisses it.
     */
    private void loadAttendance(int selectedMonth, int selectedYear) {

        Logger.log(TAG, "GET selectedMonth: " + selectedMonth);

        Logger.log(TAG, "GET selectedYear: " + selectedYear);


        presentCard.setVisibility(View.GONE);
        absentCard.setVisibility(View.GONE);

        // Removing all decorators drops the previous month's highlights; the Saturday decorator is
        // added back because removeDecorators clears it as well.
        calendarView.removeDecorators();
        calendarView.addDecorator(new SaturdayDecorator(this));


        showProgress(true,getResources().getString(R.string.message_collecting_attendance));

        // If a put fails, the exception is only printed and the request is still sent with
        // whatever fields were already added.
        JSONObject postData = new JSONObject();
        try {
            postData.put("token", PrefsHelper.getToken(this));
            postData.put("studentId", studentId);
            postData.put("month", selectedMonth);
            postData.put("year", selectedYear);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /*logic for api response handling*/
        Screen screen = ScreenFactory.create(this, ScreenFactory.ScreenType.ATTENDANCE);
        ApiRequest request = new ApiRequest();
        request.setUrl(apiUrls.getAttendanceUrl());
        request.setBody(postData.toString());
        new ApiTask(screen, request).execute(ApiTask.HttpMethod.POST);
        screen.setListener(new ResponseListener() {
            @Override
            public void onStatus(int statusCode) {

            }
            @Override
            public void onError(int requestId, ApiErrorCode reason, String message, String details) {
                // Every failure dismisses the progress dialog before the reaction is chosen by
                // error code.
                showProgress(false, "");
                Logger.log(TAG, "Attendance API Response Failed: Reason:" + reason + " Message: " + message);

                // An invalid token opens a dialog whose OK restarts at the home screen and whose
                // Cancel only closes this screen. NO_DATA hides both cards and shows the
                // empty-month text. Any other error shows the server message in a snackbar.
                if (reason == ApiErrorCode.INVALID_TOKEN) {
                    showConfirmDialog(getResources().getString(R.string.message_login_again), getResources().getString(R.string.message_invalid_token));
                } else if (reason == ApiErrorCode.NO_DATA) {
                    presentCard.setVisibility(View.GONE);
                    absentCard.setVisibility(View.GONE);
                    noAttendanceView.setVisibility(View.VISIBLE);
                } else {
                    Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResult(int requestId, Object response) {
                showProgress(false, "");
                Logger.log(TAG, "Attendance API Response Obtained");
                // The attendance screen type delivers an InboxData here; a null result leaves the
                // view as loadAttendance left it, with both cards hidden.
                attendanceResponse = (InboxData) response;
                if (attendanceResponse != null) {
                    presentList = attendanceResponse.getPresentDays();
                    absentList = attendanceResponse.getAbsentDays();
                    markDates(presentList, absentList);
                    Logger.log(TAG, "absentList:::" + absentList.size());
                    // Counts are shown after presentList and absentList are assigned, because
                    // showAttendanceCounts uses those lists to decide card visibility.
                    showAttendanceCounts(attendanceResponse);
                    noAttendanceView.setVisibility(View.GONE);
                }
            }
        });
    }



    /**
     * The server sends the present and absent counts as strings. Only exactly "1" takes the
     * singular, so "1" gives "1 Day" while "0" or "12" give "0 Days" or "12 Days".
     */
    private void showAttendanceCounts(InboxData attendanceResponse) {
        if (attendanceResponse.getPresentCount().equalsIgnoreCase("1")) {
            presentCountView.setText(attendanceResponse.getPresentCount() + " Day");
        } else {
            presentCountView.setText(attendanceResponse.getPresentCount() + " Days");
        }

        if (attendanceResponse.getAbsentCount().equalsIgnoreCase("1")) {
            absentCountView.setText(attendanceResponse.getAbsentCount() + " Day");
        } else {
            absentCountView.setText(attendanceResponse.getAbsentCount() + " Days");
        }

        // A card appears only when its list has days, so a side with no days stays hidden even
        // though its count text was set.
        if (!presentList.isEmpty()) {
            presentCard.setVisibility(View.VISIBLE);
        }

        if (!absentList.isEmpty()) {
            absentCard.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Used for the invalid-token case. The dialog cannot be cancelled by back or an outside tap,
     * so the user must pick OK or Cancel.
     */
    private void showConfirmDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dark_Dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                /*intent to home screen*/
                Intent homeScreen = new Intent(AttendanceActivity.this, HomeScreenActivity.class);
                // NEW_TASK combined with CLEAR_TASK empties the back stack, so the home screen
                // becomes the only activity in the new task.
                homeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(homeScreen);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                finish();
            }
        });
        builder.show();
    }


    /**
     * Converts each DayState to its CalendarDay and adds one highlight decorator for each
     * non-empty list. A null or empty list adds no decorator, so a month with only absences gets
     * only the absent colour.
     */
    private void markDates(List<DayState> presentList, List<DayState> absentList) {

        presentColor = getResources().getColor(R.color.colorEvent);
        absentColor = getResources().getColor(R.color.red);



        if(presentList != null && presentList.size() > 0){

            for (int i = 0; i < presentList.size(); i++) {
                CalendarDay dt = presentList.get(i).getDay();
                presentDays.add(dt);
            }

            calendarView.addDecorator(new BoldHighlightDecorator(presentColor, presentDays));
        }
        if(absentList != null && absentList.size() > 0){

            for (int i = 0; i < absentList.size(); i++) {
                CalendarDay dt = absentList.get(i).getDay();
                absentDays.add(dt);
            }
            calendarView.addDecorator(new BoldHighlightDecorator(absentColor, absentDays));
        }

    }

    /**
     * Shows or hides the single loading dialog. The message is used only when the dialog is
     * created. Hiding sets the field back to null, so the next show builds a new dialog with the
     * new message.
     */
    private void showProgress(boolean showProgress, String message) {
        if (showProgress) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(AttendanceActivity.this, message, R.style.ProgressDialogTheme);
            }
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Looks up the calendar and makes it display-only, with no day selection, weeks starting on
     * Sunday and month view. It then moves to the month from the Intent and installs the
     * page-change listener.
     */
    private void initCalendar() {



        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);


        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
        calendarView.state().edit()
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();


        calendarView.setTileSizeDp(getResources().getInteger(R.integer.calender_tile_size));

        // The "MM" pattern gives the current month one-based with a leading zero, so "03" parses
        // to 3.
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        int monthNumber = Integer.parseInt(sdf.format(new Date()));
        Logger.log(TAG, "Month from formatting: " + monthNumber);

        CalendarDay dateToSetAsCurrent;
        if((monthNumber-1)!=(month-1)){
            // Subtracting one gives the zero-based month that CalendarDay.from expects, so month 3
            // becomes index 2, on day 1.
            dateToSetAsCurrent = CalendarDay.from(year, month-1 , 1);
            Logger.log(TAG, "Not current month");
        } else{
            dateToSetAsCurrent = CalendarDay.from(year, month-1, 1);
            Logger.log(TAG, "Selected date is current month's");
        }

        calendarView.setCurrentDate(dateToSetAsCurrent);

        // Each page change reloads attendance for the newly shown month; the listener receives
        // that month zero-based.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

                Logger.log(TAG, "Month Changed");
                int month = date.getMonth();
                int year = date.getYear();
                Logger.log(TAG, "Month: " + month);
                // CalendarDay months are zero-based
                loadAttendance(month + 1, year);

            }
        });

    }

    private void readIntentExtras() {
        // The month falls back to the current one-based month when the extra is absent. The year
        // has no fallback and must be a decimal string, because parseInt throws on null or
        // non-numeric text.
        month = getIntent().getIntExtra("month", Calendar.getInstance().get(Calendar.MONTH) + 1);
        year = Integer.parseInt(getIntent().getStringExtra("year"));
        studentId = getIntent().getStringExtra("student_id");
        studentName = getIntent().getStringExtra("student_name");

        Logger.log(TAG, "Month: " + month);
        Logger.log(TAG, "Year: " + year);
        Logger.log(TAG, "StudentID: " + studentId);
        Logger.log(TAG, "Name: " + studentName);
    }

    private void bindViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayoutAttendance);
        presentCard = (CardView) findViewById(R.id.cardViewPresentAttendance);
        absentCard = (CardView) findViewById(R.id.cardViewAbsentAttendance);
        presentCountView = (TextView) findViewById(R.id.textViewPresentAttendanceCount);
        absentCountView = (TextView) findViewById(R.id.textViewAbsentAttendanceCount);
        noAttendanceView = (TextView) findViewById(R.id.textViewNoAttendance);
        nameView = (TextView) findViewById(R.id.textViewAttendanceName);

        nameView.setText(studentName);
        // The calendar must exist before the first request, because loadAttendance clears and
        // decorates it.
        initCalendar();
        loadAttendance(month, year);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, returning to whatever activity is below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
