/*
 * Parses the app-notification response and reports either the list of notifications or just their
 * server-supplied count. Which one is chosen by the returnList flag given at construction. On
 * SUCCESS, setResponse builds the Attachment list from "appnotifications" before choosing which
 * result to deliver through the ResponseListener. ERROR responses map to INVALID_TOKEN,
 * INVALID_REQUEST or UNKNOWN. Empty input and JSON failures map to COULD_NOT_CONNECT_SERVER with
 * code "10001".
 */
package com.priviren.masterid.handlers;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.dto.Attachment;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;

public class NotificationHandler extends Screen {

    private final String tag = NotificationHandler.class.getSimpleName();
    private ResponseListener listener;
    /**
     * Inherited requestId captured at construction and passed back in every callback.
     */
    private int requestCode;
    private Context context;
    /**
     * true delivers the List<Attachment> to onResult and false delivers the count as an Integer;
     * listeners must expect the type that matches the flag they chose.
     */
    boolean returnList;

    public NotificationHandler(Context context, boolean returnList) {
        this.requestCode = requestId;
        this.returnList = returnList;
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
    public void setResponse(String response) {
        // null and "" both skip parsing and end in the COULD_NOT_CONNECT_SERVER report.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                String status = object.getString("status");
                Logger.log(tag, "status::" + status);
                if ("SUCCESS".equalsIgnoreCase(status)) {

                    // count comes from the server, not from the array length, so the two can
                    // differ. Example: count 5 with a two-element array reports 5 when returnList
                    // is false. Both keys are required even when only one is delivered, because a
                    // missing one throws.
                    int count = object.getInt("count");
                    JSONArray notificationArray = object.getJSONArray("appnotifications");


                    Logger.log(tag, "notificationArray " + notificationArray.length());
                    List<Attachment> attachmentList = new ArrayList<>();

                    // Each element needs an integer "id", "title", "message", a boolean "isNew"
                    // and "sendDate". One bad element throws and no result is delivered. An empty
                    // array gives an empty list.
                    for (int i = 0; i < notificationArray.length(); i++) {
                        JSONObject requestJSON = notificationArray.getJSONObject(i);
                        int id = requestJSON.getInt("id");
                        String title = requestJSON.getString("title");
                        String description = requestJSON.getString("message");
                        boolean newStatus = requestJSON.getBoolean("isNew");
                        String sendDate = requestJSON.getString("sendDate");
                        Attachment attachment = new Attachment();
                        attachment.setId(id);
                        attachment.setTitle(title);
                        attachment.setMessage(description);
                        attachment.setNew(newStatus);
                        attachment.setSendDate(sendDate);

                        attachmentList.add(attachment);
                    }


                    if (listener != null) {
                        // either the full list or only the count is delivered
                        if (returnList) {
                            listener.onResult(requestCode, attachmentList);
                        } else {
                            listener.onResult(requestCode, count);
                        }

                    }

                } else if ("ERROR".equalsIgnoreCase(status)) {
                    // A missing "code" or "message" throws here, and the ERROR is then reported as
                    // COULD_NOT_CONNECT_SERVER.
                    String code = object.getString("code");
                    String message = object.getString("message");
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
                    // Any status other than SUCCESS or ERROR gives UNKNOWN with an empty message
                    // and code.
                    if (listener != null) {
                        listener.onError(requestCode, ApiErrorCode.UNKNOWN, "", "");
                    }
                }
            } catch (JSONException e) {
                // Only printed; the listener receives the fixed message and code "10001".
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
