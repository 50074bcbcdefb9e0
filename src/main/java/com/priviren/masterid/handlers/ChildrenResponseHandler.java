/*
 * Turns a children JSON reply into at most one listener call. On SUCCESS the listener gets a list
 * of Record objects, one per child, in server order. On ERROR or an unknown status it gets an
 * ApiErrorCode through onError. The request id copied from Screen goes back with each callback to
 * the listener stored by setListener.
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
import com.priviren.masterid.dto.Record;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;

public class ChildrenResponseHandler extends Screen {

    private final String tag = ChildrenResponseHandler.class.getSimpleName();
    /**
     * Copied from Screen when the handler is built, so later changes to the inherited field are
     * not seen here.
     */
    private int requestId = super.requestId;
    private Context context;

    private ResponseListener callback;

    private ChildrenResponseHandler() {
    }

    public ChildrenResponseHandler(Context context) {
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
    public void setResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            // Logs the full raw response before parsing, including every child's names and image
            // value.
            Logger.log(this.tag, "response::" + response);
            try {
                JSONObject responseObject = new JSONObject(response);
                String status = responseObject.getString("status");
                Logger.log(this.tag, "status::" + status);

                if ("SUCCESS".equalsIgnoreCase(status)) {
                    JSONArray children = responseObject.getJSONArray("children");
                    // The list is created only on SUCCESS. An empty children array delivers an
                    // empty list, not an error.
                    List<Record> childList = new ArrayList<Record>();
                    for (int i = 0; i < children.length(); i++) {

                        JSONObject jsonobject = children.getJSONObject(i);
                        // All five keys are required for each child. One missing key aborts the
                        // whole list through JSONException.
                        String idNumber = jsonobject.getString("idNumber");
                        String childfirstname = jsonobject.getString("firstName");
                        String childmiddlename = jsonobject.getString("middleName");
                        String childLastname = jsonobject.getString("lastName");
                        String childimage = jsonobject.getString("image");
                        Record rec = new Record();
                        // The generic Record fields carry the child: label holds the first name,
                        // value the middle name, hint the last name, key the id number and extra
                        // the image string.
                        rec.setLabel(childfirstname);
                        rec.setValue(childmiddlename);
                        rec.setHint(childLastname);
                        rec.setKey(idNumber);
                        rec.setExtra(childimage);

                        // Runs before the current child is added, so it shows only the children
                        // from earlier passes.
                        Logger.log(this.tag, "child name list" + childList);

                        Logger.log(this.tag, "idNumber ::" + idNumber + "childfirstname :: " + childfirstname + "childmiddlename :: " + childmiddlename + "childLastname :: " + childLastname + "childimage :: " + childimage);
                        childList.add(rec);
                    }
                    // With no listener set, the parsed list is dropped.
                    if (this.callback != null) {

                        this.callback.onResult(requestId, childList);
                    }

                } else if ("ERROR".equalsIgnoreCase(status)) {
                    String code = responseObject.getString("code");
                    String errorMessage = responseObject.getString("message");
                    // The token check comes first, then the app id check; any other error is
                    // reported as UNKNOWN, so each response gives exactly one onError call.
                    if (errorMessage.equalsIgnoreCase("Invalid Token")) {
                        this.callback.onError(requestId, ApiErrorCode.INVALID_TOKEN, errorMessage, code);
                    } else if (ApiUrls.appId.equalsIgnoreCase(code)) {

                        // Inside the app id branch, only "Children not found" maps to NO_CHILDREN.
                        // Other messages there become INVALID_REQUEST.
                        if (errorMessage.equalsIgnoreCase("Children not found")) {
                            Logger.log(this.tag, "No Children");
                            this.callback.onError(requestId, ApiErrorCode.NO_CHILDREN, errorMessage, code);
                        } else {
                            Logger.log(this.tag, "Invalid Request");
                            this.callback.onError(requestId, ApiErrorCode.INVALID_REQUEST, errorMessage, code);
                        }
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
                if (this.callback != null) {
                    // Bad JSON or a missing key is reported with code 10001. Unlike in the other
                    // branches, no stack trace is printed here.
                    this.callback.onError(requestId, ApiErrorCode.COULD_NOT_CONNECT_SERVER, "Oops! something went wrong. Please try again in a while.", "10001");
                }
            } catch (IllegalStateException ee) {
                // An IllegalStateException raised in the try block is only printed. It is not
                // passed on to the listener.
                ee.printStackTrace();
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
