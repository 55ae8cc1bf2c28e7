/*
 * Stand-in for the linphone SDK's org.linphone.core.Call (not served): one call with its direction,
 * peer, state, duration and end reason. There is no SIP and no media: the state moves as the app
 * (accept, terminate) asks, and every change reaches the core's listeners.
 */
package org.linphone.core;

import android.os.SystemClock;

public class Call {

    /**
     * Fewer states than the SDK's enum, which also has pausing, paused, resuming and updating
     * states; only these are ever reached here.
     */
    public enum State {
        Idle,
        IncomingReceived,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        OutgoingEarlyMedia,
        Connected,
        StreamsRunning,
        Error,
        End,
        IncomingEarlyMedia,
        Released
    }

    public enum Status {
        Success(0),
        Aborted(1),
        Missed(2),
        Declined(3),
        EarlyAborted(4);

        private final int mValue;

        Status(int value) {
            mValue = value;
        }

        public int toInt() {
            return mValue;
        }
    }

    public enum Dir {
        Outgoing(0),
        Incoming(1);

        private final int mValue;

        Dir(int value) {
            mValue = value;
        }

        public int toInt() {
            return mValue;
        }
    }

    private final Core mCore;
    private final Dir mDir;
    private final Address mRemoteAddress;
    /** Seconds since the epoch, as the SDK's call log gives it. */
    private final long mStartDate;
    private final CallLog mCallLog;
    private State mState = State.Idle;
    private Reason mReason = Reason.None;
    private Status mStatus = Status.Success;
    /** elapsedRealtime of the Connected state, or 0 while the call was never connected. */
    private long mConnectedAt;
    private long mEndedAt;

    Call(Core core, Dir dir, String remoteUsername) {
        mCore = core;
        mDir = dir;
        mRemoteAddress = new Address(remoteUsername);
        mStartDate = System.currentTimeMillis() / 1000;
        mCallLog = new CallLog(this);
    }

    public State getState() {
        return mState;
    }

    public ErrorInfo getErrorInfo() {
        return new ErrorInfo(mReason);
    }

    public Address getRemoteAddress() {
        return mRemoteAddress;
    }

    /**
     * Seconds since the call connected, frozen when it ends; 0 for a call that never connected.
     */
    public int getDuration() {
        if (mConnectedAt == 0) {
            return 0;
        }
        long end = mEndedAt != 0 ? mEndedAt : SystemClock.elapsedRealtime();
        return (int) ((end - mConnectedAt) / 1000);
    }

    public CallLog getCallLog() {
        return mCallLog;
    }

    /**
     * Answers an incoming call that is still ringing; the call connects and its streams start.
     */
    public void accept() {
        if (mState != State.IncomingReceived && mState != State.IncomingEarlyMedia) {
            return;
        }
        connect();
    }

    /**
     * Hangs up locally. A connected call ends as a success; an incoming call not yet answered is
     * declined; an outgoing call not yet answered is aborted.
     */
    public void terminate() {
        if (isEnded()) {
            return;
        }
        if (mConnectedAt != 0) {
            end(Status.Success, Reason.None, State.End);
        } else if (mDir == Dir.Incoming) {
            end(Status.Declined, Reason.Declined, State.End);
        } else {
            end(Status.Aborted, Reason.None, State.End);
        }
    }

    /*
     * The far side (the other phone), told by a test or a run what its user does. Each acts only
     * in the state where that user could: answering or declining a ringing outgoing call, hanging
     * up a connected call, or giving up on an incoming call before it is answered.
     */

    /** The callee answers the outgoing call that rings there. */
    public void remoteAnswer() {
        if (mDir == Dir.Outgoing && mState == State.OutgoingRinging) {
            connect();
        }
    }

    /** The callee declines the outgoing call that rings there. */
    public void remoteDecline() {
        if (mDir == Dir.Outgoing && mState == State.OutgoingRinging) {
            end(Status.Declined, Reason.Declined, State.Error);
        }
    }

    /**
     * The far side hangs up: a connected call ends as a success, an incoming call not yet
     * answered is missed.
     */
    public void remoteHangUp() {
        if (isEnded()) {
            return;
        }
        if (mConnectedAt != 0) {
            end(Status.Success, Reason.None, State.End);
        } else if (mDir == Dir.Incoming) {
            end(Status.Missed, Reason.None, State.End);
        }
    }

    Dir getDir() {
        return mDir;
    }

    long getStartDate() {
        return mStartDate;
    }

    Status getStatus() {
        return mStatus;
    }

    /** The core sets the state, so it can keep its call list and tell its listeners. */
    void setState(State state) {
        mState = state;
    }

    private boolean isEnded() {
        return mState == State.End || mState == State.Error || mState == State.Released;
    }

    private void connect() {
        mConnectedAt = SystemClock.elapsedRealtime();
        mCore.changeState(this, State.Connected, "Connected");
        mCore.changeState(this, State.StreamsRunning, "Streams running");
    }

    private void end(Status status, Reason reason, State last) {
        mStatus = status;
        mReason = reason;
        if (mConnectedAt != 0) {
            mEndedAt = SystemClock.elapsedRealtime();
        }
        mCore.changeState(this, last, last == State.End ? "Call ended" : "Call failed");
        // Released follows at once and drops the call from the core's list before terminate
        // returns; the SDK releases an ended call later.
        mCore.changeState(this, State.Released, "Call released");
    }
}
