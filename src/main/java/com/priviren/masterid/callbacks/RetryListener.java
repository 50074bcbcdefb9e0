package com.priviren.masterid.callbacks;

/**
 * This interface is implemented by activities that need
 * to be notified of any retry event from a {@link com.priviren.masterid.fragments.AlertDialogFragment}
 */
public interface RetryListener {

    /**
     * Called from the Retry button when noticeId is 0, before the dialog is dismissed.
     */
    void onRetry();
}
