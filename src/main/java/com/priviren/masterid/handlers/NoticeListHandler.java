/*
 * Converts the notice list returned by the server into CalendarEvent objects for a calendar view.
 * setResponse parses each element of "notices" and sorts it into function, reminder or all-day by
 * its type title. It also turns the item's "eventDate" string into a CalendarDay from the
 * materialcalendarview library. The finished list goes to the ResponseListener through onResult.
 * ERROR statuses are mapped to INVALID_TOKEN, INVALID_REQUEST or UNKNOWN, while empty input or bad
 * JSON become COULD_NOT_CONNECT_SERVER with code "10001".
 */
package com.priviren.masterid.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.dto.CalendarEvent;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;

public class NoticeListHandler extends Screen {

    private final String tag = NoticeListHandler.class.getSimpleName();
    private ResponseListener listener;
    /**
     * Inherited requestId captured once at construction; all callbacks report it.
     */
    private int requestCode;
    private Context context;

    private NoticeListHandler() {
        this.requestCode = requestId;
    }

    public NoticeListHandler(Context context) {
        this.requestCode = requestId;
        this.context = context;
    }

    @Override
    public int getRequestId() {
        return requestCode;
    }

    @Override
    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void setResponse(String result) {
        // Both null and "" go straight to the COULD_NOT_CONNECT_SERVER report at the end.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                Logger.log(tag, "status::" + status);

                if ("SUCCESS".equalsIgnoreCase(status)) {

                    JSONArray notices = jsonObject.getJSONArray("notices");
                    List<CalendarEvent> eventList = new ArrayList<>();

                    // All six string fields are required for each notice. A single missing one
                    // throws JSONException, abandons the list and ends in the outer catch. An
                    // empty "notices" array still produces onResult with an empty list.
                    for (int i = 0; i < notices.length(); i++) {
                        JSONObject eventsObj = notices.getJSONObject(i);

                        String id = eventsObj.getString("id");
                        String title = eventsObj.getString("title");
                        String description = eventsObj.getString("description");
                        String type = eventsObj.getString("noticeType");
                        String typeTitle = eventsObj.getString("noticeTypeTitle");
                        String date = eventsObj.getString("eventDate");

                        Logger.log(tag, "ID:" + id);
                        Logger.log(tag, "Title:" + title);
                        Logger.log(tag, "Description:" + description);
                        Logger.log(tag, "Type:" + type);
                        Logger.log(tag, "Type Title:" + typeTitle);
                        Logger.log(tag, "Date:" + date);
                        Logger.log(tag, "ID:" + id);

                        CalendarEvent calendarEvent = new CalendarEvent();
                        calendarEvent.setId(id);
                        calendarEvent.setTitle(title);
                        calendarEvent.setDescription(description);

                        // Classification uses noticeTypeTitle ignoring case: "functions" sets
                        // function and "events" sets reminder. Anything else, including an empty
                        // title, sets all-day. Only one of the three setters is called per item.
                        // noticeType is read and logged but takes no part in this.
                        if (typeTitle.equalsIgnoreCase("functions")) {
                            calendarEvent.setFunction(true);
                        } else if (typeTitle.equalsIgnoreCase("events")) {
                            calendarEvent.setReminder(true);
                        } else {
                            calendarEvent.setAllDay(true);
                        }
                        // The raw date string is stored as received, so it stays available even
                        // when parsing below fails.
                        calendarEvent.setDate(date);

                        // A ParseException is handled per item: the event is still added without a
                        // CalendarDay, and the loop carries on with the next notice.
                        try {
                            // parse reads only a leading "yyyy-MM-dd" and ignores any trailing
                            // text. SimpleDateFormat is lenient by default, so out-of-range parts
                            // roll over instead of failing.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date1 = dateFormat.parse(date);

                            // Year, month and day come from formatting the parsed Date back out
                            // rather than from splitting the string, so rollover is applied.
                            // Example: "2024-03-09" gives 2024, 3, 9 and then
                            // CalendarDay.from(2024, 2, 9), while "2024-13-01" rolls to 2025, 1,
                            // 1. Parsing and formatting share the default time zone, so the day
                            // does not shift.
                            int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(date1));
                            int month = Integer.parseInt(new SimpleDateFormat("MM").format(date1));
                            int day = Integer.parseInt(new SimpleDateFormat("dd").format(date1));
                            Logger.log(tag, "Year: " + year);
                            Logger.log(tag, "Month: " + month);
                            Logger.log(tag, "Date: " + day);

                            // CalendarDay expects a zero-based month
                            CalendarDay calendarDay = CalendarDay.from(year, month - 1, day);
                            Logger.log(tag, "Event Calendar Day: " + calendarDay);
                            calendarEvent.setDay(calendarDay);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Added whether or not the date parsed, so a completed loop yields one
                        // event per notice.
                        eventList.add(calendarEvent);
                    }

                    if (listener != null) {
                        listener.onResult(requestCode, eventList);
                    }
                } else if ("ERROR".equalsIgnoreCase(status)) {
                    // A missing "code" or "message" throws before classification and is reported
                    // as COULD_NOT_CONNECT_SERVER instead.
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // The token check comes first, then the app id check; any other error is
                    // reported as UNKNOWN, so each response gives exactly one onError call.
                    if (message.equalsIgnoreCase("Invalid Token")) {
                        listener.onError(requestCode, ApiErrorCode.INVALID_TOKEN, message, code);
                    } else if (ApiUrls.appId.equalsIgnoreCase(code)) {
                        listener.onError(requestCode, ApiErrorCode.INVALID_REQUEST, message, code);
                    } else {
                        listener.onError(requestCode, ApiErrorCode.UNKNOWN, message, code);
                    }
                } else {
                    // Any other status, such as "PENDING", gives UNKNOWN with an empty message and
                    // code.
                    if (listener != null) {
                        listener.onError(requestCode, ApiErrorCode.UNKNOWN, "", "");
                    }
                }
            } catch (JSONException e) {
                // Only printed; the listener gets the fixed message and code "10001", not the
                // exception detail.
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(requestCode, ApiErrorCode.COULD_NOT_CONNECT_SERVER, "Oops! something went wrong. Please try again in a while.", "10001");
                }
            }
        } else {
            if (listener != null) {
                listener.onError(requestCode, ApiErrorCode.COULD_NOT_CONNECT_SERVER, "Oops! something went wrong. Please try again in a while.", "10001");
            }
        }
    }

    @Override
    public ResponseListener getListener() {
        return listener;
    }
}
