/*
 * Shows one student's fee details for a month, reading the student id, year and month from the
 * launching intent. When the network is up, onCreate calls fetchFees, which posts the token and
 * those values through ApiTask to a FEE screen. The screen's listener receives a MemberProfile
 * that fills the header (name, formatted month and year, photo) and the fee list. setLoading is
 * shared by every path to move between the spinner, a status message and the list. Views must be
 * bound before fetchFees runs, because its first step uses the progress views.
 */
package com.priviren.masterid.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.github.ybq.android.spinkit.SpinKitView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.priviren.masterid.R;
import com.priviren.masterid.adapters.FeesAdapter;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.dto.FeeItem;
import com.priviren.masterid.dto.MemberProfile;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.DeviceUtils;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeesDetailActivity extends AppCompatActivity {
    public static final String TAG = FeesDetailActivity.class.getSimpleName();
    ApiUrls apiUrls = new ApiUrls();
    private Toolbar toolbar;
    private ListView listView;
    private FeesAdapter feeAdapter;
    private FrameLayout frameLayout;
    private SpinKitView progressView;
    private TextView progressText;
    private List<FeeItem> feeList;

    /**
     * studentId and year come from the intent; name, photoUrl, academicYear and monthValue are
     * filled from the server response in onResult.
     */
    private String studentId, name, photoUrl, year, academicYear, monthValue;
    /**
     * Requested month from the intent, 0 when the extra is absent; it is sent as a number in the
     * request body.
     */
    private int month;
    private TextView nameView;
    private TextView dateView;
    private CircleImageView photoView;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    /**
     * Turns a "month/year" string into a long month name, e.g. "3/2017" parses as March 2017 and
     * formats as "March, 2017 " with a trailing space. Month names follow the device's default
     * locale.
     */
    private String formatMonthYear(final String dateString) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MMMM, yyyy ");
        String formattedDate = null;
        try {
            // A string that does not parse, such as when the year is null ("3/null"), ends up here
            // as a ParseException and the method returns null.
            formattedDate = sdf2.format(sdf1.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Shows a non-cancelable dialog, so it can only be closed with one of its two buttons.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dark_Dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK clears the whole task and reopens HomeScreenActivity, which holds the login
                // form, so the user can sign in again and get a new token.
                Intent intent = new Intent(FeesDetailActivity.this, HomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel simply closes this screen and returns to whatever is below it.
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * Hides the spinner and status text, then shows the list container, which is only made visible
     * on this success path.
     */
    private void showFees(List<FeeItem> fees) {
        setLoading(false, "");
        frameLayout.setVisibility(View.VISIBLE);
        feeAdapter = new FeesAdapter(FeesDetailActivity.this, fees);
        listView.setAdapter(feeAdapter);
    }

    /**
     * Spinner and message are set separately, so a call like setLoading(false, "No fees") leaves a
     * message with no spinner. An empty message hides the text view.
     */
    private void setLoading(boolean isLoading, String message) {
        if (isLoading) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(message)) {
            progressText.setVisibility(View.INVISIBLE);
        } else {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(message);
        }
    }

    /**
     * getStringExtra returns null for a missing key, so studentId and year may be null here.
     */
    private void readIntentExtras() {
        studentId = getIntent().getStringExtra("student_id");
        year = getIntent().getStringExtra("year");
        month = getIntent().getIntExtra("month", 0);
    }

    /**
     * Posts the fee query and handles its outcome through a ResponseListener on the FEE screen.
     * The spinner stays up with a "collecting fees" message until one of the callbacks clears it.
     */
    private void fetchFees() {
        setLoading(true, getString(R.string.message_collecting_fees));

        JSONObject object = new JSONObject();
        try {
            // The session token saved at login is sent with every fee request; the server answers
            // INVALID_TOKEN when it no longer accepts it.
            object.put("token", PrefsHelper.getToken(FeesDetailActivity.this));
            object.put("month", month);
            object.put("year", year);
            object.put("studentId", studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The FEE screen type decides how the response is parsed; onResult casts its result to
        // MemberProfile.
        Screen screen = ScreenFactory.create(FeesDetailActivity.this, ScreenFactory.ScreenType.FEE);

        ApiRequest request = new ApiRequest();
        request.setUrl(apiUrls.getFeeUrl());
        request.setBody(object.toString());

        new ApiTask(screen, request).execute(ApiTask.HttpMethod.POST);

        screen.setListener(new ResponseListener() {
            @Override
            public void onStatus(int status) {

            }

            @Override
            public void onError(int requestId, ApiErrorCode errorType, String message, String details) {
                Logger.log(TAG, "API Response Failed: " + errorType + ", " + message);
                // An invalid token is handled by asking the user to log in again. An empty fee
                // record shows a "no fees" message. Any other error shows a generic failure
                // message.
                if (errorType == ApiErrorCode.INVALID_TOKEN) {

                    setLoading(false, "");
                    showErrorDialog(getResources().getString(R.string.message_login_again), getResources().getString(R.string.message_invalid_token));
                } else if (errorType == ApiErrorCode.NO_FEE) {
                    setLoading(false, getResources().getString(R.string.message_no_fees));
                } else {
                    setLoading(false, getString(R.string.message_error_collecting_fees));
                }
            }

            @Override
            public void onResult(int requestId, Object object) {
                Logger.log(TAG, "API Response Obtained");
                // Header values come from the response rather than from the intent, so the date
                // shown is the one the server returned.
                MemberProfile memberProfile = (MemberProfile) object;

                name = memberProfile.getName();
                academicYear = memberProfile.getYear();
                monthValue = String.valueOf(memberProfile.getMonth());
                photoUrl = memberProfile.getPhoto();
                feeList = memberProfile.getFees();

                Logger.log(TAG, "Name: " + name);
                Logger.log(TAG, "Photo: " + photoUrl);
                Logger.log(TAG, "Year: " + academicYear);
                Logger.log(TAG, "Month: " + monthValue);
                Logger.log(TAG, "Fees List Size: " + (feeList != null ? feeList.size() : 0));

                // Built as "month/year" to match the MM/yyyy pattern of formatMonthYear.
                String monthYear = formatMonthYear(monthValue + "/" + academicYear);

                Logger.log(TAG, "Formatted Date: " + monthYear);
                nameView.setText(name);
                dateView.setText(monthYear);

                // With no photo URL, the default profile icon is shown instead of calling the
                // image loader.
                if (!TextUtils.isEmpty(photoUrl)) {
                    loadPhoto(photoUrl, photoView);
                } else {
                    photoView.setImageResource(R.drawable.ic_profile);
                }

                // A null or empty fee list leaves the list hidden and shows the "no fees" message
                // instead.
                if (feeList != null && feeList.size() > 0) {
                    showFees(feeList);
                } else {
                    setLoading(false, getString(R.string.message_no_fees));
                }
            }
        });
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Caches the layout views and sets up the shared image loader options used by loadPhoto.
     */
    private void bindViews() {
        listView = (ListView) findViewById(R.id.listViewFees);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayoutFees);
        progressView = (SpinKitView) findViewById(R.id.progressViewFees);
        progressText = (TextView) findViewById(R.id.progressViewText);
        photoView = (CircleImageView) findViewById(R.id.imageViewStudent);
        nameView = (TextView) findViewById(R.id.textViewStudentName);
        dateView = (TextView) findViewById(R.id.textViewFeeDate);

        imageLoader = ImageLoader.getInstance();
        // The profile icon shows while loading and after a failure, and the view is reset before
        // each load. Images are cached on disk and decoded as RGB_565, which takes two bytes per
        // pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_profile)
                .showImageOnFail(R.drawable.ic_profile).resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    /**
     * Loads the image asynchronously into the circular view. Only the completion callback does any
     * work.
     */
    public void loadPhoto(final String url, CircleImageView photo) {
        imageLoader.displayImage(url, photo, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Give the loaded photo a white border
                photo.setBorderWidth(3);
                // Because the border is added only after a successful load, the placeholder icon
                // keeps no border.
                photo.setBorderColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the intent is read and the fetch starts, since fetchFees needs
        // progressView and progressText right away.
        setContentView(R.layout.activity_fees_detail);
        setupToolbar();
        bindViews();
        readIntentExtras();

        if (DeviceUtils.isNetworkAvailable(FeesDetailActivity.this)) {
            fetchFees();
        } else {
            // Offline, nothing is fetched; the screen stays in its layout's initial state and only
            // a snackbar explains why.
            Snackbar.make(findViewById(R.id.relativeLayoutFeesDetail), getString(R.string.message_connection_error), Snackbar.LENGTH_LONG).show();
        }

    }

}
