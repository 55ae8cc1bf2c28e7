/*
 * Stand-in for linphone-android's org.linphone.LinphoneManager (the linphone app's call manager,
 * not served): owns the stand-in Core and the audio route, and answers and ends calls for the call
 * screens. It lives in LinphoneContext, so it exists only while LinphoneContext.isReady().
 */
package org.linphone;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.linphone.call.AndroidAudioManager;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.Factory;

public class LinphoneManager {
    private final Context mContext;
    private final AndroidAudioManager mAudioManager;
    private Core mCore;

    public LinphoneManager(Context c) {
        mContext = c;
        mAudioManager = new AndroidAudioManager(c);
    }

    public static synchronized LinphoneManager getInstance() {
        LinphoneManager manager = LinphoneContext.instance().getLinphoneManager();
        if (manager == null) {
            throw new RuntimeException("[Manager] Linphone Manager should be created before accessed");
        }
        return manager;
    }

    /** The core, or null while linphone is not running or not started yet. */
    public static synchronized Core getCore() {
        if (!LinphoneContext.isReady() || LinphoneContext.instance().getLinphoneManager() == null) {
            return null;
        }
        return getInstance().mCore;
    }

    public static synchronized AndroidAudioManager getAudioManager() {
        return getInstance().mAudioManager;
    }

    /**
     * Creates the core. isPush tells that a push woke the app up for a call; the stand-in core has
     * no registration to hurry, so it starts the same way.
     */
    public void startLibLinphone(boolean isPush) {
        mCore = Factory.instance().createCore(null, null, mContext);
    }

    /** Whether a phone (GSM) call is going on, during which linphone calls are not shown. */
    public boolean getCallGsmON() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /** Answers the given incoming call; a null call (none found yet) is ignored. */
    public void answer(Call call) {
        if (call != null) {
            call.accept();
        }
    }

    /** Hangs up the current call, or every call when none is current. */
    public void terminateCall() {
        if (mCore == null) {
            return;
        }
        Call call = mCore.getCurrentCall();
        if (call != null) {
            call.terminate();
        } else {
            mCore.terminateAllCalls();
        }
    }

    public void terminateAll() {
        if (mCore != null) {
            mCore.terminateAllCalls();
        }
    }

    /** Whether a linphone call is connected. */
    public boolean isInCall() {
        if (mCore == null) {
            return false;
        }
        for (Call call : mCore.getCalls()) {
            if (call.getState() == Call.State.Connected || call.getState() == Call.State.StreamsRunning) {
                return true;
            }
        }
        return false;
    }

    public void destroy() {
        if (mCore != null) {
            mCore.terminateAllCalls();
            mCore = null;
        }
    }
}
