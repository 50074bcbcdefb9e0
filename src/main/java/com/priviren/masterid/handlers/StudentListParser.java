/*
 * Builds a list of Group objects from the "data" array of a JSON response, each carrying a
 * student's name, id, photo and a nested list of Banner terms, and hands it to the listener.
 * setResponse rejects empty text, parses the JSON and branches on the case-insensitive "status";
 * SUCCESS gives onResult, while ERROR and other statuses give onError with an ApiErrorCode. Unlike
 * the other parsers, an ERROR whose code matches ApiUrls.appId is split further by message into
 * NO_RESULT or INVALID_REQUEST. The listener must be set before an ERROR response arrives, as that
 * branch calls it without a null check.
 */
package com.priviren.masterid.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.dto.Banner;
import com.priviren.masterid.dto.Group;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses response and prepares list for students.
 */
public class StudentListParser extends Screen {
    private final String tag = StudentListParser.class.getSimpleName();
    private ResponseListener callback;
    /**
     * Not changed anywhere in this class, so callbacks carry defaultRequestId from Screen.
     */
    private int requestCode = defaultRequestId;
    private Context context;

    private StudentListParser() {
    }

    public StudentListParser(Context context) {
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
        // Null or empty text is reported as COULD_NOT_CONNECT_SERVER by the final else.
        if (!TextUtils.isEmpty(response)) {
            try {

                JSONObject jsonResponse = new JSONObject(response);
                String status = jsonResponse.getString("status");
                Logger.log(tag, "status::" + status);

                if ("SUCCESS".equalsIgnoreCase(status)) {
                    // An empty data array is still a success and delivers an empty list.
                    JSONArray resultArray = jsonResponse.getJSONArray("data");
                    Logger.log(tag, "resultArray " + resultArray.length());

                    List<Group> studentList = new ArrayList<Group>();
                    for (int i = 0; i < resultArray.length(); i++) {
                        final JSONObject studentObject = resultArray.getJSONObject(i);
                        Group student = new Group();
                        student.setStudentName(studentObject.getString("studentName"));
                        student.setStudentId(studentObject.getString("studentId"));
                        student.setStudentPhoto(studentObject.getString("studentPhoto"));

                        // Each student needs a terms array; if one student lacks it or any term
                        // key, the whole list is dropped and the catch reports the error.
                        JSONArray termArray = studentObject.getJSONArray("terms");
                        Logger.log(tag, "student name " + studentObject.getString("studentName"));

                        List<Banner> termList = new ArrayList<Banner>();
                        // Terms keep their array order; a student with an empty terms array gets
                        // an empty list.
                        for (int j = 0; j < termArray.length(); j++) {
                            JSONObject termObject = termArray.getJSONObject(j);
                            Banner term = new Banner();
                            // The id is read as an int, unlike the string fields around it.
                            term.setId(termObject.getInt("id"));
                            term.setTitle(termObject.getString("title"));
                            termList.add(term);
                        }
                        Logger.log(tag, "terms" + termList.size());
                        student.setTerms(termList);
                        studentList.add(student);
                    }
                    // The list holds one Group per data element, in the same order.
                    if (callback != null)
                        callback.onResult(requestCode, studentList);

                } else if ("ERROR".equalsIgnoreCase(status)) {
                    String code = jsonResponse.getString("code");
                    String message = jsonResponse.getString("message");
                    // This check comes before the appId check below, so "Invalid Token" with a
                    // matching code yields one onError call. An ERROR whose code differs from
                    // ApiUrls.appId and whose message is not "Invalid Token" is reported as UNKNOWN.
                    if (message.equalsIgnoreCase("Invalid Token")) {
                        callback.onError(requestCode,
                                ApiErrorCode.INVALID_TOKEN, message, code);
                    } else if (ApiUrls.appId.equalsIgnoreCase(code)) {
                        // Only inside the appId branch, the message "No Result Found." (case
                        // ignored, period required) maps to NO_RESULT. Example: message "no result
                        // found." gives NO_RESULT, while "No Result Found" without the period
                        // gives INVALID_REQUEST.
                        if (message.equalsIgnoreCase("No Result Found.")) {
                            Logger.log(tag, "No Result");
                            callback.onError(requestCode,
                                    ApiErrorCode.NO_RESULT, message, code);
                        } else {
                            Logger.log(tag, "Invalid Request");
                            callback.onError(requestCode,
                                    ApiErrorCode.INVALID_REQUEST, message, code);
                        }
                    } else {
                        callback.onError(requestCode, ApiErrorCode.UNKNOWN, message, code);
                    }
                } else {
                    if (callback != null)
                        callback.onError(requestCode, ApiErrorCode.UNKNOWN, "", "");
                }
            } catch (JSONException e) {
                // Malformed JSON and missing keys, at any depth, end here with the same message
                // and code as empty input.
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
