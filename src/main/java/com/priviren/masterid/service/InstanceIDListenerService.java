package com.priviren.masterid.service;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.DeviceUtils;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class InstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = InstanceIDListenerService.class.getName();
    ApiUrls apiUrls = new ApiUrls();

    public static Intent createIntent(Context context) {
        return new Intent(context, InstanceIDListenerService.class);
    }

    /**
     * Called if InstanceID token is updated. This may occur if the security
     * of the previous token had been compromised. Note that this is called
     * when the InstanceID token is initially generated so this is where
     * you would retrieve the token.
     */
    // [START refresh_token]
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Logger.log(TAG, "Refreshed token: " + refreshedToken);
        // If you want to send messages to this application server, store the token to your server
        PrefsHelper.setGcmId(getApplicationContext(), refreshedToken);
        sendTokenToServer();
    }

    // [END refresh_token]

    private void sendTokenToServer() {
        try {
            Screen screen = ScreenFactory.create(getApplicationContext(), ScreenFactory.ScreenType.FEEDBACK);
            screen.setListener(new ResponseListener() {

                @Override
                public void onStatus(int status) {
                }

                @Override
                public void onResult(int requestId, Object result) {
                    Logger.log(TAG, "result :::" + result);
                }

                @Override
                public void onError(int requestId, ApiErrorCode errorCode, String message, String details) {
                    Logger.log(TAG, "Error::" + message);
                }
            });
            Logger.log(TAG, "shared token: " + PrefsHelper.getGcmId(getApplicationContext()));
            // now we hit the url to update the id and version
            JSONObject jsonForGcm = new JSONObject();
            jsonForGcm.put("parentapp_id", PrefsHelper.getParentId(getApplicationContext()));
            jsonForGcm.put("appVersion", DeviceUtils.getAppVersion(getApplicationContext()));
            jsonForGcm.put("gcmId", PrefsHelper.getGcmId(getApplicationContext()));
            jsonForGcm.put("deviceId", DeviceUtils.getDeviceId(this));
            jsonForGcm.put("OSType", "android");
            ApiRequest request = new ApiRequest();
            request.setUrl(apiUrls.getGcmRegisterUrl());
            Logger.log(TAG, "gcm register post :: " + jsonForGcm.toString());
            request.setBody(jsonForGcm.toString());
            new ApiTask(screen, request).execute(ApiTask.HttpMethod.POST);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
