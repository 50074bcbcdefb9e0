/*
 * Lets the signed-in user pick a photo of themselves, preview it and upload it, while a pager of
 * the user's children lets each child's photo be handled by that page's fragment. On create, the
 * activity requests the profile (for the current avatar) and fills the children pager, either from
 * a list cached in preferences or from a GET request whose result is cached. Picking an image sets
 * imageUri, and the upload button hands it to PhotoUploader, which reports back through the
 * UploadListener methods to drive the progress dialog. A finished child upload clears the cache
 * and re-fetches the children.
 */
package com.priviren.masterid.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.priviren.masterid.AppController;
import com.priviren.masterid.R;
import com.priviren.masterid.PhotoUploader;
import com.priviren.masterid.adapters.UploadPagerAdapter;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.callbacks.UploadListener;
import com.priviren.masterid.customWidget.LoadingDialog;
import com.priviren.masterid.fragments.StudentSliderFragment;
import com.priviren.masterid.dto.Account;
import com.priviren.masterid.dto.Record;
import com.priviren.masterid.handlers.ImageUtils;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.DeviceUtils;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploadActivity extends AppCompatActivity implements View.OnClickListener, UploadListener {

    public static final String TAG = PhotoUploadActivity.class.getSimpleName();
    private RelativeLayout uploadPhotoLayout;
    private Toolbar toolbar;
    private TextView selectStudentText;
    /**
     * Latest children list, filled from the preference cache in onCreate or from the server in
     * fetchChildren.
     */
    private List<Record> children;
    private ViewPager viewPager;
    private UploadPagerAdapter pagerAdapter;
    private ImageView leftArrow, rightArrow;
    /**
     * Index of the page shown in the pager, kept in step by the page-change listener and used by
     * the arrow clicks to move one page either way.
     */
    private int currentPage = 0;
    private FrameLayout rootLayout;
    private CircleImageView parentImage;
    private Button uploadButton;
    /**
     * Key of the child on the current page; set to the first child when the pager is built and
     * updated on every page change.
     */
    private String selectedChildId;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private ProgressDialog progressDialog;
    ApiUrls apiUrls = new ApiUrls();
    private LoadingDialog loadingDialog;
    private PhotoUploader imageUploader;
    /**
     * Local URI of the picked parent photo; stays null until a pick succeeds, and the upload
     * button refuses to upload while it is null.
     */
    public Uri imageUri;
    private UploadListener uploadListener;
    /**
     * Stays false in this class, so onCreate always builds a new pager adapter instead of
     * refreshing one.
     */
    boolean forceRefresh = false;
    /**
     * Set to true in onCreate and not changed elsewhere in this class, so back always opens
     * MainActivity.
     */
    private boolean openMainOnBack;

    /**
     * Shows the parent's photo: with no URI stored in preferences it loads the account's avatar
     * URL through the image loader; otherwise it decodes the stored local file, scales it with a
     * 500 limit and adds the same white border of width 3 that a loaded avatar gets.
     */
    private void loadParentImage(Account record) {
        if (TextUtils.isEmpty(PrefsHelper.getImageUri(PhotoUploadActivity.this))) {
            loadImageInto(record.getAvatar(), parentImage);
        } else {
            if (Uri.parse(PrefsHelper.getImageUri(PhotoUploadActivity.this)) != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(PrefsHelper.getImageUri(PhotoUploadActivity.this)).getPath());
                bitmap = DeviceUtils.scaleBitmap(bitmap, 500);

                parentImage.setImageBitmap(bitmap);
                parentImage.setBorderWidth(3);
                parentImage.setBorderColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * The title picks the dialog's behaviour. If it equals the insufficient-data string, a single
     * OK just dismisses. Any other title gets OK, which starts HomeScreenActivity in a new,
     * cleared task and finishes this one, and Cancel, which only finishes this activity. Neither
     * dialog can be cancelled by tapping outside.
     */
    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PhotoUploadActivity.this,
                R.style.AppTheme_Dark_Dialog);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setCancelable(false);
        if (title.equalsIgnoreCase(getResources().getString(R.string.insufficient_data))) {
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.show();
        } else {
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(PhotoUploadActivity.this, HomeScreenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(intent);
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            });
            alertDialogBuilder.show();
        }
    }

    /**
     * With isRefreshed true, this only notifies the adapter built earlier, so a first call must
     * pass false. Otherwise it builds the adapter, keeps up to 3 pages alive on each side, selects
     * the first child and sets the arrows. The list must hold at least one child because get(0) is
     * read.
     */
    private void setupChildrenPager(final List<Record> childList, boolean isRefreshed) {
        if (isRefreshed) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter = new UploadPagerAdapter(getSupportFragmentManager(), childList,
                    true);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(3);
            selectedChildId = childList.get(0).getKey();

            // With one child both arrows stay disabled from initViews; with more, only the right
            // arrow is enabled because the pager starts on page 0.
            if (childList.size() == 1) {
                disableLeftArrow();
            } else if (childList.size() > 1) {
                enableRightArrow();
            }
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Logger.log(TAG, "Page Selected: " + position);
                    currentPage = position;
                    selectedChildId = childList.get(position).getKey();
                    // Arrow states by position, e.g. with 3 children: page 0 has only the right
                    // arrow, page 1 has both, page 2 has only the left. With one child, page 0 is
                    // also the last page, so the first branch leaves both disabled.
                    if (currentPage == 0) {
                        disableLeftArrow();
                        if (childList.size() > 1) {
                            enableRightArrow();
                        }
                    } else if (currentPage == childList.size() - 1) {
                        disableRightArrow();
                        enableLeftArrow();
                    } else {
                        enableLeftArrow();
                        enableRightArrow();
                    }
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    /**
     * The message is used only when a new dialog is created; a dialog that is still showing keeps
     * its first text. Hiding drops the reference only if the dialog was showing, so a later show
     * creates a new one.
     */
    private void toggleLoadingDialog(boolean isSeen, String message) {
        if (isSeen) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, message, R.style.ProgressDialogTheme);
            }
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }
    }

    /**
     * Shows the collecting-children dialog on a first load and hides any loading dialog on a
     * refresh, then sends a GET with the token appended to the children URL. Results come back
     * later through the listener, so the returned value is whatever the field held when the
     * request was sent, not the new list.
     */
    private List<Record> fetchChildren(final boolean isRefreshed) {
        if (isRefreshed) {
            toggleLoadingDialog(false, "");
        } else {
            toggleLoadingDialog(true, getResources().getString(R.string.message_collecting_children));
        }

        final Screen childrenScreen = ScreenFactory.create(PhotoUploadActivity.this, ScreenFactory.ScreenType.CHILDREN);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setUrl(apiUrls.getChildrenUrl() + PrefsHelper.getToken(PhotoUploadActivity.this));
        ApiTask task = new ApiTask(childrenScreen, apiRequest);
        task.execute(ApiTask.HttpMethod.GET);
        childrenScreen.setListener(new ResponseListener() {

            @Override
            public void onStatus(int status) {
            }

            @Override
            public void onError(int requestId, ApiErrorCode err, String msg, String errorDetail) {
                toggleLoadingDialog(false, "");
                Logger.log(TAG, "API Response Failed: " + err + ", " + msg);
                // An invalid token leads to the login-again dialog, whose OK restarts at the home
                // screen. No children hides the pager and its heading and shows the plain
                // insufficient-data dialog. Any other error shows the server message in a
                // snackbar.
                if (err == ApiErrorCode.INVALID_TOKEN) {
                    showAlertDialog(getResources().getString(R.string.message_login_again),
                            getResources().getString(R.string.message_invalid_token));

                } else if (err == ApiErrorCode.NO_CHILDREN) {
                    selectStudentText.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    showAlertDialog(getResources().getString(R.string.insufficient_data),
                            getResources().getString(R.string.message_insufficient_data_photo));
                } else {
                    Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResult(int requestId, Object result) {
                toggleLoadingDialog(false, "");
                Logger.log(TAG, "API Response Obtained");
                children = (List<Record>) result;
                // A null or empty result is ignored. A non-empty list is cached in preferences as
                // Gson JSON, which onCreate reads back on the next visit, and then goes to the
                // pager.
                if (children != null) {
                    if (children.size() > 0) {
                        Gson gson = new Gson();
                        String json = gson.toJson(children);
                        PrefsHelper.setChildrenInfo(PhotoUploadActivity.this, json);
                        Logger.log(TAG, "Children DTO List Size from Server: " + children.size());
                        setupChildrenPager(children, isRefreshed);
                    }
                }
            }
        });
        return children;
    }

    /**
     * Builds a horizontal, non-cancellable dialog with the uploading title. A null number format
     * hides the byte counts, so only the percentage bar shows. Hiding also clears the field, so
     * each upload gets a fresh dialog.
     */
    private void toggleProgressDialog(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PhotoUploadActivity.this, R.style.AppTheme_Dark_Dialog);
            }
            progressDialog.setTitle(getResources().getString(R.string.message_uploading));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgressNumberFormat(null);
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * The display options show the logo while an avatar loads and if it fails, cache images on
     * disk, decode in RGB_565 and fade in over 300 ms. Both arrows start disabled until the pager
     * knows how many children there are. The whole root layout is clickable and opens the image
     * picker.
     */
    private void initViews() {
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_masterid_logo)
                .showImageOnFail(R.drawable.ic_masterid_logo)
                .resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        uploadPhotoLayout = (RelativeLayout) findViewById(R.id.relativeLayoutUploadPhoto);
        rootLayout = (FrameLayout) findViewById(R.id.frameLayoutUpload);

        selectStudentText = (TextView) findViewById(R.id.textViewSelectStudent);
        viewPager = (ViewPager) findViewById(R.id.viewPagerStudent);
        leftArrow = (ImageView) findViewById(R.id.imageViewLeft);
        rightArrow = (ImageView) findViewById(R.id.imageViewRight);
        parentImage = (CircleImageView) findViewById(R.id.imageViewParent);
        uploadButton = (Button) findViewById(R.id.buttonUploadParent);

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        uploadButton.setOnClickListener(this);
        disableLeftArrow();
        disableRightArrow();
        // The activity acts as its own upload listener, and this field is what is handed to
        // PhotoUploader.
        uploadListener = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_upload);
        openMainOnBack = true;
        setupToolbar();
        initViews();
        // Without a network nothing is requested and the pager stays empty. Only a snackbar is
        // shown.
        if (DeviceUtils.isNetworkAvailable(this)) {
            fetchProfile();
            children = PrefsHelper.getChildrenInfo(this);
            // A cached, non-empty list is shown straight away and no request is made; only an
            // empty or missing cache goes to the server.
            if (children != null && children.size() > 0) {
                Logger.log(TAG, "old");
                Logger.log(TAG, "Children DTO List Size from SP: " + children.size());
                setupChildrenPager(children, forceRefresh);
            } else {
                Logger.log(TAG, "new");
                fetchChildren(forceRefresh);
            }
        } else {
            Snackbar.make(rootLayout, getString(R.string.message_no_internet),
                    Snackbar.LENGTH_LONG).show();
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Enabling clears the dimmed look by tinting the arrow white. Disabling tints it with the
     * translucent white colour and also stops clicks, so onClick never moves the pager past either
     * end.
     */
    private void enableRightArrow() {
        rightArrow.setEnabled(true);
        rightArrow.getDrawable().setColorFilter(getResources().getColor(R.color.white),
                PorterDuff.Mode.SRC_IN);
    }

    private void disableRightArrow() {
        rightArrow.setEnabled(false);
        rightArrow.getDrawable().setColorFilter(getResources().getColor(R.color.whiteTransparent),
                PorterDuff.Mode.SRC_IN);
    }

    private void enableLeftArrow() {
        leftArrow.setEnabled(true);
        leftArrow.getDrawable().setColorFilter(getResources().getColor(R.color.white),
                PorterDuff.Mode.SRC_IN);
    }

    private void disableLeftArrow() {
        leftArrow.setEnabled(false);
        leftArrow.getDrawable().setColorFilter(getResources().getColor(R.color.whiteTransparent),
                PorterDuff.Mode.SRC_IN);
    }

    /**
     * Unlike the children request, the token travels in a JSON POST body. The listener is attached
     * before the task runs. A successful result is cast to Account and passed to loadParentImage;
     * an invalid token leads to the same login-again dialog as the children request.
     */
    private void fetchProfile() {
        final Screen accountScreen = ScreenFactory.create(PhotoUploadActivity.this, ScreenFactory.ScreenType.PROFILE);
        accountScreen.setListener(new ResponseListener() {

            @Override
            public void onStatus(int status) {
            }

            @Override
            public void onError(int requestId, ApiErrorCode err, String msg, String errorDetail) {
                Logger.log(TAG, "onApiResponseFailed");
                if (err == ApiErrorCode.INVALID_TOKEN) {
                    showAlertDialog(getResources().getString(R.string.message_login_again),
                            getResources().getString(R.string.message_invalid_token));

                } else {
                    Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResult(int requestId, Object result) {
                Logger.log(TAG, "onApiResponseObtained" + result);
                Account account = (Account) result;
                loadParentImage(account);
            }
        });
        JSONObject postData = new JSONObject();
        try {
            postData.put("token", PrefsHelper.getToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the keys are logged so the token stays out of the log
        Logger.log(TAG, "postData :: " + postData.names());
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setUrl(apiUrls.getProfileUrl());
        apiRequest.setBody(postData.toString());
        ApiTask task = new ApiTask(accountScreen, apiRequest);
        task.execute(ApiTask.HttpMethod.POST);
    }

    /**
     * Turns byte counts into a whole percentage using long arithmetic, e.g. 512 of 2048 gives
     * 51200 / 2048 = 25. total must be nonzero, and the progress dialog must already exist, which
     * onUploadStarted makes sure of before the upload begins.
     */
    @Override
    public void onProgress(long current, long total) {
        int percent = (int) ((current * 100) / total);
        Logger.log(TAG, "Progress: " + percent);
        progressDialog.setProgress(percent);
    }

    @Override
    public void showMessage(String message) {
        Logger.log(TAG, " errormesage :: " + message);
        Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Placeholders and caching come from displayOptions. Only a completed load adds the white
     * border of width 3, so the logo shown on failure stays without a border.
     */
    public void loadImageInto(String url, final CircleImageView imageView) {
        imageLoader.displayImage(url, imageView, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                imageView.setBorderWidth(3);
                imageView.setBorderColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @Override
    public void onUploadFinished(String message, boolean isParentImage) {
        Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
        if (!isParentImage) {
            Logger.log(TAG, "Children Photo Upload");
            PrefsHelper.setChildrenInfo(PhotoUploadActivity.this, "");
            fetchChildren(true);
        } else {
            AppController.debugMode = true;
            PrefsHelper.setImageUri(PhotoUploadActivity.this, String.valueOf(imageUri));
            Logger.log(TAG, "Parent Photo Upload");
            AppController.useDiskCache = true;
            PrefsHelper.setParentImageUploaded(PhotoUploadActivity.this, true);
            if (imageUri != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
                bitmap = DeviceUtils.scaleBitmap(bitmap, 500);
                parentImage.setImageBitmap(bitmap);
                parentImage.setBorderWidth(3);
                parentImage.setBorderColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void setLoading(boolean isDialogSeen) {
        Logger.log(TAG, "isDialogSeen::" + isDialogSeen);
        if (isDialogSeen) {
            toggleProgressDialog(false);
        }
    }

    @Override
    public void onUploadStarted() {
        toggleProgressDialog(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(TAG, "request code " + requestCode);
        Logger.log(TAG, "resultCode " + resultCode);

        // Request code 0 is the image picker started from onClick. Any other code is sent to the
        // fragment of the current pager page, which handles its own child-photo pick.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        // The picked content URI is turned into a URI whose path BitmapFactory can
                        // decode. A null pointer or running out of memory while decoding is only
                        // printed, which leaves the preview unchanged.
                        imageUri = ImageUtils.resolveImageUri(PhotoUploadActivity.this, data.getData());
                        Logger.log(TAG, "image uri ::" + imageUri);

                        if (imageUri != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
                            bitmap = DeviceUtils.scaleBitmap(bitmap, 500);
                            parentImage.setImageBitmap(bitmap);
                            parentImage.setBorderWidth(3);
                            parentImage.setBorderColor(getResources().getColor(R.color.white));
                        }
                    } catch (NullPointerException | OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(PhotoUploadActivity.this, "Cancelled", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // instantiateItem is asked for the page at the current position so that the result
            // reaches the fragment the user can see; the adapter's items must be
            // StudentSliderFragment for the cast to hold.
            StudentSliderFragment fragment = ((StudentSliderFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem()));
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity and finishes this screen, instead of returning to whichever
        // activity started it.
        if (openMainOnBack) {
            Intent intent = new Intent(PhotoUploadActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewLeft:
                // The left arrow is disabled on page 0 and the right one on the last page, so
                // these moves stay inside the pager's range.
                viewPager.setCurrentItem(currentPage - 1, true);
                break;

            case R.id.imageViewRight:
                viewPager.setCurrentItem(currentPage + 1, true);
                break;

            case R.id.frameLayoutUpload:
                Logger.log(TAG, "clicked");
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 0 makes onActivityResult treat the result as the parent photo pick.
                startActivityForResult(Intent.createChooser(intent, "Select picture"), 0);
                break;

            case R.id.buttonUploadParent:
                Logger.log(TAG, "upload button clicked");
                // Uploading needs both a network and a picked image. The progress dialog is shown
                // before PhotoUploader starts so that onProgress has a dialog to update.
                if (!DeviceUtils.isNetworkAvailable(this)) {
                    Snackbar.make(rootLayout, getString(R.string.message_no_internet),
                            Snackbar.LENGTH_LONG).show();
                } else if (imageUri == null) {
                    Snackbar.make(rootLayout, getString(R.string.select_photo_message),
                            Snackbar.LENGTH_LONG).show();
                } else {
                    Logger.log(TAG, "upload button clicked");
                    onUploadStarted();
                    imageUploader = new PhotoUploader(PhotoUploadActivity.this, imageUri, "0", uploadListener);
                    imageUploader.selectPhoto(imageUri, "0");
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed, so it leads to MainActivity just like
        // the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
