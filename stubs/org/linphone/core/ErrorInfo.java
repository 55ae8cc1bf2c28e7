/*
 * Stand-in for the linphone SDK's org.linphone.core.ErrorInfo (not served): the reason a call ended
 * or failed.
 */
package org.linphone.core;

public class ErrorInfo {
    private final Reason mReason;

    public ErrorInfo(Reason reason) {
        mReason = reason;
    }

    public Reason getReason() {
        return mReason;
    }
}
