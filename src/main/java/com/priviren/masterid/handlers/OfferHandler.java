/*
 * Turns the offers response into a list of Option objects and delivers it to the ResponseListener.
 * setResponse logs the raw input and checks the top-level "status". It then builds one Option per
 * element of "offers" before a single onResult call. ERROR responses are split only by whether
 * "code" equals ApiUrls.appId. Empty input and malformed JSON are reported as
 * COULD_NOT_CONNECT_SERVER with code "10001".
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
import com.priviren.masterid.dto.Option;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;

public class OfferHandler extends Screen {
    private final String tag = OfferHandler.class.getSimpleName();
    /**
     * Inherited requestId captured when the handler is built and repeated in every callback.
     */
    private int requestCode;
    private ResponseListener listener;
    private Context context;

    /**
     * Leaves context null and can only be called from within this class.
     */
    private OfferHandler() {
        this.requestCode = requestId;
    }

    public OfferHandler(Context context) {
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
        // Logged before the empty check, so a null response appears in the log as "null".
        Logger.log(tag, "response ::: " + result);
        // null and "" both go to the COULD_NOT_CONNECT_SERVER report at the end.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject responseJSON = new JSONObject(result);
                String status = responseJSON.getString("status");
                Logger.log(tag, "status::" + status);
                if ("SUCCESS".equalsIgnoreCase(status)) {
                    JSONArray dataArray = responseJSON.getJSONArray("offers");
                    List<Option> optionList = new ArrayList<>();
                    // Each offer needs "name", "url", "image" and a boolean "status". One missing
                    // or unreadable field throws and drops the whole list. An empty array still
                    // yields onResult with an empty list.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataJSON = dataArray.getJSONObject(i);
                        String name = dataJSON.getString("name");
                        String url = dataJSON.getString("url");
                        String image = dataJSON.getString("image");
                        boolean offerStatus = dataJSON.getBoolean("status");
                        Option option = new Option();
                        option.setName(name);
                        option.setUrl(url);
                        option.setImage(image);
                        option.setStatus(offerStatus);
                        optionList.add(option);
                    }
                    Logger.log(tag, "list size" + optionList.size());
                    if (listener != null) {
                        listener.onResult(requestCode, optionList);
                    }

                } else if ("ERROR".equalsIgnoreCase(status)) {
                    // A missing key throws here, so the ERROR reaches the listener as
                    // COULD_NOT_CONNECT_SERVER.
                    String code = responseJSON.getString("code");
                    String message = responseJSON.getString("message");
                    // A code equal to ApiUrls.appId is an INVALID_REQUEST. Other codes, including
                    // an "Invalid Token" message, are reported as UNKNOWN.
                    if (ApiUrls.appId.equalsIgnoreCase(code)) {
                        listener.onError(requestCode, ApiErrorCode.INVALID_REQUEST, message, code);
                    } else {
                        listener.onError(requestCode, ApiErrorCode.UNKNOWN, message, code);
                    }
                } else {
                    // Any other status, such as "PENDING", gives UNKNOWN with empty strings.
                    if (listener != null) {
                        listener.onError(requestCode, ApiErrorCode.UNKNOWN, "", "");
                    }
                }
            } catch (JSONException e) {
                // Only the stack trace is printed; the listener gets a fixed message and code
                // "10001".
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
