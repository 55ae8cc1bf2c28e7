/*
 * Stand-in for the linphone SDK's org.linphone.core.Core (not served): it keeps the calls and the
 * listeners and moves calls through their states; no SIP, no audio, no video. A state change is
 * applied at once and reaches the listeners on the main thread, in order, as the SDK reports them
 * from its iterate loop there.
 */
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Core {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<CoreListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<Call> mCalls = new CopyOnWriteArrayList<>();
    private boolean mMicEnabled = true;

    Core() {
    }

    public void addListener(CoreListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(CoreListener listener) {
        mListeners.remove(listener);
    }

    public int getCallsNb() {
        return mCalls.size();
    }

    public Call[] getCalls() {
        return mCalls.toArray(new Call[0]);
    }

    /**
     * The call in progress: the first one not yet released, or null.
     */
    public Call getCurrentCall() {
        return mCalls.isEmpty() ? null : mCalls.get(0);
    }

    public void enableMic(boolean enable) {
        mMicEnabled = enable;
    }

    public boolean micEnabled() {
        return mMicEnabled;
    }

    /** There is no video here, so the window is not used. */
    public void setNativeVideoWindowId(Object id) {
    }

    /** There is no video here, so the window is not used. */
    public void setNativePreviewWindowId(Object id) {
    }

    /**
     * Starts an outgoing call to the given address ("sip:user@host", or a bare user name); it
     * rings until it is ended.
     */
    public Call invite(String url) {
        Call call = new Call(this, Call.Dir.Outgoing, usernameOf(url));
        mCalls.add(call);
        changeState(call, Call.State.OutgoingInit, "Starting outgoing call");
        changeState(call, Call.State.OutgoingProgress, "Outgoing call in progress");
        changeState(call, Call.State.OutgoingRinging, "Remote ringing");
        return call;
    }

    /** The far side (the other phone, told by a test or a run), the user of this name, calls in. */
    public Call remoteInvite(String username) {
        Call call = new Call(this, Call.Dir.Incoming, username);
        mCalls.add(call);
        changeState(call, Call.State.IncomingReceived, "Incoming call");
        return call;
    }

    public void terminateAllCalls() {
        for (Call call : mCalls) {
            call.terminate();
        }
    }

    void changeState(final Call call, final Call.State state, final String message) {
        call.setState(state);
        if (state == Call.State.Released) {
            mCalls.remove(call);
        }
        // Listeners run later on the main thread, so call.getState() may already be past the state
        // passed in, such as Released while End is delivered; the SDK calls them during the change
        // itself.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CoreListener listener : mListeners) {
                    listener.onCallStateChanged(Core.this, call, state, message);
                }
            }
        });
    }

    private static String usernameOf(String url) {
        String username = url;
        if (username.startsWith("sip:")) {
            username = username.substring(4);
        }
        int at = username.indexOf('@');
        return at >= 0 ? username.substring(0, at) : username;
    }
}
