/*
 * Stand-in for the linphone SDK's org.linphone.core.CallLog (not served): the history record of
 * one call, read from the stand-in Call it belongs to.
 */
package org.linphone.core;

public class CallLog {
    private final Call mCall;

    CallLog(Call call) {
        mCall = call;
    }

    public Call.Status getStatus() {
        return mCall.getStatus();
    }

    public Address getRemoteAddress() {
        return mCall.getRemoteAddress();
    }

    /** Seconds since the epoch. */
    public long getStartDate() {
        return mCall.getStartDate();
    }

    /** Seconds the call was connected. */
    public int getDuration() {
        return mCall.getDuration();
    }

    public Call.Dir getDir() {
        return mCall.getDir();
    }

    public ErrorInfo getErrorInfo() {
        return mCall.getErrorInfo();
    }
}
