/*
 * Parses the news-feed response into Summary objects and hands them to the ResponseListener, or
 * reports an ApiErrorCode on failure. setResponse is the only entry point. It reads the top-level
 * "status", builds one Summary per element of "news", and makes one onResult call with the whole
 * list. ERROR responses are classified by comparing "code" with ApiUrls.appId and
 * ApiUrls.clientId. Empty input and parse failures become COULD_NOT_CONNECT_SERVER with code
 * "10001".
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
import com.priviren.masterid.dto.Summary;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;

public class NewsHandler extends Screen {

    private final String tag = NewsHandler.class.getSimpleName();
    /**
     * Inherited requestId captured at construction and echoed in every callback.
     */
    private int requestCode;
    private ResponseListener listener;
    private Context context;

    private NewsHandler() {
        this.requestCode = requestId;
    }

    public NewsHandler(Context context) {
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
        // null and empty strings both skip parsing and fall through to the
        // COULD_NOT_CONNECT_SERVER report at the end.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject newsJSON = new JSONObject(result);
                String status = newsJSON.getString("status");
                Logger.log(tag, "status::" + status);

                if ("SUCCESS".equalsIgnoreCase(status)) {
                    JSONArray newsArray = newsJSON.getJSONArray("news");
                    List<Summary> summaries = new ArrayList<>();
                    // Items keep the array order. Each one needs all six keys. A missing key, or a
                    // "status" that cannot be read as a boolean, throws and drops the whole list
                    // in favour of the catch branch.
                    for (int i = 0; i < newsArray.length(); i++) {
                        JSONObject newsObj = newsArray.getJSONObject(i);
                        String title = newsObj.getString("title");
                        String description = newsObj.getString("description");
                        String source = newsObj.getString("newsSource");
                        String newsUrl = newsObj.getString("newsUrl");
                        String newsImageUrl = newsObj.getString("image");
                        // This per-item "status" is a boolean, separate from the top-level
                        // "status" string read above.
                        boolean newsStatus = newsObj.getBoolean("status");

                        Summary summary = new Summary();
                        summary.setTitle(title);
                        summary.setDescription(description);
                        summary.setSource(source);
                        summary.setNewsUrl(newsUrl);
                        summary.setImage(newsImageUrl);
                        summary.setStatus(newsStatus);
                        summaries.add(summary);

                    }
                    if (listener != null) {
                        listener.onResult(requestCode, summaries);
                    }

                } else if ("ERROR".equalsIgnoreCase(status)) {
                    // A missing "code" or "message" throws before any classification, so such an
                    // ERROR reaches the listener as COULD_NOT_CONNECT_SERVER.
                    String code = newsJSON.getString("code");
                    String message = newsJSON.getString("message");
                    // Because of the else-if, exactly one callback fires: appId gives
                    // INVALID_REQUEST, clientId gives NO_RESULT and any other code UNKNOWN. The
                    // message is never inspected, so "Invalid Token" gets no special handling
                    // here.
                    if (ApiUrls.appId.equalsIgnoreCase(code)) {
                        listener.onError(requestCode, ApiErrorCode.INVALID_REQUEST, message, code);
                    } else if (ApiUrls.clientId.equalsIgnoreCase(code)) {
                        listener.onError(requestCode, ApiErrorCode.NO_RESULT, message, code);
                    } else {
                        listener.onError(requestCode, ApiErrorCode.UNKNOWN, message, code);
                    }
                } else {
                    // Any other status value, for example "PENDING", gives UNKNOWN with an empty
                    // message and code.
                    if (listener != null) {
                        listener.onError(requestCode, ApiErrorCode.UNKNOWN, "", "");
                    }
                }

            } catch (JSONException e) {
                // Only the stack trace is printed; the listener receives a fixed message and code
                // "10001" rather than the exception text.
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
