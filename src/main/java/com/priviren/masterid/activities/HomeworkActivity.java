/*
 * Shows homework for each child of the signed-in user, one child per ViewPager page. onCreate
 * reads the child list cached in preferences; if that is empty, fetchChildren requests it from the
 * server and caches it as JSON, and both paths then go through showChildren. showChildren fetches
 * homework for the first child, and every page change fetches homework for the newly selected
 * child and re-enables or disables the arrows. The arrows move the pager one page from
 * currentPage. An invalid token, a missing child list and other errors lead to a dialog or a
 * snackbar.
 */
package com.priviren.masterid.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.priviren.masterid.R;
import com.priviren.masterid.adapters.HomeworkAdapter;
import com.priviren.masterid.adapters.UploadPagerAdapter;
import com.priviren.masterid.callbacks.UploadListener;
import com.priviren.masterid.customWidget.LoadingDialog;
import com.priviren.masterid.dto.Detail;
import com.priviren.masterid.dto.Record;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.DeviceUtils;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import java.util.List;

/**
 * Handles clicks for both arrow images itself. The UploadListener methods at the end have empty
 * bodies.
 */
public class HomeworkActivity extends AppCompatActivity implements View.OnClickListener, UploadListener {

    private static final String TAG = HomeworkActivity.class.getName();
    private ViewPager childViewPager;
    /**
     * Index of the page last reported by onPageSelected. The arrow clicks compute their target
     * page from it, so it must follow the pager.
     */
    private int currentPage = 0;
    private ImageView leftArrow, rightArrow;
    private UploadPagerAdapter childPagerAdapter;
    /**
     * Key of the child whose homework was last requested. It is written here but only passed on to
     * fetchHomework.
     */
    private String selectedChildId;
    private TextView noHomeworkText;
    private ListView homeworkListView;
    private LinearLayout linearLayoutHomework;
    private RelativeLayout relativeLayoutHomework;
    private SpinKitView progressView;
    private TextView progressText;
    /**
     * Created lazily by toggleProgress and set back to null after each dismiss, so the next show
     * builds a fresh dialog.
     */
    private LoadingDialog progressDialog;
    ApiUrls apiUrls = new ApiUrls();
    private Toolbar toolbar;
    /**
     * Filled either from preferences in onCreate or from the server in fetchChildren.
     */
    List<Record> children;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        bindViews();
        setupToolbar();

