/*
 * Uploads a chosen photo to the server for either the parent or a given student. selectPhoto is
 * the entry point: it resolves the content URI to a file path, stores the File and starts an
 * asynchronous multipart request through Ion. The request carries the token read from PrefsHelper,
 * and the JSON reply is parsed into a Notice. uploadCallback turns that reply into listener calls,
 * or into a re-login dialog when the token is rejected. photoFile and isParent are instance state
 * written before each request and read later, so one instance handles one upload at a time.
 */
package com.priviren.masterid;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;
import com.priviren.masterid.activities.HomeScreenActivity;
import com.priviren.masterid.callbacks.UploadListener;
import com.priviren.masterid.notices.Notice;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import java.io.File;

public class PhotoUploader {

    private Context context;
    private Uri imageUri;
    private String token;
    /**
     * Null until selectPhoto assigns it; uploadPhoto sends whatever it holds at call time.
     */
    private File photoFile = null;
    /**
     * Written just before each request and read by uploadCallback on completion, so starting a
     * second upload before the first finishes changes what the first reports.
     */
    private boolean isParent = false;
    private UploadListener listener;

    private static final String TAG = PhotoUploader.class.getName();
    ApiUrls apiUrls = new ApiUrls();

    /**
     * context must be an Activity, since both dialog buttons cast it to Activity to finish it.
     */
    public PhotoUploader(Context context, Uri imageUri, String token, UploadListener listener) {
        this.context = context;
        this.imageUri = imageUri;
        this.token = token;
        this.listener = listener;
    }

    /**
     * Reads the MediaStore DATA column from the first row of the resolver query; when the query
     * returns null, the URI's own path is used instead.
     */
    private String getRealPath(Uri imageUri) {
        Cursor cursor = context.getContentResolver().query(imageUri, null, null, null, null);
        String imagePath;
        if (cursor == null) {
            imagePath = imageUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            imagePath = cursor.getString(idx);
            cursor.close();
        }
        return imagePath;
    }

    /**
     * Returns at once; upload progress goes to listener as bytes sent and total, and the parsed
     * Notice reaches uploadCallback.
     */
    private void uploadPhoto(final String studentId) {
        Logger.log("Upload photo :: id " + studentId);
        Builders.Any.B uploader = Ion.with(context).load(apiUrls.getUploadPhotoUrl());
        // "0" selects the parent upload: no studentId field is sent and isParent is set, so the
        // callback reports a parent photo. Any other id clears isParent.
        if (studentId.equalsIgnoreCase("0")) {
            Logger.log(TAG, "parent photo upload");
            isParent = true;
            uploader.setHeader("Accept", "application/json")
                    .uploadProgress(new ProgressCallback() {
                        @Override
                        public void onProgress(long value, long total) {
                            listener.onProgress(value, total);
                        }
                    })
                    .setMultipartParameter("token", PrefsHelper.getToken(context))
                    .setMultipartFile("photo", photoFile)
                    .as(Notice.class)
                    .setCallback(uploadCallback);

        } else {
            isParent = false;
            uploader.setHeader("Accept", "application/json")
                    .uploadProgress(new ProgressCallback() {
                        @Override
                        public void onProgress(long value, long total) {
                            listener.onProgress(value, total);
                        }
                    })
                    .setMultipartParameter("token", PrefsHelper.getToken(context))
                    .setMultipartFile("photo", photoFile)
                    .setMultipartParameter("studentId", studentId)
                    .as(Notice.class)
                    .setCallback(uploadCallback);
            // Logged after the request is queued, not after it completes.
            Logger.log(TAG, "children photo upload");
        }
    }

    /**
     * A null result is reported as a connection error whatever the exception is. A non-null result
     * that comes with an exception reports nothing. Status is matched case-insensitively, and any
     * status other than SUCCESS or ERROR is silently ignored.
     */
    FutureCallback<Notice> uploadCallback = new FutureCallback<Notice>() {
        @Override
        public void onCompleted(Exception photoException, Notice result) {
            listener.setLoading(true);
            if (result == null) {
                listener.showMessage(context.getResources().getString(R.string.message_connection_error));
            } else if (photoException == null) {
                String status = result.getStatus();
                Logger.log(TAG, "status :: " + status);
                if ("SUCCESS".equalsIgnoreCase(status)) {
                    listener.onUploadFinished(result.getMessage(), isParent);
                } else if ("ERROR".equalsIgnoreCase(status)) {
                    String message = result.getMessage();
                    int errorCode = result.getCode();
                    Logger.log(TAG, "invalid token :: " + errorCode);
                    // Only the exact, case-sensitive text "Invalid token" opens the re-login
                    // dialog; every other ERROR message is passed to listener.
                    if (TextUtils.equals("Invalid token", message)) {
                        showMessageDialog(context.getString(R.string.message_login_again), context.getString(R.string.message_invalid_token));
                    } else {
                        listener.showMessage(message);
                    }
                }
            }
            // Runs on every completion and logs null when there was no exception.
            Logger.log(TAG, "Found Exception ::" + photoException);
        }
    };

    /**
     * The dialog is not cancelable, so the user must pick a button, and both buttons finish the
     * hosting activity.
     */
    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dark_Dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishes the current activity, then starts HomeScreenActivity with NEW_TASK and
                // CLEAR_TASK, which clears the existing back stack.
                Intent tologin = new Intent(context, HomeScreenActivity.class);
                ((Activity) context).finish();
                tologin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(tologin);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });

        builder.show();
    }

    /**
     * Example: studentId "0" uploads the parent photo, while "12" sends studentId=12. A missing
     * file is only logged, and the upload is still started.
     */
    public void selectPhoto(Uri imageUri, String studentId) {
        String actualPath = getRealPath(imageUri);
        Logger.log(TAG, "actualPath" + actualPath);
        Logger.log(TAG, "image uri" + imageUri);
        photoFile = new File(actualPath);
        if (photoFile.exists()) {
            Logger.log(TAG, "File found");
        } else {
            Logger.log(TAG, "File not found");
        }
        Logger.log(TAG, "image file :" + photoFile);
        uploadPhoto(studentId);
    }
}
