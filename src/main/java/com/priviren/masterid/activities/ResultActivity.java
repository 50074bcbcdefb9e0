/*
 * Loads the parent's children and their terms with a RESULT_STUDENTS POST and shows them in a
 * pager; tapping a term fetches that term's marks with a RESULT POST. students and currentPage are
 * shared by the pager listener and the term list: a page change updates both currentPage and the
 * term adapter, and a term tap reads students at currentPage to build its request. The student
 * list uses an inline spinner while loading, and a single result uses a modal LoadingDialog.
 * showResult swaps the list layout for the result layout, and onBackPressed swaps them back before
 * it leaves the screen.
 */
package com.priviren.masterid.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.priviren.masterid.R;
import com.priviren.masterid.adapters.DetailPagerAdapter;
import com.priviren.masterid.adapters.MarksAdapter;
import com.priviren.masterid.adapters.TermAdapter;
import com.priviren.masterid.api.ApiErrorCode;
import com.priviren.masterid.api.ApiRequest;
import com.priviren.masterid.api.ApiTask;
import com.priviren.masterid.api.ResponseListener;
import com.priviren.masterid.api.Screen;
import com.priviren.masterid.api.ScreenFactory;
import com.priviren.masterid.callbacks.UploadListener;
import com.priviren.masterid.customWidget.LoadingDialog;
import com.priviren.masterid.dto.Address;
import com.priviren.masterid.dto.Banner;
import com.priviren.masterid.dto.Group;
import com.priviren.masterid.dto.Section;
import com.priviren.masterid.utilities.ApiUrls;
import com.priviren.masterid.utilities.DeviceUtils;
import com.priviren.masterid.utilities.Logger;
import com.priviren.masterid.utilities.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The parent's children in a pager with the shown child's terms below; a chosen term's result
 * replaces the list until back is pressed.
 */
public class ResultActivity extends AppCompatActivity implements UploadListener {

    private static final String TAG = ResultActivity.class.getName();
    private RelativeLayout rootLayout;
    /**
     * After a result is shown only one of these two layouts is visible, and onBackPressed decides
     * what to do by checking resultLayout.
     */
    private LinearLayout studentsLayout, resultLayout;
    private ViewPager studentPager;
    private ListView termListView, marksListView;
    private TextView noResultText;
    private TextView studentView, instituteView, programView, gradeView, termView, totalView,
            percentageView, rankView, divisionView;
    private SpinKitView progressView;
    private TextView progressText;
    /**
     * Created lazily by toggleProgress and set back to null on dismiss, so a show after a dismiss
     * builds a new dialog carrying the new message.
     */
    private LoadingDialog progressDialog;
    /**
     * Kept so that a page change can put new terms into the same adapter instead of building a new
     * one.
     */
    private TermAdapter termAdapter;
    private Toolbar toolbar;
    /**
     * Index of the last selected pager page. It starts at 0 to match the first page shown, and a
     * term tap reads students at this index.
     */
    private int currentPage = 0;
    ApiUrls apiUrls = new ApiUrls();
    /**
     * Set by the reply to fetchStudents, then read by the term tap and by the page listener.
     */
    List<Group> students;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        setupToolbar();
        bindViews();
        if (DeviceUtils.isNetworkAvailable(this)) {
            // With no network no request is made, and the screen stays without students.
            fetchStudents();
        } else {
            Snackbar.make(rootLayout, getString(R.string.message_no_internet), Snackbar.LENGTH_LONG).show();
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayoutResult);
        studentsLayout = (LinearLayout) findViewById(R.id.linearLayoutResultStudents);
        resultLayout = (LinearLayout) findViewById(R.id.linearLayoutResultDetail);
        studentPager = (ViewPager) findViewById(R.id.viewPagerStudent);
        termListView = (ListView) findViewById(R.id.listViewResultTerms);
        marksListView = (ListView) findViewById(R.id.listViewResultMarks);
        noResultText = (TextView) findViewById(R.id.textViewNoResult);
        progressView = (SpinKitView) findViewById(R.id.progressViewResult);
        progressText = (TextView) findViewById(R.id.progressViewText);
        studentView = (TextView) findViewById(R.id.textViewResultStudent);
        instituteView = (TextView) findViewById(R.id.textViewResultInstitute);
        programView = (TextView) findViewById(R.id.textViewResultProgram);
        gradeView = (TextView) findViewById(R.id.textViewResultGrade);
        termView = (TextView) findViewById(R.id.textViewResultTerm);
        totalView = (TextView) findViewById(R.id.textViewResultTotal);
        percentageView = (TextView) findViewById(R.id.textViewResultPercentage);
        rankView = (TextView) findViewById(R.id.textViewResultRank);
        divisionView = (TextView) findViewById(R.id.textViewResultDivision);

        termListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position indexes the terms of the child at currentPage, which is the
                // list the term adapter was last given, so the two stay aligned.
                Group student = students.get(currentPage);
                Banner term = student.getTerms().get(position);
                // For example, on the second page (currentPage 1) a tap at position 0 requests
                // that child's first term by its id.
                fetchResult(student.getStudentId(), term.getId());
            }
        });
    }

    private void setLoading(boolean load, String message) {
        // The progress view keeps its space while hidden, and an empty message hides the text.
        progressView.setVisibility(load ? View.VISIBLE : View.INVISIBLE);
        if (TextUtils.isEmpty(message)) {
            progressText.setVisibility(View.INVISIBLE);
        } else {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(message);
        }
    }

    private void toggleProgress(boolean toggle, String message) {
        if (toggle) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this, message, R.style.ProgressDialogTheme);
            }
            progressDialog.setIndeterminate(true);
            // The dialog cannot be cancelled, so back does not close it; while it is up it also
            // covers the term list, so no second term can be tapped.
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            // Dismissing only a dialog that is showing makes extra hide calls harmless, such as
            // the one in onDestroy.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still open when the activity ends is dismissed first, so it does not outlive
        // the activity's window.
        toggleProgress(false, "");
        super.onDestroy();
    }

    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ResultActivity.this, R.style.AppTheme_Dark_Dialog);
        alertDialog.setTitle(title);
        // Not cancelable, so one of the two buttons must be pressed, and both leave this screen.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent redirect = new Intent(ResultActivity.this, HomeScreenActivity.class);
                // The cleared task leaves the home screen as its only activity.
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

    /**
     * The first child's terms are shown at once; a page change swaps in that child's terms.
     */
    private void showStudents(final List<Group> students) {
        // showStudents is called only with a non-empty list, and students.get(0) below depends on
        // that.
        studentsLayout.setVisibility(View.VISIBLE);
        studentPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager(), students));
        // The pager starts on page 0, so the first child's terms fill the list.
        termAdapter = new TermAdapter(this, students.get(0).getTerms());
        termListView.setAdapter(termAdapter);
        studentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.log(TAG, "Page Selected: " + position);
                currentPage = position;
                // currentPage is updated before the terms are swapped, and the adapter's list is
                // replaced in place.
                termAdapter.setTerms(students.get(position).getTerms());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showNoResult() {
        // Hides the pager and the terms and shows the no-result text; it is used both for an empty
        // list and for a NO_RESULT error.
        studentsLayout.setVisibility(View.GONE);
        noResultText.setVisibility(View.VISIBLE);
    }

    private void fetchStudents() {
        setLoading(true, getString(R.string.message_collecting_results));
        Screen screen = ScreenFactory.create(this, ScreenFactory.ScreenType.RESULT_STUDENTS);
        screen.setListener(new ResponseListener() {
            @Override
            public void onStatus(int status) {

            }

            @Override
            public void onResult(int requestId, Object result) {
                setLoading(false, "");
                // The cast relies on the RESULT_STUDENTS handler delivering a List of Group.
                students = (List<Group>) result;
                Logger.log(TAG, "Students: " + students.size());
                if (students.size() > 0) {
                    showStudents(students);
                } else {
                    showNoResult();
                }
            }

            @Override
            public void onError(int requestId, ApiErrorCode code, String message, String details) {
                setLoading(false, "");
                Logger.log(TAG, "API Response Failed: " + code + ", " + message);
                // An invalid token opens the dialog that leads to the home screen; any other
                // failure leaves the screen as it is, apart from a snackbar.
                if (code == ApiErrorCode.INVALID_TOKEN) {
                    showMessageDialog(getString(R.string.message_login_again), getString(R.string.message_invalid_token));
                } else if (code == ApiErrorCode.NO_RESULT) {
                    showNoResult();
                } else {
                    Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
                }
            }
        });
        // The POST body holds only the token, for example {"token":"T"}.
        JSONObject postData = new JSONObject();
        try {
            postData.put("token", PrefsHelper.getToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest();
        request.setUrl(apiUrls.getResultsUrl());
        request.setBody(postData.toString());
        new ApiTask(screen, request).execute(ApiTask.HttpMethod.POST);
    }

    private void fetchResult(String studentId, int termId) {
        // The modal dialog covers the screen while the list of terms stays visible behind it.
        toggleProgress(true, getString(R.string.message_collecting_result));
        Screen screen = ScreenFactory.create(this, ScreenFactory.ScreenType.RESULT);
        screen.setListener(new ResponseListener() {
            @Override
            public void onStatus(int status) {

            }

            @Override
            public void onResult(int requestId, Object result) {
                toggleProgress(false, "");
                // The cast relies on the RESULT handler delivering a Section.
                showResult((Section) result);
            }

            @Override
            public void onError(int requestId, ApiErrorCode code, String message, String details) {
                toggleProgress(false, "");
                Logger.log(TAG, "API Response Failed: " + code + ", " + message);
                if (code == ApiErrorCode.INVALID_TOKEN) {
                    showMessageDialog(getString(R.string.message_login_again), getString(R.string.message_invalid_token));
                } else {
                    Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
                }
            }
        });
        JSONObject postData = new JSONObject();
        // An example body is {"token":"T","studentId":"S","termId":3}: termId is put as a number
        // and studentId as a string.
        try {
            postData.put("token", PrefsHelper.getToken(this));
            postData.put("studentId", studentId);
            postData.put("termId", termId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest();
        request.setUrl(apiUrls.getResultDetailUrl());
        request.setBody(postData.toString());
        new ApiTask(screen, request).execute(ApiTask.HttpMethod.POST);
    }

    /**
     * The header is an Address whose fields hold the result values (see ResultParser).
     */
    private void showResult(Section section) {
        // Each TextView gets one header field, and a null field shows as empty text.
        Address header = section.getHeader();
        studentView.setText(header.getStudent());
        instituteView.setText(header.getInstitute());
        programView.setText(header.getAcademicProgram());
        gradeView.setText(header.getGrade());
        termView.setText(header.getTerm());
        totalView.setText(header.getTotal());
        percentageView.setText(header.getPercentage());
        rankView.setText(header.getRank());
        divisionView.setText(header.getDivision());
        // Every result gets a new MarksAdapter, so rows from the previous result are not kept.
        marksListView.setAdapter(new MarksAdapter(this, section.getItems()));
        // Hiding the students layout here is what lets onBackPressed tell a shown result apart
        // from the list.
        studentsLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The student pages cast their host to UploadListener; they are not in upload mode, so these
     * callbacks stay empty.
     */
    @Override
    public void onUploadStarted() {

    }

    @Override
    public void onUploadFinished(String message, boolean success) {

    }

    @Override
    public void onProgress(long uploaded, long total) {

    }

    /**
     * This interface overload is separate from the two-argument setLoading that drives the
     * spinner, and calling it does nothing.
     */
    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Back from a result returns to the children and their terms.
     */
    @Override
    public void onBackPressed() {
        // Only showResult makes resultLayout visible, so after a result it takes a second back
        // press to leave.
        if (resultLayout.getVisibility() == View.VISIBLE) {
            resultLayout.setVisibility(View.GONE);
            studentsLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