        // Without a network nothing is loaded, not even the cached children. Only a snackbar is
        // shown.
        if (DeviceUtils.isNetworkAvailable(this)) {

            // The cached list is used first, so the children request runs only when the cache is
            // null or empty.
            children = PrefsHelper.getChildrenInfo(this);
            if (children != null && children.size() > 0) {
                Logger.log(TAG, "Children DTO List Size from SP: " + children.size());
                for (int i=0; i<children.size(); i++) {
                    Logger.log(TAG, "Children Name: " + children.get(i).getLabel());
                    Logger.log(TAG, "Children ID : " + children.get(i).getKey());
                }

                // The pager section is made visible here because fetchChildren's result does the
                // same on the other path.
                linearLayoutHomework.setVisibility(View.VISIBLE);
                showChildren(children);

            } else {
                fetchChildren();
            }

        } else {
            Snackbar.make(relativeLayoutHomework, getString(R.string.message_no_internet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press a button. The title string decides
     * which buttons appear.
     */
    private void showMessageDialog(String title, String message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeworkActivity.this, R.style.AppTheme_Dark_Dialog);
        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);

        // Missing data only allows closing the screen; other errors offer a return to the home screen
        if (title.equalsIgnoreCase(getResources().getString(R.string.insufficient_data))) {
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            alertDialog.setMessage(message);
            alertDialog.show();
        } else {
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // NEW_TASK plus CLEAR_TASK makes the home screen the only activity in a new
                    // task, dropping this screen from the back stack.
                    Intent redirect = new Intent(HomeworkActivity.this, HomeScreenActivity.class);
                    redirect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(redirect);
                }
            });

            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            alertDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a progress dialog that may still be showing when the activity is destroyed.
        toggleProgress(false, "");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's navigation listener already calls onBackPressed; this case finishes
            // the activity directly when the home item reaches this method.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showHomeworkList(List<Detail> homeworkDTOList) {
        // A new adapter is built on every result, replacing the previous child's list.
        HomeworkAdapter homeworkAdapter = new HomeworkAdapter(this, homeworkDTOList);
        homeworkListView.setAdapter(homeworkAdapter);
    }

    /**
     * Drives the inline spinner and label, unlike toggleProgress, which uses a dialog. INVISIBLE
     * keeps their layout space. An empty or null message hides the label.
     */
    private void setLoading(boolean load, String message) {
        if (load) {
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
     * Requests one child's homework with a GET call and shows a blocking progress dialog until
     * onResult or onError arrives.
     */
    private void fetchHomework(String studentId) {
        toggleProgress(true, getResources().getString(R.string.message_collecting_homework));
        Screen screen = ScreenFactory.create(this, ScreenFactory.ScreenType.HOMEWORK);
        screen.setListener(new ResponseListener() {
            @Override
            public void onResult(int requestId, Object object) {
                // A previous NO_DATA reply may have hidden the list, so visibility is restored
                // before the new list is shown.
                noHomeworkText.setVisibility(View.GONE);
                homeworkListView.setVisibility(View.VISIBLE);
                toggleProgress(false, "");
                Logger.log(TAG, "onAPiResponseObtained ::" + object);
                // Unchecked cast: the HOMEWORK screen is relied on to deliver a List<Detail>.
                List<Detail> homeworkList = (List<Detail>) object;
                Logger.log(TAG, "Homework List Size :" + homeworkList.size());
                showHomeworkList(homeworkList);
            }

            @Override
            public void onError(int requestId, ApiErrorCode code, String message, String debug) {
                toggleProgress(false,"");
                Logger.log(TAG, "API Response Failed: " + code + ", "+message);
                if (code == ApiErrorCode.INVALID_TOKEN) {
                    showMessageDialog(getResources().getString(R.string.message_login_again), getResources().getString(R.string.message_invalid_token));
                } else if (code == ApiErrorCode.NO_DATA) {
                    // No homework for this child: the list is replaced by the empty-state text.
                    homeworkListView.setVisibility(View.GONE);
                    noHomeworkText.setVisibility(View.VISIBLE);
                } else {
                    Snackbar.make(linearLayoutHomework, message, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStatus(int status) {

            }
        });
        ApiRequest request = new ApiRequest();
        // The URL is built in this order: homework base URL, token, student-id parameter, student
        // id.
        request.setUrl(apiUrls.getHomeworkUrl() +PrefsHelper.getToken(this)+apiUrls.getStudentIdParam()+ studentId);
        // The token is left out of the logged url
        Logger.log(TAG, "homework url "+apiUrls.getHomeworkUrl() +apiUrls.getStudentIdParam()+ studentId);
        ApiTask apiTask = new ApiTask(screen, request);
        apiTask.execute(ApiTask.HttpMethod.GET);

    }

    /**
     * Expects a non-empty list, because get(0) would throw on an empty one; both callers check
     * size > 0 first. The first child is selected and its homework fetched at once. The page
     * listener is added on each call, and each onCreate path reaches here only once.
     */
    private void showChildren(List<Record> children) {
        childPagerAdapter = new UploadPagerAdapter(getSupportFragmentManager(), children, false);
        childViewPager.setAdapter(childPagerAdapter);
        // The pager starts on page 0, so the first child is the initial selection.
        selectedChildId = children.get(0).getKey();
        if (children.size() == 1) {
            // bindViews already disabled both arrows, so with one child only the previous arrow is
            // set again and both stay off.
            disablePrevButton();
        } else if(children.size() > 1) {
            enableNextButton();
        }
        fetchHomework(selectedChildId);
        childViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.log(TAG, "Page Selected: " + position);
                currentPage = position;
                // Reads the showChildren parameter captured by this listener, not the field.
                selectedChildId = children.get(position).getKey();
                fetchHomework(selectedChildId);
                if (currentPage == 0) {
                    disablePrevButton();
                    // With a single child, position 0 is also the last page, so next stays
                    // disabled.
                    if (children.size() > 1) {
                        enableNextButton();
                    }
                } else if (currentPage == children.size() - 1) {
                    disableNextButton();
                    enablePrevButton();
                } else {
                    enablePrevButton();
                    enableNextButton();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The message is applied only when the dialog is created. Calling show twice without a hide in
     * between reuses the first message.
     */
    private void toggleProgress(boolean toggle, String message) {
        if (toggle) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this, message, R.style.ProgressDialogTheme);
            }
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            // Hiding when no dialog exists or it is not showing does nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    private void setupToolbar(){
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Must run before setupToolbar or any data loading, because later code uses these views
     * without null checks.
     */
    private void bindViews() {
        linearLayoutHomework = (LinearLayout) findViewById(R.id.linearLayoutHomework);
        relativeLayoutHomework = (RelativeLayout) findViewById(R.id.relativeLayoutHomework);
        progressView = (SpinKitView) findViewById(R.id.progressViewHomework);
        progressText = (TextView) findViewById(R.id.progressViewText);
        homeworkListView = (ListView) findViewById(R.id.listViewHomework);
        childViewPager = (ViewPager) findViewById(R.id.viewPagerStudent);
        leftArrow = (ImageView) findViewById(R.id.imageViewLeft);
        rightArrow = (ImageView) findViewById(R.id.imageViewRight);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        // Both arrows start disabled and greyed out until showChildren knows how many children
        // there are.
        disablePrevButton();
        disableNextButton();
        noHomeworkText = (TextView) findViewById(R.id.textViewNoHomework);
    }

    /**
     * Uses the inline spinner rather than the dialog while the child list loads.
     */
    private void fetchChildren() {
        setLoading(true, getString(R.string.message_collecting_homework));
        Screen screen = ScreenFactory.create(this, ScreenFactory.ScreenType.CHILDREN);
        screen.setListener(new ResponseListener() {
            @Override
            public void onStatus(int status) {

            }

            @Override
            public void onResult(int requestId, Object object) {
                linearLayoutHomework.setVisibility(View.VISIBLE);
                Logger.log(TAG, "onAPiResponseObtained ::" + object);
                // Unchecked cast. The reply replaces the field, so a later onCreate-independent
                // read sees server data.
                children = (List<Record>) object;
                // A null or empty reply shows no pager content, but the spinner is still hidden
                // below.
                if (children != null && children.size() > 0) {
                    Logger.log(TAG, "childrenDTOList ::" + children.size());
                    Logger.log(TAG, "Children DTO List Size from Server: " + children.size());

                    // The list is stored as JSON so the next onCreate reads it from preferences
                    // and skips this request.
                    Gson gson = new Gson();
                    String childrenDetails = gson.toJson(children);
                    PrefsHelper.setChildrenInfo(HomeworkActivity.this, childrenDetails);

                    showChildren(children);
                }
                setLoading(false, "");
            }

            @Override
            public void onError(int requestId, ApiErrorCode code, String message, String debug) {
                setLoading(false, "");
                if(code == ApiErrorCode.INVALID_TOKEN){
                    showMessageDialog(getResources().getString(R.string.message_login_again), getResources().getString(R.string.message_invalid_token));
                }
                else if(code == ApiErrorCode.NO_CHILDREN){
                    // The insufficient-data title gives a dialog whose only button closes this
                    // screen.
                    showMessageDialog(getResources().getString(R.string.insufficient_data), getResources().getString(R.string.message_insufficient_data_homework));
                }
                else {
                    Snackbar.make(linearLayoutHomework, message, Snackbar.LENGTH_LONG).show();
                }
            }
        });
        ApiRequest request = new ApiRequest();
        request.setUrl(apiUrls.getChildrenUrl() + PrefsHelper.getToken(this) );
        ApiTask apiTask = new ApiTask(screen, request);
        apiTask.execute(ApiTask.HttpMethod.GET);
    }

    /**
     * Enabling also tints the image white with SRC_IN. The disable methods use the transparent
     * white, so enabled state and colour change together.
     */
    private void enableNextButton() {
        rightArrow.setEnabled(true);
        rightArrow.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

    }

    private void disableNextButton() {
        rightArrow.setEnabled(false);
        rightArrow.getDrawable().setColorFilter(getResources().getColor(R.color.whiteTransparent), PorterDuff.Mode.SRC_IN);
    }

    private void enablePrevButton() {
        leftArrow.setEnabled(true);
        leftArrow.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
    }

    private void disablePrevButton() {
        leftArrow.setEnabled(false);
        leftArrow.getDrawable().setColorFilter(getResources().getColor(R.color.whiteTransparent), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onProgress(long uploaded, long total) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onUploadFinished(String message, boolean success) {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void onUploadStarted() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewLeft:
                childViewPager.setCurrentItem(currentPage - 1, true);
                break;
            case R.id.imageViewRight:
                childViewPager.setCurrentItem(currentPage + 1, true);
                break;
        }
    }
}
