/*
 * Turns a raw attendance JSON reply into at most one listener call. SUCCESS gives onResult with an
 * InboxData, and every other outcome gives onError with an ApiErrorCode. The listener must be set
 * through setListener before setResponse runs, or the outcome is not delivered. The request id
 * taken from Screen is passed back with every callback.
 */
package com.priviren.masterid.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.dto.DayState;
import com.priviren.masterid.dto.InboxData;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the attendance response into an InboxData: the present and absent days, and the server's
 * present and absent totals as strings.
 */
public class AttendanceResponseHandler extends Screen {

    private final String tag = AttendanceResponseHandler.class.getSimpleName();
    /**
     * Copied from Screen when the handler is built. getRequestId and every callback use this copy.
     */
    private int requestId = super.requestId;
    private Context context;

    private ResponseListener callback;

    private AttendanceResponseHandler() {
    }

    public AttendanceResponseHandler(Context context) {
        this.context = context;
    }

    @Override
    public int getRequestId() {
        return requestId;
    }

    @Override
    public void setListener(ResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void setResponse(String response) {
        // A null or empty response skips parsing and is reported as a failed connection with the
        // fixed code 10001.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject responseObject = new JSONObject(response);
                // getString throws JSONException when status is missing. That exception lands in
                // the catch below and is reported as a connection error.
                String status = responseObject.getString("status");
                Logger.log(this.tag, "status::" + status);
                // These are built before the status check, but only the SUCCESS branch fills or
                // uses them.
                List<DayState> presentList = new ArrayList<DayState>();
                List<DayState> absentList = new ArrayList<DayState>();
                InboxData attendanceData = new InboxData();

                if ("SUCCESS".equalsIgnoreCase(status)) {
                    JSONArray attendance = responseObject.getJSONArray("attendance");
                    // Each entry needs both date and info. One missing key ends the whole parse
                    // through JSONException, so no partial result is delivered.
                    for (int i = 0; i < attendance.length(); i++) {
                        DayState dayState = new DayState();
                        JSONObject eachattendance = attendance.getJSONObject(i);
                        String date = eachattendance.getString("date");
                        String eachinfo = eachattendance.getString("info");

                        try {
                            // The date must be yyyy-MM-dd. The month is shifted down by one before
                            // CalendarDay.from, so "03" is passed as 2.
                            Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                            // SimpleDateFormat is lenient by default, so out-of-range parts roll
                            // over before being split. For example, 2023-02-30 becomes 2023-03-02.
                            int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(date1));
                            int month = Integer.parseInt(new SimpleDateFormat("MM").format(date1)) - 1;
                            int day = Integer.parseInt(new SimpleDateFormat("dd").format(date1));
                            dayState.setDay(CalendarDay.from(year, month, day));

                        } catch (ParseException p) {
                            // When the date fails to parse, the DayState keeps no day, but the
                            // entry is still filed below as absent or present.
                            p.printStackTrace();
                        }

                        // Only the word Absent, in any letter case, marks an absence. Any other
                        // info value, including an empty one, counts as present.
                        if (eachinfo.equalsIgnoreCase("Absent")) {
                            dayState.setAbsent(true);
                        } else {
                            dayState.setPresent(true);
                        }
                        if (dayState.isAbsent()) {
                            Logger.log(this.tag, "Absent on: " + date);
                            absentList.add(dayState);
                        } else if (dayState.isPresent()) {
                            Logger.log(this.tag, "Present on: " + date);
                            presentList.add(dayState);
                        }
                        attendanceData.setAbsentDays(absentList);
                        attendanceData.setPresentDays(presentList);

                    }

                    Logger.log(this.tag, "AbsentList Size: " + absentList.size());
                    Logger.log(this.tag, "PresentList Size: " + presentList.size());
                    Logger.log(this.tag, "AbsentList from AttDTO: " + attendanceData.getAbsentDays().size());
                    Logger.log(this.tag, "PresentList from AttDTO: " + attendanceData.getPresentDays().size());
                    // The totals are taken from the server as strings. They are not compared with
                    // the sizes of the two lists.
                    String totalPresentAttendance = responseObject.getString("presentDays");
                    String totalAbsentAttendance = responseObject.getString("absentDays");
                    Logger.log(this.tag, "totalPresentAttendance: " + totalPresentAttendance);
                    Logger.log(this.tag, "totalAbsentAttendance: " + totalAbsentAttendance);
                    attendanceData.setPresentCount(totalPresentAttendance);
                    attendanceData.setAbsentCount(totalAbsentAttendance);
                    // With no listener set, the parsed data is dropped.
                    if (this.callback != null) {

                        this.callback.onResult(requestId, attendanceData);
                    }

                } else if ("ERROR".equalsIgnoreCase(status)) {
                    // Both code and message are required in the error branch too. If either is
                    // missing, control goes to the JSONException handler.
                    String code = responseObject.getString("code");
                    String errorMessage = responseObject.getString("message");
                    // The token check comes first, then the app id check; any other error is
                    // reported as UNKNOWN, so each response gives exactly one onError call.
                    if (errorMessage.equalsIgnoreCase("Invalid Token")) {
                        this.callback.onError(requestId, ApiErrorCode.INVALID_TOKEN, errorMessage, code);
                    } else if (ApiUrls.appId.equalsIgnoreCase(code)) {

                        // Inside the app id branch, only "No Attendance" maps to NO_DATA. Any
                        // other message there becomes INVALID_REQUEST.
                        if (errorMessage.equalsIgnoreCase("No Attendance")) {
                            Logger.log(this.tag, "No Attendance");
                            this.callback.onError(requestId, ApiErrorCode.NO_DATA, errorMessage, code);
                        } else {
                            Logger.log(this.tag, "Invalid Request");
                            this.callback.onError(requestId, ApiErrorCode.INVALID_REQUEST, errorMessage, code);
                        }
                    } else {
                        this.callback.onError(requestId, ApiErrorCode.UNKNOWN, errorMessage, code);
                    }

                } else {
                    // A status other than SUCCESS or ERROR, in any letter case, is reported as
                    // UNKNOWN with an empty message and an empty code.
                    if (this.callback != null) {
                        this.callback.onError(requestId, ApiErrorCode.UNKNOWN, "", "");
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON, or a missing required key anywhere above, is reported with the
                // same fixed message and code 10001 as an empty response.
                e.printStackTrace();

                if (this.callback != null) {
                    this.callback.onError(requestId, ApiErrorCode.COULD_NOT_CONNECT_SERVER, "Oops! something went wrong. Please try again in a while.", "10001");

                }
            }

        } else {
            if (this.callback != null) {
                this.callback.onError(requestId, ApiErrorCode.COULD_NOT_CONNECT_SERVER, "Oops! something went wrong. Please try again in a while.", "10001");
            }
        }
    }

    @Override
    public ResponseListener getListener() {
        // Returns whatever setListener last stored. This is null until setListener is called.
        return this.callback;
    }

}
