/*
 * Turns a fee JSON reply into at most one listener call. On SUCCESS the listener gets a
 * MemberProfile holding the member's code, name, photo, month, year and one FeeItem per fee entry.
 * On ERROR or an unknown status it gets an ApiErrorCode through onError. The ERROR branch here
 * does not compare the code with ApiUrls.appId; it keys only on the message text.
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
import com.priviren.masterid.dto.FeeItem;
import com.priviren.masterid.dto.MemberProfile;
import com.priviren.masterid.utilities.Logger;

public class FeeResponseHandler extends Screen {

    public static final String TAG = FeeResponseHandler.class.getSimpleName();
    private int requestId = super.requestId;
    private Context context;

    private ResponseListener callback;

    public FeeResponseHandler(Context context) {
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
            try {
                JSONObject responseObject = new JSONObject(response);
                // Logs the whole parsed response, including the name and photo values.
                Logger.log(TAG, "responseObject::" + responseObject);

                String status = responseObject.getString("status");
                Logger.log(TAG, "status::" + status);

                if ("SUCCESS".equalsIgnoreCase(status)) {
                    MemberProfile memberProfile = new MemberProfile();
                    // On SUCCESS, code is read as an int, and getInt throws JSONException when the
                    // value cannot be read as one. In the ERROR branch the same key is read as a
                    // string.
                    int code = responseObject.getInt("code");
                    String name = responseObject.getString("name");
                    String image = responseObject.getString("photo");
                    String month = responseObject.getString("month");
                    String year = responseObject.getString("year");
                    // The fee array is required. An empty array gives a profile with no fee items.
                    JSONArray fees = responseObject.getJSONArray("fee");

                    Logger.log(TAG, "code" + code + "name :: " + name + "fees array::" + fees);
                    List<FeeItem> feeItems = new ArrayList<FeeItem>();
                    for (int i = 0; i < fees.length(); i++) {

                        JSONObject json = fees.getJSONObject(i);
                        FeeItem feeItem = new FeeItem();
                        // Each entry needs fee as an int and paidStatus, paidDate and dueFee as
                        // strings, so dueFee stays text while fee is numeric.
                        feeItem.setFee(json.getInt("fee"));
                        feeItem.setPaidStatus(json.getString("paidStatus"));
                        feeItem.setPaidDate(json.getString("paidDate"));
                        feeItem.setDueFee(json.getString("dueFee"));
                        Logger.log(TAG, "paid date ::" + json.getString("paidDate"));
                        feeItems.add(feeItem);
                    }


                    memberProfile.setCode(code);
                    memberProfile.setName(name);
                    memberProfile.setPhoto(image);
                    // The month string is parsed with no shift, so "03" becomes 3. A non-numeric
                    // month throws NumberFormatException, which neither catch below handles, so it
                    // leaves setResponse.
                    memberProfile.setMonth(Integer.parseInt(month));
                    // The year stays a string, unlike the month.
                    memberProfile.setYear(year);
                    memberProfile.setFees(feeItems);

                    // With no listener set, the built profile is dropped.
                    if (this.callback != null) {

                        this.callback.onResult(requestId, memberProfile);
                    }

                } else if ("ERROR".equalsIgnoreCase(status)) {
                    String code = responseObject.getString("code");
                    String errorMessage = responseObject.getString("message");
                    // There is no app id check in this branch. "Invalid Token" and "No Fees" have
                    // their own codes, and any other message is reported as UNKNOWN.
                    if (errorMessage.equalsIgnoreCase("Invalid Token")) {
                        this.callback.onError(requestId, ApiErrorCode.INVALID_TOKEN, errorMessage, code);
                    } else if (errorMessage.equalsIgnoreCase("No Fees")) {
                        this.callback.onError(requestId, ApiErrorCode.NO_FEE, errorMessage, code);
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
                // Malformed JSON or a missing key is printed and then reported with the fixed
                // message and code 10001.
                e.printStackTrace();

                if (this.callback != null) {
                    this.callback.onError(requestId, ApiErrorCode.COULD_NOT_CONNECT_SERVER, "Oops! something went wrong. Please try again in a while.", "10001");
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException goes to the crash reporter instead of the listener, so
                // the listener gets no call in that case.
                com.crash.report.CrashReporter.logException(e);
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
