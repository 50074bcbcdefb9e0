/*
 * Callbacks an upload reports through: its start, finish with a result string and error flag, byte
 * progress, loading state and messages.
 */
package com.priviren.masterid.callbacks;

public interface UploadListener {
    public void onUploadStarted();

    public void onUploadFinished(String success, boolean isUploadError);

    public void onProgress(long transferedBytes, long totalBytes);

    public void setLoading(boolean isLoading);

    public void showMessage(String message);
}
