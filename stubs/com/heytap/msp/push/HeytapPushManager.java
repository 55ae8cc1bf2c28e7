/*
 * Stand-in for com.heytap.msp.push.HeytapPushManager of the HeyTap (OPPO) push SDK (not on Maven
 * Central). register gives this install a registration id and hands it to the callback's onRegister
 * with code 0 on the main thread, as the SDK does after init. No HeyTap server is reached.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static boolean initialized;
    private static boolean paused;
    private static String registerId;

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    /**
     * The app key and secret are ignored here; the SDK has the HeyTap server check them.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!initialized) {
            handler.post(() -> callback.onRegister(-1, "not initialized"));
            return;
        }
        if (registerId == null) {
            registerId = "oppo-" + UUID.randomUUID();
        }
        String id = registerId;
        handler.post(() -> callback.onRegister(0, id));
    }

    public static void pausePush() {
        paused = true;
    }

    public static void resumePush() {
        paused = false;
    }

    /** The id register gave out, or null before it. */
    public static String getRegisterID() {
        return registerId;
    }
}
