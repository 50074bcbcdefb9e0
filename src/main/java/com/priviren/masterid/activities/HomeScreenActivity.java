/*
 * Login screen that also holds a bottom sheet of shortcuts. attemptLogin checks that username and
 * password are not empty and that the network is up, then performLogin posts the credentials with
 * device details through ApiTask on a LOGIN screen. On success the stored preferences are cleared,
 * then the login flag, username and token are saved and MainActivity replaces this screen. The
 * username and password fields are shared between attemptLogin and the success callback. A single
 * click handler dispatches the login button, the offer, news and scan icons, and the menu icon
 * that toggles the sheet.
 */
package com.priviren.masterid.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priviren.masterid.R;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.customWidget.LoadingDialog;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.DeviceUtils;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = HomeScreenActivity.class.getSimpleName();
    /**
     * Created when first needed and set back to null after it is dismissed.
     */
    private LoadingDialog progressDialog;
    private RelativeLayout loginLayout;
    private Button loginButton;
    private EditText usernameField, passwordField;
    private String username;
    private String password;
    BottomSheetBehavior bottomSheet;
    View bottomSheetView;
    ImageView menuIcon, offerIcon, newsIcon, scanIcon;
    /**
     * Cached state constants that onClick compares against to toggle the bottom sheet.
     */
    int expandedState = BottomSheetBehavior.STATE_EXPANDED;
    int collapsedState = BottomSheetBehavior.STATE_COLLAPSED;
    ApiUrls apiUrls = new ApiUrls();

    /**
     * The message is passed only when the dialog is built. A show while a dialog already exists
     * keeps the old text. Hiding dismisses the dialog and drops it, so the next show builds a new
     * one with its own message.
     */
    private void showProgress(boolean show, String message) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(HomeScreenActivity.this,message,R.style.ProgressDialogTheme);
            }
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void initViews() {
        loginLayout = (RelativeLayout) findViewById(R.id.relativeLayoutLogin);
        loginButton = (Button) findViewById(R.id.buttonLogin);
        loginButton.setOnClickListener(this);
        passwordField = (EditText) findViewById(R.id.editTextPassword);
        usernameField = (EditText) findViewById(R.id.editTextUsername);
        bottomSheetView = findViewById(R.id.bottom_sheet);

        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        // The collapsed height comes from an integer resource, so it can differ between resource
        // qualifiers.
        bottomSheet.setPeekHeight(getResources().getInteger(R.integer.peek_height));
        Logger.log(TAG, "screen size::"+getResources().getString(R.string.screen_size));
        menuIcon = (ImageView) findViewById(R.id.imageView_menu_icon);
        offerIcon = (ImageView) findViewById(R.id.imageView_offer);
        newsIcon = (ImageView) findViewById(R.id.imageView_news);
        scanIcon = (ImageView) findViewById(R.id.imageViewLoginScan);

        menuIcon.setOnClickListener(this);
        offerIcon.setOnClickListener(this);
        newsIcon.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        // The bottom sheet starts out expanded
        bottomSheet.setState(expandedState);

        // setForeground on a plain View exists only from API 23, hence this guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            menuIcon.setForeground(getResources().getDrawable(R.drawable.ripple));
        }
        // Applies only above KITKAT, which means API 21 and later.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            offerIcon.setBackground(getResources().getDrawable(R.drawable.ripple));
            newsIcon.setBackground(getResources().getDrawable(R.drawable.ripple));
        }

    }

    /**
     * Checks one field at a time: an empty username is reported first, and the password is checked
     * only once a username is present.
     */
    private void attemptLogin(){
        username = usernameField.getText().toString();
        // Values are kept in fields because the success callback saves the username after the
        // request returns.
        password = passwordField.getText().toString();

        Logger.log(TAG, "username ::"+username);

        if (TextUtils.isEmpty(username)) {
            usernameField.setError(getString(R.string.login_username_error_message));
        }
        else if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.login_password_error_message));
        }
        else {
                if(DeviceUtils.isNetworkAvailable(HomeScreenActivity.this)) {
                    performLogin();
                }else {
                    Snackbar.make(loginLayout, getString(R.string.message_no_internet), Snackbar
                            .LENGTH_LONG).show();
                }
        }
    }

    /**
     * The listener is attached before the task starts, then the JSON body is built and posted.
     */
    private void performLogin(){
        showProgress(true,getResources().getString(R.string.message_login));
        Screen screen = ScreenFactory.create(HomeScreenActivity.this, ScreenFactory.ScreenType.LOGIN);

        screen.setListener(new ResponseListener() {

            @Override
            public void onStatus(int status) {

            }

            @Override
            public void onError(int requestId, ApiErrorCode errorType, String message, String details) {
                Logger.log(TAG, "message" + requestId);
                // The server's error message is shown directly in the snackbar.
                Snackbar.make(loginLayout, message, Snackbar.LENGTH_LONG).show();
                showProgress(false,"");
            }

            @Override
            public void onResult(int requestId, Object object) {
                showProgress(false,"");
                Logger.log(TAG, "onAPiResponseObtained");
                // Old preferences are wiped before the new login is saved, so values from an
                // earlier session do not carry over.
                PrefsHelper.clearAll(HomeScreenActivity.this);
                PrefsHelper.setUserLoggedIn(HomeScreenActivity.this, true);
                PrefsHelper.setLoggedUsername(HomeScreenActivity.this, username);
                JSONObject loginResponse = (JSONObject) object;
                try {
                    // If the response has no "token" key, the JSONException is caught, no toast
                    // appears and this screen stays open.
                    String token = loginResponse.getString("token");
                    PrefsHelper.setToken(HomeScreenActivity.this, token);
                    Toast.makeText(HomeScreenActivity.this, "Successfully logged in.", Toast.LENGTH_SHORT).show();
                    Intent mainIntent = new Intent(HomeScreenActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", password);
            jsonObject.put("username", username);
            jsonObject.put("deviceId", DeviceUtils.getDeviceId(HomeScreenActivity.this));
            jsonObject.put("macId", DeviceUtils.getMacAddress(HomeScreenActivity.this));
            // The GCM id is read through the application context from preferences; the other
            // device details come from DeviceUtils.
            jsonObject.put("gcmId", PrefsHelper.getGcmId(getApplicationContext()));
            jsonObject.put("versionName", DeviceUtils.getAppVersion(HomeScreenActivity.this));
            // The platform is always sent as the fixed string "android".
            jsonObject.put("OSType", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest();
        request.setUrl(apiUrls.getLoginUrl());
        request.setBody(jsonObject.toString());

        new ApiTask(screen, request).execute(ApiTask.HttpMethod.POST);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {


        // Every clickable view registered in initViews uses this one handler, which picks the
        // action by view id.
        switch (v.getId()){

            case R.id.buttonLogin:{
                attemptLogin();
            }break;
            case R.id.imageViewLoginScan:{
                Intent scanIntent = new Intent(HomeScreenActivity.this,ShowActivity.class);
                startActivity(scanIntent);
            }break;

            case R.id.imageView_offer: {
                Logger.log(TAG,"Offer clicked");
                Intent offerIntent = new Intent(HomeScreenActivity.this, OffersActivity.class);
                startActivity(offerIntent);
            } break;

            case R.id.imageView_news:{
                startActivity(new Intent(HomeScreenActivity.this,NewsActivity.class));
                Logger.log(TAG,"News clicked");
            } break;
            case R.id.imageView_menu_icon:{
                // Toggle the bottom sheet between expanded and collapsed
                if (bottomSheet.getState() == expandedState) {
                    bottomSheet.setState(collapsedState);
                }else{
                    bottomSheet.setState(expandedState);
                }
            }
            default: break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews needs the layout inflated first, because it looks up views and the bottom
        // sheet behavior from it.
        setContentView(R.layout.activity_homescreen);
        initViews();
    }
}
