/*
 * Handles a JSON reply that carries a message. On SUCCESS the message text is logged and passed to
 * onResult. On ERROR it becomes an INVALID_TOKEN, INVALID_REQUEST or UNKNOWN onError. Parsing and
 * error mapping match GenericResponseHandler step for step; the only difference is the extra log
 * of the message.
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

public class MessageResponseHandler extends Screen {

    private final String tag = MessageResponseHandler.class.getSimpleName();
    /**
     * Copied from Screen when the handler is built and passed back with every callback.
     */
    private int requestId = super.requestId;
    private Context context;

    private ResponseListener callback;

    private MessageResponseHandler() {
    }

    public MessageResponseHandler(Context context) {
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
    public void setResponse(String result) {
        // Null or empty text skips parsing and is reported as a failed connection with code 10001.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject responseObject = new JSONObject(result);
                String status = responseObject.getString("status");
                Logger.log(this.tag, "status::" + status);


                if ("SUCCESS".equalsIgnoreCase(status)) {
                    // Required field; a missing code fails the parse
                    responseObject.getString("code");
                    // The result handed to the listener is this bare message string.
                    String response = responseObject.getString("message");
                    Logger.log(this.tag, "message::" + response);

                    // With no listener set, the message is logged but not delivered.
                    if (this.callback != null) {

                        this.callback.onResult(requestId, response);
                    }

                } else if ("ERROR".equalsIgnoreCase(status)) {
                    // Both code and message are required here. If either is missing, control goes
                    // to the JSONException handler.
                    String code = responseObject.getString("code");
                    String errorMessage = responseObject.getString("message");
                    // The token check comes first, then the app id check; any other error is
                    // reported as UNKNOWN, so each response gives exactly one onError call.
                    if (errorMessage.equalsIgnoreCase("Invalid Token")) {
                        this.callback.onError(requestId, ApiErrorCode.INVALID_TOKEN, errorMessage, code);
                    } else if (ApiUrls.appId.equalsIgnoreCase(code)) {

                        this.callback.onError(requestId, ApiErrorCode.INVALID_REQUEST, errorMessage, code);
                    } else {
                        this.callback.onError(requestId, ApiErrorCode.UNKNOWN, errorMessage, code);
                    }

                } else {
                    if (this.callback != null) {
                        // A status other than SUCCESS or ERROR is reported as UNKNOWN with an
                        // empty message and an empty code.
                        this.callback.onError(requestId, ApiErrorCode.UNKNOWN, "", "");
                    }
                }
            } catch (JSONException e) {
                // The stack trace is printed, then the fixed message and code 10001 are reported,
                // just as for an empty response.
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
        return this.callback;
    }

}
