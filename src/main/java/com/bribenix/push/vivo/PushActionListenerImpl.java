package com.bribenix.push.vivo;

import static com.bribenix.push.RomPushManager.TAG;

import android.util.Log;

import com.vivo.push.IPushActionListener;

/**
 * Result of turning vivo push on or off; state 0 is success. The registration id itself arrives
 * in PushMessageReceiverImpl.onReceiveRegId.
 */
public class PushActionListenerImpl implements IPushActionListener {

    /**
     * Only logs; a nonzero state is seen nowhere but in this log line.
     */
    @Override
    public void onStateChanged(int state) {
        Log.i(TAG, "vivo push onStateChanged state = " + state);
    }
}
