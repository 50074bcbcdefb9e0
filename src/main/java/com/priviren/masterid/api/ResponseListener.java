/*
 * Implemented by callers of a Screen to receive its parsed result or error, each tagged with the
 * requestId of the request it answers.
 */
package com.priviren.masterid.api;

/**
 * Receives what a Screen makes of a response.
 */
public interface ResponseListener {

    void onStatus(int status);

    void onResult(int requestId, Object result);

    /**
     * details is the server's code, "10001" when the server could not be reached, or "".
     */
    void onError(int requestId, ApiErrorCode errorCode, String message, String details);
}
