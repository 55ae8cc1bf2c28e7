/*
 * Stand-in for com.vivo.push.PushClient of the vivo push SDK (not on Maven Central). It supports
 * push on vivo phones only (Build.MANUFACTURER "vivo"), like the SDK. turnOnPush gives this install
 * a registration id, reports state 0 to the listener and hands the id to the app's
 * OpenClientPushMessageReceiver as the broadcast com.vivo.pushclient.action.RECEIVE to the app's
 * own package. No vivo server is reached.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            mainHandler.post(() -> listener.onStateChanged(1));
            return;
        }
        if (regId == null) {
            regId = "vivo-" + UUID.randomUUID();
        }
        mainHandler.post(() -> listener.onStateChanged(0));
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_TYPE, OpenClientPushMessageReceiver.TYPE_REG_ID);
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId);
        context.sendBroadcast(intent);
    }

    public void turnOffPush(IPushActionListener listener) {
        mainHandler.post(() -> listener.onStateChanged(0));
    }

    /** The id turnOnPush gave out, or null before it. */
    public String getRegId() {
        return regId;
    }
}
