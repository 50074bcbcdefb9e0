/*
 * Turns the server's homework-list JSON into a list of Detail objects and reports the outcome
 * through the ResponseListener given to setListener. The caller sets a listener, then hands the
 * raw response string to setResponse. Each call ends in at most one callback, tagged with the
 * request code captured at construction. A SUCCESS status yields onResult with the list, and an
 * ERROR status is mapped to an ApiErrorCode. An empty body or any JSON parsing failure is reported
 * as COULD_NOT_CONNECT_SERVER with code "10001".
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
import com.priviren.masterid.dto.Detail;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;

public class HomeworkHandler extends Screen {

    private final String tag = HomeworkHandler.class.getSimpleName();
    private ResponseListener listener;
    /**
     * Copy of the inherited requestId taken when the handler is built; every callback carries it
     * so the listener can tell which request answered.
     */
    private int requestCode;
    private Context context;

    /**
     * Leaves context null and can only be called from inside this class.
     */
    private HomeworkHandler() {
        this.requestCode = requestId;
    }

    public HomeworkHandler(Context context) {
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
    public void setResponse(String response) {
        // TextUtils.isEmpty treats null and "" alike, so both skip parsing and go to the
        // COULD_NOT_CONNECT_SERVER branch at the bottom.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                // getString throws JSONException when "status" is missing, which sends control to
                // the catch below. The SUCCESS and ERROR comparisons ignore case, so "success"
                // also matches.
                String status = object.getString("status");
                Logger.log(tag, "status::" + status);
                if ("SUCCESS".equalsIgnoreCase(status)) {
                    JSONArray homeworksArray = object.getJSONArray("homeworks");
                    List<Detail> homeworkList = new ArrayList<>();
                    // Every field of every item is required. One missing key throws and abandons
                    // the whole list, so no partial onResult is ever made. An empty "homeworks"
                    // array still gives an empty list to onResult.
                    for (int i = 0; i < homeworksArray.length(); i++) {
                        JSONObject hwObj = homeworksArray.getJSONObject(i);
                        String id = hwObj.getString("id");
                        String subjectId = hwObj.getString("subjectId");
                        String subjectName = hwObj.getString("subjectName");
                        String description = hwObj.getString("description");
                        String submitDate = hwObj.getString("submitDate");
                        String dueDate = hwObj.getString("dueDate");

                        Detail detail = new Detail();
                        detail.setId(id);
                        detail.setSubjectId(subjectId);
                        detail.setSubjectName(subjectName);
                        detail.setDescription(description);
                        detail.setSubmitDate(submitDate);
                        detail.setDueDate(dueDate);

                        homeworkList.add(detail);

                        Logger.log(tag, "id :: " + id + " subjectId :: " + subjectId + " subjectName :: " + subjectName + " description :: " + description + " submitDate :: " + submitDate + " dueDate :: " + dueDate);
                        Logger.log(tag, "hwObj :" + hwObj);
                    }
                    if (listener != null) {
                        listener.onResult(requestCode, homeworkList);
                    }

                } else if ("ERROR".equalsIgnoreCase(status)) {
                    // Both keys must exist even though the message is checked first. If either is
                    // missing the call ends in the catch and is reported as
                    // COULD_NOT_CONNECT_SERVER, not through the ERROR mapping.
                    String code = object.getString("code");
                    String message = object.getString("message");
                    // The token check comes first, so "Invalid Token" gives one onError call
                    // whatever its code. Codes equal to ApiUrls.appId, ignoring case, are then
                    // classified: "No Homeworks" maps to NO_DATA and any other message maps to
                    // INVALID_REQUEST. Any other code is reported as UNKNOWN.
                    if (message.equalsIgnoreCase("Invalid Token")) {
                        listener.onError(requestCode, ApiErrorCode.INVALID_TOKEN, message, code);
                    } else if (ApiUrls.appId.equalsIgnoreCase(code)) {
                        if (message.equalsIgnoreCase("No Homeworks")) {
                            Logger.log(tag, "No Homeworks");
                            listener.onError(requestCode, ApiErrorCode.NO_DATA, message, code);
                        } else {
                            Logger.log(tag, "Invalid Request");
                            listener.onError(requestCode, ApiErrorCode.INVALID_REQUEST, message, code);
                        }
                    } else {
                        listener.onError(requestCode, ApiErrorCode.UNKNOWN, message, code);
                    }
                } else {
                    // A status that is neither SUCCESS nor ERROR, such as "PENDING", is reported
                    // as UNKNOWN with an empty message and code.
                    if (listener != null) {
                        listener.onError(requestCode, ApiErrorCode.UNKNOWN, "", "");
                    }
                }
            } catch (JSONException e) {
                // The exception is only printed; the listener gets the fixed message and code
                // "10001", not the parse error itself.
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
