/*
 * Reduces a JSON reply that only reports an outcome to one listener call. SUCCESS gives onResult
 * with the server's message text; ERROR gives onError with an ApiErrorCode. An ERROR reply is
 * classed only as INVALID_TOKEN, INVALID_REQUEST or UNKNOWN, with no no-data case. Empty input and
 * malformed JSON both surface as COULD_NOT_CONNECT_SERVER with code 10001.
 */
package com.priviren.masterid.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericResponseHandler extends Screen {

    private final String tag = GenericResponseHandler.class.getSimpleName();
    /**
     * Copied from Screen when the handler is built and passed back with every callback.
     */
    private int requestId = super.requestId;
    private Context context;
    private ResponseListener callback;

    private GenericResponseHandler() {
    }

    public GenericResponseHandler(Context context) {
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
        // Null or empty text skips parsing and is reported as a failed connection.
        if (!TextUtils.isEmpty(result)) {

            try {
                JSONObject responseObject = new JSONObject(result);
                String status = responseObject.getString("status");
                Logger.log(this.tag, "status::" + status);

                if ("SUCCESS".equalsIgnoreCase(status)) {
                    // Required field; a missing code fails the parse
                    responseObject.getString("code");
                    // The result passed to onResult is the bare message string, not a parsed
                    // object.
                    String message = responseObject.getString("message");
                    // With no listener set, the message is dropped.
                    if (this.callback != null) {
                        this.callback.onResult(requestId, message);
                    }

                } else if ("ERROR".equalsIgnoreCase(status)) {
                    // Both code and message are required here. If either is missing, control goes
                    // to the JSONException handler.
                    String code = responseObject.getString("code");
                    String errorMessage = responseObject.getString("message");
                    // One onError call for each response: an "Invalid Token" message first, then a
                    // code equal to ApiUrls.appId, and any other ERROR as UNKNOWN.
                    if (errorMessage.equalsIgnoreCase("Invalid Token")) {
                        this.callback.onError(requestId, ApiErrorCode.INVALID_TOKEN, errorMessage, code);
                    } else if (ApiUrls.appId.equalsIgnoreCase(code)) {
                        this.callback.onError(requestId, ApiErrorCode.INVALID_REQUEST, errorMessage, code);
                    } else {
                        this.callback.onError(requestId, ApiErrorCode.UNKNOWN, errorMessage, code);
                    }

                } else {
                    if (this.callback != null) {
                        // A status other than SUCCESS or ERROR, in any letter case, gives UNKNOWN
                        // with an empty message and an empty code.
                        this.callback.onError(requestId, ApiErrorCode.UNKNOWN, "", "");
                    }
                }
            } catch (JSONException e) {
                // The stack trace is printed, then the same fixed message and code 10001 as an
                // empty response are reported.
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
