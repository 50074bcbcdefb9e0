/*
 * Kinds of failure that a response handler passes to ResponseListener.onError.
 */
package com.priviren.masterid.api;

public enum ApiErrorCode {
    INVALID_TOKEN,
    INVALID_REQUEST,
    UNKNOWN,
    COULD_NOT_CONNECT_SERVER,
    NO_DATA,
    NO_CHILDREN,
    NO_FEE,
    NO_RESULT
}
