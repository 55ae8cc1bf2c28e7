package com.bribenix.feedback.data;

/**
 * Reply of the feedback service; only errorCode is read, and 200 means the feedback was taken.
 */
public class FeedBackResponse {
    /**
     * 返回码
     */
    public int errorCode;

    /**
     * The only value read from a reply; 200 means the feedback was taken.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
