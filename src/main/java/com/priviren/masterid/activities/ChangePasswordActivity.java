/*
 * Lets a signed-in user change their password. Tapping OK reads and trims the three fields and
 * checks them in a fixed order. Only when every check passes and a network is available does it
 * post the token and the old, new and confirm passwords to the change-password URL. A successful
 * response is shown as a toast and the screen closes; an invalid token offers a return to the home
 * screen, and other errors appear in a snackbar. Focus listeners swap each field's background and
 * label colour to mark the field being edited.
 */
package com.priviren.masterid.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.masterid.R;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.customWidget.LoadingDialog;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.DeviceUtils;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ChangePasswordActivity.class.getName();

    /**
     * Trimmed copies of the field texts, refreshed by readInputs on each OK tap and sent by
     * submitChangePassword.
     */
    private String oldPassword, confirmPassword, newPassword;
    private EditText confirmPasswordField, oldPasswordField, newPasswordField;
    private Button cancelButton, okButton;
    private TextView confirmPasswordLabel, oldPasswordLabel, newPasswordLabel;
    private LoadingDialog progressDialog;
    private Toolbar toolbar;
    ApiUrls apiUrls = new ApiUrls();
    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        setupToolbar();
        bindViews();

    }

    /**
     * Used only for the invalid-token case. OK clears the back stack and opens the home screen,
     * while Cancel just closes this screen.
     */
    private void showConfirmDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dark_Dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                /*intent to home screen*/
                Intent homeScreen = new Intent(ChangePasswordActivity.this, HomeScreenActivity.class);
                // CLEAR_TASK together with NEW_TASK removes the existing activities, so the home
                // screen starts in a fresh task.
                homeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(homeScreen);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * The message is applied only when a new dialog is built. Dismissing sets the field to null,
     * so the next show creates the dialog again.
     */
    private void showProgress(boolean showProgress, String message) {
        if (showProgress) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(ChangePasswordActivity.this, message, R.style.ProgressDialogTheme);
            }
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    private void bindViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayoutChangePassword);
        newPasswordField = (EditText) findViewById(R.id.editTextNewPassword);
        oldPasswordField = (EditText) findViewById(R.id.editTextChangeOldPassword);
        confirmPasswordField = (EditText) findViewById(R.id.editTextChangeConfirmPassword);

        oldPasswordLabel = (TextView) findViewById(R.id.textViewOldPassword);
        confirmPasswordLabel = (TextView) findViewById(R.id.textViewChangeConfirmPassword);
        newPasswordLabel = (TextView) findViewById(R.id.textViewChangeNewPassword);

        cancelButton = (Button) findViewById(R.id.buttonChangeCancel);
        okButton = (Button) findViewById(R.id.buttonChangeOk);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        setupFocusListeners();
    }

    /**
     * All three fields follow the same pattern: an active background and primary-coloured label
     * while focused, and an inactive background with normal text colour otherwise.
     */
    private void setupFocusListeners() {

        oldPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    oldPasswordField.setBackgroundResource(R.drawable.rounded_edittext);
                    oldPasswordLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    oldPasswordField.setBackgroundResource(R.drawable.rounded_edittext_inactive);
                    oldPasswordLabel.setTextColor(getResources().getColor(R.color.primaryText));
                }
            }
        });

        newPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPasswordField.setBackgroundResource(R.drawable.rounded_edittext);
                    newPasswordLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    newPasswordField.setBackgroundResource(R.drawable.rounded_edittext_inactive);
                    newPasswordLabel.setTextColor(getResources().getColor(R.color.primaryText));
                }
            }
        });

        confirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    confirmPasswordField.setBackgroundResource(R.drawable.rounded_edittext);
                    confirmPasswordLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    confirmPasswordField.setBackgroundResource(R.drawable.rounded_edittext_inactive);
                    confirmPasswordLabel.setTextColor(getResources().getColor(R.color.primaryText));
                }
            }
        });
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }




    /**
     * Because the texts are trimmed, surrounding spaces are neither counted in the length check
     * nor sent, and a field of only spaces counts as empty.
     */
    private void readInputs() {

        oldPassword = oldPasswordField.getText().toString().trim();
        newPassword = newPasswordField.getText().toString().trim();
        confirmPassword = confirmPasswordField.getText().toString().trim();

    }


    /**
     * Checks stop at the first failure, so only one new error appears per tap. The order is: old
     * password present, new present, confirm present, new equals confirm, new at least 6
     * characters. Errors on fields that have already passed are cleared. For example, a
     * 5-character new password that matches its confirmation fails only the last check, which
     * marks the new password field.
     */
    private boolean validateInputs() {

        boolean validInputs = false;

        readInputs();

        if (TextUtils.isEmpty(oldPassword)) {
            oldPasswordField.setError(getString(R.string.old_password_error_message));
        } else {
            oldPasswordField.setError(null);

            if (TextUtils.isEmpty(newPassword)) {
                newPasswordField.setError(getString(R.string.new_password_error_message));
            } else {
                newPasswordField.setError(null);

                if (TextUtils.isEmpty(confirmPassword)) {
                    confirmPasswordField.setError(getString(R.string.confirm_password_error_message));
                } else {
                    confirmPasswordField.setError(null);
                    // A mismatch is reported on the confirm field; the comparison is exact and
                    // case-sensitive on the trimmed texts.
                    if (!newPassword.equals(confirmPassword)) {
                        confirmPasswordField.setError(getString(R.string.password_not_match_message));
                    } else {
                        confirmPasswordField.setError(null);

                        // Length counts the characters of the trimmed text, so "abc12" (5) fails
                        // and "abc123" (6) passes.
                        if (newPassword.length() < 6) {
                            newPasswordField.setError(getString(R.string.password_character_limit_message));
                        } else {
                            newPasswordField.setError(null);
                            validInputs = true;
                        }
                    }
                }
            }
        }
        return validInputs;
    }

    /**
     * Shows the progress dialog, registers the callbacks, builds the JSON body and then starts the
     * POST.
     */
    private void submitChangePassword() {

        showProgress(true,getResources().getString(R.string.message_changing_password));

        Screen screen = ScreenFactory.create(ChangePasswordActivity.this, ScreenFactory.ScreenType.CHANGE_PASSWORD);
        screen.setListener(new ResponseListener() {
            @Override
            public void onStatus(int statusCode) {

            }
            @Override
            public void onError(int requestId, ApiErrorCode reason, String message, String details) {
                Logger.log(TAG, "onApiResponseFailed");
                // Both callbacks dismiss the progress dialog before reacting.
                showProgress(false, "");
                if (reason == ApiErrorCode.INVALID_TOKEN) {
                    showConfirmDialog(getResources().getString(R.string.message_login_again), getResources().getString(R.string.message_invalid_token));
                } else {
                    Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResult(int requestId, Object response) {
                showProgress(false, "");
                Logger.log(TAG, "onApiResponseObtained" + response);

                // The response's string form becomes the toast text, and the screen then closes,
                // so a successful change always ends this activity.
                String message = response.toString();
                Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });


        JSONObject postData = new JSONObject();
        // A failed put is only printed; the request is still sent with the fields already added.
        try {
            postData.put("token", PrefsHelper.getToken(ChangePasswordActivity.this));
            postData.put("oldpassword", oldPassword);
            postData.put("newpassword", newPassword);
            postData.put("confirmpassword", confirmPassword);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        ApiRequest request = new ApiRequest();

        request.setUrl(apiUrls.getChangePasswordUrl());
        request.setBody(postData.toString());
        new ApiTask(screen, request).execute(ApiTask.HttpMethod.POST);
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the screen without sending anything. OK validates before checking
        // connectivity, so input errors still show while offline.
        switch (v.getId()) {
            case R.id.buttonChangeCancel:
                Logger.log(TAG, "onclick");
                finish();

                break;
            case R.id.buttonChangeOk:
                Logger.log(TAG, "onclick");
                if (validateInputs()) {

                    if (DeviceUtils.isNetworkAvailable(ChangePasswordActivity.this)) {
                        Logger.log(TAG, "onclick");
                        submitChangePassword();
                    } else {
                        Snackbar.make(rootLayout, getString(R.string.message_no_internet), Snackbar.LENGTH_LONG).show();
                    }
                }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, returning to whatever activity is below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
