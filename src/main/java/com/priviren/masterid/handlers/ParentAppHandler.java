/*
 * Handles the parent-app response by storing the returned parent app id in preferences and passing
 * the whole JSON object to the ResponseListener. On an ERROR status it clears the logged-in flag
 * through PrefsHelper and reports INVALID_REQUEST. Empty input and malformed JSON become
 * COULD_NOT_CONNECT_SERVER with code "10001".
 */
package com.priviren.masterid.handlers;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

public class ParentAppHandler extends Screen {
    private ResponseListener listener;

    private final String tag = ParentAppHandler.class.getSimpleName();
    private int requestCode;
    /**
     * Passed to every PrefsHelper call in setResponse; the private no-argument constructor leaves
     * it null.
     */
    private Context context;

    private ParentAppHandler() {
        this.requestCode = requestId;
    }

    public ParentAppHandler(Context context) {
        this.requestCode = requestId;
        this.context= context;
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
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                String status = object.getString("status");
                Logger.log(tag, "status::" + status);
                if("SUCCESS".equalsIgnoreCase(status)){
                    // A missing "parentappId" throws before anything is stored or delivered. The
                    // id is handed to PrefsHelper before onResult, so the store call happens
                    // before the listener runs.
                    String parentAppId = object.getString("parentappId");
                    PrefsHelper.setParentId(context,parentAppId);
                    if (listener != null){
                        listener.onResult(requestCode,object);
                    }
                }else if("ERROR".equalsIgnoreCase(status)){
                    // Both keys are read before the logged-in flag is changed. An ERROR missing
                    // either one leaves the flag untouched and ends in the catch.
                    String code = object.getString("code");
                    String message = object.getString("message");
                    PrefsHelper.setUserLoggedIn(context, false);
                    // Every ERROR maps to INVALID_REQUEST, whatever its code or message.
                    listener.onError(requestCode, ApiErrorCode.INVALID_REQUEST, message, code);
                }else {
                    // Any other status gives UNKNOWN with empty strings and changes no preference.
                    if (listener != null) {
                        listener.onError(requestCode, ApiErrorCode.UNKNOWN, "", "");
                    }
                }
            }catch (JSONException e){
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
