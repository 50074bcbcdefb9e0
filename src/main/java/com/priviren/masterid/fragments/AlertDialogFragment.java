/*
 * Shows a dialog whose title, description and mode come from an argument bundle built by
 * newInstance and read back in onCreate before the view exists. onCreateView inflates the layout,
 * fills both texts and takes the host activity as the RetryListener, so the host must implement
 * that interface or the cast throws ClassCastException. onViewCreated then uses noticeId to wire
 * the buttons: 0 gives a retry dialog with a cancel button that closes the activity, and any other
 * id gives a single OK button that only dismisses.
 */
package com.priviren.masterid.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.callbacks.RetryListener;
import com.priviren.masterid.utilities.Logger;

public class AlertDialogFragment extends DialogFragment {

    private String description;
    private String title;
    private TextView descriptionText;
    private TextView titleText;
    private Button retryButton, cancelButton;
    /**
     * 0 selects retry mode in onViewCreated; any other value gives the plain OK dialog.
     */
    private int noticeId;
    private RetryListener retryListener;

    /**
     * Values go into the arguments bundle rather than fields so they are still there when the
     * framework recreates the fragment.
     */
    public static AlertDialogFragment newInstance(String title, String desc, int noticeId) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        args.putInt("id", noticeId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            noticeId = getArguments().getInt("id");
            description = getArguments().getString("desc");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_alert_dialog_fragment, container, false);
        // Drops the dialog's own title bar so only the layout's title text shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        descriptionText = (TextView) view.findViewById(R.id.textViewNoticeDetails);
        titleText = (TextView) view.findViewById(R.id.textViewNoticeTitle);
        retryButton= (Button) view.findViewById(R.id.buttonAlert);
        cancelButton= (Button) view.findViewById(R.id.buttonAlertCancel);
        descriptionText.setText(description);
        titleText.setText(title);
        Logger.log("id :: ",noticeId+"");
        // Taken here rather than in onAttach, so the retry click handler relies on onCreateView
        // having run first.
        retryListener= ((RetryListener)getActivity());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog; the window is resized
        // here, once it exists, to full width and content height.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Example: newInstance(t, d, 0) yields RETRY plus a visible cancel button; newInstance(t,
        // d, 5) yields OK, and the cancel button keeps whatever visibility the layout gives it.
        if (noticeId==0){
            cancelButton.setVisibility(View.VISIBLE);
            retryButton.setText("RETRY");
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host is notified before the dialog closes, so it can start its retry
                    // while the dialog is being dismissed.
                    retryListener.onRetry();
                    dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel ends the whole host activity, not just the dialog.
                    getActivity().finish();
                }
            });
        }else {
            retryButton.setText("OK");
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }


}
