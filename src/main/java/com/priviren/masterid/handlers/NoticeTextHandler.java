/*
 * Reads the notice-text response and passes the "notices" value to the ResponseListener as a plain
 * String, without parsing it further. setResponse drives everything. SUCCESS gives onResult, and
 * ERROR is classified against ApiUrls.appId and the "Invalid Token" message. Any other status is
 * UNKNOWN, while empty input or malformed JSON become COULD_NOT_CONNECT_SERVER with code "10001".
 */
package com.priviren.masterid.handlers;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;

public class NoticeTextHandler extends Screen {

    private final String tag = NoticeTextHandler.class.getSimpleName();
    /**
     * The inherited requestId, captured when the handler is built and echoed in each callback.
     */
    private int requestCode;
    private ResponseListener listener;
    private Context context;

    /**
     * Leaves context null and can only be used inside this class.
     */
    private NoticeTextHandler(){
        this.requestCode = requestId;
    }

    public NoticeTextHandler(Context context){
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
        // null and "" are treated alike and skip parsing entirely.
        if (!TextUtils.isEmpty(result)){
            try {
                JSONObject noticeJSON = new JSONObject(result);
                String status = noticeJSON.getString("status");
                Logger.log(tag,"status::"+status);

                if ("SUCCESS".equalsIgnoreCase(status)){
                    // "code" must be present, its value is not used
                    noticeJSON.getString("code");
                    // A missing "notices" throws, so the listener gets COULD_NOT_CONNECT_SERVER
                    // instead of onResult.
                    String notices = noticeJSON.getString("notices");

                    if (listener != null) {
                        listener.onResult(requestCode, notices);
                    }
                }else if ("ERROR".equalsIgnoreCase(status)){
                    // Both keys are required; if either is absent the ERROR is reported through
                    // the catch as COULD_NOT_CONNECT_SERVER.
                    String code = noticeJSON.getString("code");
                    String message = noticeJSON.getString("message");
                    // The INVALID_REQUEST check comes first here, so if both conditions hold only
                    // that callback arrives. An ERROR matching neither is reported as UNKNOWN.
                    if (ApiUrls.appId.equalsIgnoreCase(code)) {
                        listener.onError(requestCode, ApiErrorCode.INVALID_REQUEST, message, code);
                    } else if (message.equalsIgnoreCase("Invalid Token")) {
                        listener.onError(requestCode, ApiErrorCode.INVALID_TOKEN, message, code);
                    } else {
                        listener.onError(requestCode, ApiErrorCode.UNKNOWN, message, code);
                    }
                }else {
                    // Statuses other than SUCCESS and ERROR, for example "PENDING", yield UNKNOWN
                    // with empty strings.
                    if (listener != null) {
                        listener.onError(requestCode, ApiErrorCode.UNKNOWN, "", "");
                    }
                }

            }catch (JSONException e){
                // Only the stack trace is printed; the listener sees a fixed message and code
                // "10001".
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(requestCode, ApiErrorCode.COULD_NOT_CONNECT_SERVER, "Oops! something went wrong. Please try again in a while.", "10001");
                }
            }
        }else {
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
