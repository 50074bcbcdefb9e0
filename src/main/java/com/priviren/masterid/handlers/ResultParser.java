/*
 * Turns a JSON result response into a Section for the listener set with setListener: the header is
 * an Address filled from the "resultDetails" object and the items are KeyValue pairs from the
 * top-level "result" array. setResponse rejects empty text, parses the JSON and branches on the
 * case-insensitive "status" into SUCCESS, ERROR or any other value, each ending in onResult or
 * onError. The ERROR branch calls the listener without a null check, so one must be set before
 * such a response is passed in.
 */
package com.priviren.masterid.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.dto.Address;
import com.priviren.masterid.dto.KeyValue;
import com.priviren.masterid.dto.Section;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser extends Screen {
    private final String tag = ResultParser.class.getSimpleName();
    private ResponseListener callback;
    /**
     * Never reassigned here, so all callbacks carry defaultRequestId from Screen.
     */
    private int requestCode = defaultRequestId;
    private Context context;

    private ResultParser() {
    }

    public ResultParser(Context context) {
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
        // Null or empty text goes straight to the COULD_NOT_CONNECT_SERVER report in the final
        // else.
        if (!TextUtils.isEmpty(response)) {
            try {

                JSONObject jsonResponse = new JSONObject(response);
                String status = jsonResponse.getString("status");
                Logger.log(tag, "status::" + status);

                if ("SUCCESS".equalsIgnoreCase(status)) {
                    // A missing resultDetails object or any of its nine keys throws JSONException,
                    // and the whole response is reported through the catch.
                    JSONObject resultObject = jsonResponse.getJSONObject("resultDetails");
                    Logger.log(tag, "resultObject " + resultObject.length());

                    Address address = new Address();
                    address.setStudent(resultObject.getString("student"));
                    address.setInstitute(resultObject.getString("institute"));
                    address.setAcademicProgram(resultObject.getString("academicProgram"));
                    address.setGrade(resultObject.getString("grade"));
                    address.setTerm(resultObject.getString("term"));
                    address.setTotal(resultObject.getString("total"));
                    address.setPercentage(resultObject.getString("percentage"));
                    address.setRank(resultObject.getString("rank"));
                    address.setDivision(resultObject.getString("division"));

                    // The marks array sits beside resultDetails at the top level, not inside it.
                    JSONArray resultArray = jsonResponse.getJSONArray("result");
                    Logger.log(tag, "resultArray " + resultArray.length());

                    List<KeyValue> marksList = new ArrayList<KeyValue>();
                    // Marks keep the array order, and an empty array gives an empty item list.
                    // Example: [{"subject":"Maths","obtained":"78"}] yields one KeyValue with key
                    // Maths and value 78.
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject marksObject = resultArray.getJSONObject(i);
                        KeyValue mark = new KeyValue();
                        mark.setValue(marksObject.getString("obtained"));
                        mark.setKey(marksObject.getString("subject"));
                        marksList.add(mark);
                        // Logged on each pass, so the log shows the running count 1, 2, 3 and so
                        // on.
                        Logger.log(tag, "marksList " + marksList.size());
                    }

                    // Header and marks are bundled so onResult receives one Section object.
                    Section section = new Section();
                    section.setHeader(address);
                    section.setItems(marksList);



                    if (callback != null)
                        callback.onResult(requestCode, section);

                } else if ("ERROR".equalsIgnoreCase(status)) {
                    String code = jsonResponse.getString("code");
                    String message = jsonResponse.getString("message");

                    // The token check comes before the appId check, so one onError call fires
                    // for each response. An ERROR that matches neither is reported as UNKNOWN.
                    if (message.equalsIgnoreCase("Invalid Token")) {
                        callback.onError(requestCode,
                                ApiErrorCode.INVALID_TOKEN, message, code);
                    } else if (ApiUrls.appId.equalsIgnoreCase(code)) {

                        callback.onError(requestCode,
                                ApiErrorCode.INVALID_REQUEST, message, code);

                    } else {
                        callback.onError(requestCode, ApiErrorCode.UNKNOWN, message, code);
                    }

                } else {
                    // Statuses other than SUCCESS and ERROR are reported as UNKNOWN with empty
                    // message and code.
                    if (callback != null)
                        callback.onError(requestCode, ApiErrorCode.UNKNOWN, "", "");
                }
            } catch (JSONException e) {
                // Malformed JSON and missing keys end here with the same message and code as an
                // empty response.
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
