/*
 * Turns a JSON profile response into an Account and passes it to the listener set through
 * setListener, or classifies the failure for onError. setResponse is the entry point: it rejects
 * empty text, parses the JSON, and branches on the case-insensitive "status" value into SUCCESS,
 * ERROR or any other status. A listener has to be set before an ERROR response arrives, since that
 * branch calls it without a null check.
 */
package com.priviren.masterid.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.dto.Account;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser extends Screen {
    private final String tag = ProfileParser.class.getSimpleName();
    /**
     * Nothing in this class changes it, so getRequestId and every callback report defaultRequestId
     * from Screen.
     */
    private int requestCode = defaultRequestId;
    private Context context;
    private ResponseListener callback;

    /**
     * Private, so a parser can only be created through the Context constructor.
     */
    private ProfileParser() {
    }

    public ProfileParser(Context context) {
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
        // A null or empty response skips parsing and is reported as COULD_NOT_CONNECT_SERVER by
        // the else branch at the end.
        if (!TextUtils.isEmpty(response)) {
            try {

                JSONObject jsonResponse = new JSONObject(response);
                // getString throws JSONException when "status" is absent, so such a response ends
                // in the catch, like malformed JSON.
                String status = jsonResponse.getString("status");
                Logger.log(tag, "status::" + status);

                if ("SUCCESS".equalsIgnoreCase(status)) {
                    // Every field is read with getString, so one missing key, such as schoolLogo,
                    // aborts the Account and goes to the catch; the listener never gets a partly
                    // filled Account.
                    JSONObject profileObject = jsonResponse.getJSONObject("profile");
                    Logger.log(tag, "profileObject " + profileObject.length());

                    Account account = new Account();
                    // The username value becomes the Account id.
                    account.setId(profileObject.getString("username"));
                    account.setAvatar(profileObject.getString("parentImage"));
                    account.setName(profileObject.getString("parentName"));
                    account.setEmail(profileObject.getString("email"));
                    account.setSchoolLogo(profileObject.getString("schoolLogo"));
                    account.setSchoolEmail(profileObject.getString("schoolEmail"));
                    account.setSchoolWebUrl(profileObject.getString("schoolWebUrl"));
                    account.setSchoolAddress(profileObject.getString("schoolAddress"));
                    account.setSchoolContactNumber(profileObject.getString("schoolContactNumber"));
                    account.setActive(account.isActive());


                    if (callback != null)
                        callback.onResult(requestCode, account);

                } else if ("ERROR".equalsIgnoreCase(status)) {
                    // A missing code or message also throws and is handled by the catch.
                    String code = jsonResponse.getString("code");
                    String message = jsonResponse.getString("message");

                    // This check comes before the appId check below, so a matching "Invalid
                    // Token" message gives one onError call whatever its code, and a match on
                    // neither is reported as UNKNOWN.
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
                    // Any status other than SUCCESS or ERROR, for example "PENDING", is reported
                    // as UNKNOWN with empty message and code.
                    if (callback != null)
                        callback.onError(requestCode, ApiErrorCode.UNKNOWN, "", "");
                }
            } catch (JSONException e) {
                // Parse failures get the same message and code as an empty response, so the
                // listener cannot tell the two apart from these arguments.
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
