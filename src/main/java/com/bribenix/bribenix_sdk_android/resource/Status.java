package com.bribenix.bribenix_sdk_android.resource;

/**
 * State of a Resource. The first four are the app's own states; the others are HTTP failures
 * mapped from a response code by resolve().
 */
public enum Status {
    LOADING,
    SUCCESS,
    EMPTY,
    FAILURE,
    /**
     * HTTP 400.
     */
    BAD_REQUEST,
    /**
     * HTTP 404.
     */
    NOT_FOUND,
    /**
     * HTTP 5xx.
     */
    SERVER_ERROR,
    /**
     * Any other unsuccessful HTTP code.
     */
    UNKNOWN_ERROR;

    /**
     * Maps the code of an unsuccessful HTTP response to its status.
     */
    public static Status resolve(int httpCode) {
        // Only 400 and 404 have their own status; 401, 403 and the other 4xx codes fall through to
        // UNKNOWN_ERROR.
        if (httpCode == 400) {
            return BAD_REQUEST;
        }
        if (httpCode == 404) {
            return NOT_FOUND;
        }
        // Covers 500 to 599 inclusive; 600 and above give UNKNOWN_ERROR.
        if (httpCode >= 500 && httpCode < 600) {
            return SERVER_ERROR;
        }
        // A successful code passed here also ends up as UNKNOWN_ERROR.
        return UNKNOWN_ERROR;
    }

    /**
     * True for the app's own four states, false for an HTTP failure.
     */
    public boolean isCustomStatus() {
        return this == LOADING || this == SUCCESS || this == EMPTY || this == FAILURE;
    }

    public boolean isServerError() {
        return this == SERVER_ERROR;
    }
}
