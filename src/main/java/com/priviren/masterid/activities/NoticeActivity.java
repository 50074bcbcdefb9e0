/*
 * Shows a month calendar with a list of notices fetched from the server for the month on screen.
 * onCreate sets up the toolbar, then the calendar, then the list, and setting up the list starts
 * the first load for today's month. Each month change loads that month again. loadNotices posts
 * the token, month and year, sorts the returned notices into three day lists that drive the
 * highlight decorators, and hands the notices to a new adapter. The notices, day lists and
 * progress dialog are fields shared by these steps.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.priviren.masterid.R;
import com.priviren.masterid.adapters.NoticesAdapter;
import com.priviren.masterid.callbacks.RetryListener;
import com.priviren.masterid.customWidget.LinearLayoutManagerWithSmoothScroller;
import com.priviren.masterid.customWidget.LoadingDialog;
import com.priviren.masterid.decorators.HighlightDecorator;
import com.priviren.masterid.decorators.SaturdayDecorator;
import com.priviren.masterid.dto.CalendarEvent;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends AppCompatActivity implements RetryListener {
    public static final String TAG = NoticeActivity.class.getSimpleName();
    private Toolbar toolbar;
    private RecyclerView recyclerView;

    /**
     * Days of the shown month, split by notice kind. They are refilled on each non-empty response
     * and handed to the highlight decorators.
     */
    private List<CalendarDay> holidayDays = new ArrayList<>();
    private List<CalendarDay> eventDays = new ArrayList<>();
    private List<CalendarDay> functionDays = new ArrayList<>();
    /**
     * Holds the last response list and is replaced on every result, even a null one. The adapter
     * receives this same list.
     */
    private List<CalendarEvent> notices = new ArrayList<>();

    LinearLayoutManager layoutManager;
    private MaterialCalendarView calendarView;
    /**
     * Set to true in onCreate and never changed in this class, so back always opens MainActivity.
     */
    private boolean returnToMain;
    TextView noticeEmptyText;
    private NoticesAdapter adapter;
    private LoadingDialog progressDialog;

    /**
     * Today's date, captured in initCalendar. currentMonth is zero-based like Calendar.MONTH and
     * seeds the first load.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Resolved from resources each time a response is decorated. They are static, so all instances
     * share them.
     */
    public static int colorHoliday;
    public static int colorEvent;
    public static int colorFunction;


    ApiUrls apiUrls = new ApiUrls();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices);

        returnToMain = true;
        initToolbar();
        // initCalendar must run before initRecyclerView, because the first load there uses
        // currentMonth, currentYear and calendarView set here.
        initCalendar();
        initRecyclerView();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initCalendar() {
        calendarView = findViewById(R.id.calendarViewNotices);
        // Selection is off, so the calendar only shows highlights and no day can be picked.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
        calendarView.state()
                .edit()
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        calendarView.setTileSizeDp(getResources().getInteger(R.integer.calender_tile_size));

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        Logger.log(TAG, "Year: " + currentYear);
        Logger.log(TAG, "Month: " + currentMonth);
        Logger.log(TAG, "Date: " + currentDay);


        CalendarDay today = CalendarDay.today();
        calendarView.setCurrentDate(today);

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
                Logger.log(TAG, "Month Changed");
                // Every page change, forward or back, requests the newly shown month again.
                int month = calendarDay.getMonth();
                int year = calendarDay.getYear();
                Logger.log(TAG, "Month: " + month + " Year: " + year);

                if (month > currentMonth) {
                    loadNotices(month, year);
                } else {
                    loadNotices(month, year);
                }
            }
        });
    }

    private void initRecyclerView() {
        noticeEmptyText = findViewById(R.id.textViewNoNotices);
        recyclerView = findViewById(R.id.recyclerViewNotices);
        layoutManager = new LinearLayoutManagerWithSmoothScroller(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        loadNotices(currentMonth, currentYear);
    }

    private void loadNotices(int month, int year) {
        // Removing all decorators drops the previous month's highlights, so the Saturday decorator
        // must be added again each time.
        this.calendarView.removeDecorators();
        this.calendarView.addDecorator(
                new SaturdayDecorator(this)
        );

        // The list stays hidden until a non-empty result arrives, so an empty or failed result
        // leaves it hidden.
        recyclerView.setVisibility(View.GONE);
        showProgress(true, getResources().getString(R.string.message_collecting_notices));

        JSONObject json = new JSONObject();
        try {
            json.put("token", PrefsHelper.getToken(this));
            // month is zero-based here and the pre-increment posts a 1-based value. For example,
            // March comes in as 2 and is sent as 3, and the log line below shows 3.
            json.put("month", ++month);
            json.put("year", year);
            // the token is left out of the log
            Logger.log(TAG, "notice post data :: month " + month + " year " + year);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Screen screen = ScreenFactory.create(this, ScreenFactory.ScreenType.NOTICES);
        ApiRequest req = new ApiRequest();
        req.setUrl(apiUrls.getNoticeUrl());
        req.setBody(json.toString());
        ApiTask apiTask = new ApiTask(screen, req);
        apiTask.execute(ApiTask.HttpMethod.POST);

        // The listener is attached to the same Screen object that was passed to ApiTask, and its
        // callbacks update the views below.
        screen.setListener(new ResponseListener() {
            @Override
            public void onStatus(int status) {
            }

            @Override
            public void onError(int requestId, ApiErrorCode apiErrorCode, String errorMessage, String detailedMessage) {
                // Any failure dismisses the dialog. The empty-state text appears only when the
                // message equals "No notice", ignoring case.
                showProgress(false, "");
                Logger.log(TAG, "API Response Failed");
                if (errorMessage.equalsIgnoreCase("No notice")) {
                    noticeEmptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // An invalid token opens a dialog that cannot be cancelled and leads either back
                // to HomeScreenActivity or out of this screen.
                if (apiErrorCode == ApiErrorCode.INVALID_TOKEN) {
                    String title = getResources().getString(R.string.message_login_again);
                    showMessageDialog(title, getResources().getString(R.string.message_invalid_token));
                }
            }

            @Override
            public void onResult(int requestId, Object result) {
                showProgress(false, "");
                Logger.log(TAG, "API Response Obtained");
                // The cast is unchecked. A null result is stored and logged as size 0, but nothing
                // is redrawn.
                List<CalendarEvent> eventList = (List<CalendarEvent>) result;
                notices = eventList;
                Logger.log(TAG, "Calendar Day List Size: " + (eventList != null ? eventList.size() : 0));
                if (eventList != null && eventList.size() > 0) {

                    /* putting day in their respective list */
                    eventDays.clear();
                    holidayDays.clear();
                    functionDays.clear();
                    // The order of checks decides the kind. A notice that is both a reminder and
                    // all-day counts only as an event day, so it gets colorEvent rather than
                    // colorHoliday.
                    for (int index = 0; index < notices.size(); index++) {
                        CalendarEvent calendarEvent = notices.get(index);
                        CalendarDay calendarDay = calendarEvent.getDay();
                        if (calendarEvent.isReminder()) {
                            eventDays.add(calendarDay);
                        } else if (calendarEvent.isAllDay()) {
                            holidayDays.add(calendarDay);
                        } else {
                            functionDays.add(calendarDay);
                        }
                    }

                    // These are added after the Saturday decorator set in loadNotices for this
                    // month.
                    setCalendarDecorators(eventDays, holidayDays, functionDays);
                    // Each response builds a new adapter instead of updating the previous one.
                    showNotices(notices);
                }
            }
        });
    }

    /**
     * Adds one highlight decorator per kind, in the order event, holiday, function, and each uses
     * its own colour resource.
     */
    private void setCalendarDecorators(List<CalendarDay> eventDays, List<CalendarDay> holidayDays, List<CalendarDay> functionDays) {
        colorHoliday = getResources().getColor(R.color.colorHoliday);
        colorEvent = getResources().getColor(R.color.colorEvent);
        colorFunction = getResources().getColor(R.color.colorFunction);

        calendarView.addDecorator(
                new HighlightDecorator(colorEvent, eventDays, true)
        );
        calendarView.addDecorator(
                new HighlightDecorator(colorHoliday, holidayDays, true)
        );
        calendarView.addDecorator(
                new HighlightDecorator(colorFunction, functionDays, true)
        );
    }

    private void showNotices(List<CalendarEvent> events) {
        noticeEmptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new NoticesAdapter(this, events);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onRetry() {
    }

    @Override
    public void onBackPressed() {
        if (returnToMain) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation reuses the back behaviour, and super is still called afterwards with
            // its result returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A dialog is built only when none exists, so msg takes effect only at creation. Hiding the
     * dialog nulls the field, so the next load builds a fresh dialog with its own message.
     */
    private void showProgress(boolean show, String msg) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this, msg, R.style.ProgressDialogTheme);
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

    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dark_Dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog cannot be cancelled, so the user must tap OK or Cancel.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(NoticeActivity.this, HomeScreenActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the task's back stack before
                // HomeScreenActivity starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(intent);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Cancel closes only this activity and returns to whatever is beneath it.
                finish();
            }
        });

        builder.show();
    }
}
