/*
 * Extracts a single URL string from a JSON response and passes it to the listener's onResult, or
 * reports an ApiErrorCode through onError. setResponse logs the raw text, rejects empty input,
 * parses the JSON and branches on the case-insensitive "status". Its ERROR details are read from
 * errorCode and errorMessage, and the listener must be set before such a response arrives since
 * that branch calls it without a null check.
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

public class UrlParser extends Screen {
    private final String tag = UrlParser.class.getSimpleName();
    /**
     * Not reassigned here, so each callback carries defaultRequestId from Screen.
     */
    private int requestCode = defaultRequestId;
    private Context context;
    private ResponseListener callback;

    private UrlParser() {
    }

    public UrlParser(Context context) {
        this.context = context;
    }


    @Override
    public int getRequestId() {
        return this.requestCode;
    }

    @Override
    public void setListener(ResponseListener listener) {
        this.callback = listener;
    }

    @Override
    public void setResponse(String response) {

        // Logged before the empty check, so a null response shows as "null" in the log.
        Logger.log(tag, "response ::: " + response);
        if (!TextUtils.isEmpty(response)) {
            try {

                JSONObject jsonResponse = new JSONObject(response);
                String status = jsonResponse.getString("status");
                Logger.log(tag, "status ::" + status);

                if ("SUCCESS".equalsIgnoreCase(status)) {

                    // Keys are case-sensitive, so only an uppercase "URL" key is accepted;
                    // anything else throws and is reported by the catch.
                    String url = jsonResponse.getString("URL");

                    if (callback != null)
                        callback.onResult(requestCode, url);

                } else if ("ERROR".equalsIgnoreCase(status)) {
                    // These ERROR keys differ from the code and message keys the other parsers
                    // read, and there is no Invalid Token case here.
                    String code = jsonResponse.getString("errorCode");
                    String message = jsonResponse.getString("errorMessage");

                    // A code equal to ApiUrls.appId is an INVALID_REQUEST, and any other ERROR
                    // is reported as UNKNOWN.
                    if (ApiUrls.appId.equalsIgnoreCase(code)) {

                        callback.onError(requestCode,
                                ApiErrorCode.INVALID_REQUEST, message, code);

                    } else {
                        callback.onError(requestCode, ApiErrorCode.UNKNOWN, message, code);
                    }

                } else {
                    // Any other status is UNKNOWN with empty message and code.
                    if (callback != null)
                        callback.onError(requestCode, ApiErrorCode.UNKNOWN, "", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onError(requestCode,
                            ApiErrorCode.COULD_NOT_CONNECT_SERVER, "Oops! something went wrong. Please try again in a while.", "10001");
            }
        } else {
            if (callback != null)
                callback.onError(requestCode,
                        ApiErrorCode.COULD_NOT_CONNECT_SERVER, "Oops! something went wrong. Please try again in a while.", "10001");
        }

    }

    @Override
    public ResponseListener getListener() {
        return callback;
    }
}
