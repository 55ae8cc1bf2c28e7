/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushClient of the Xiaomi push SDK (not on Maven Central).
 * registerPush gives this install a registration id and hands it to the app's PushMessageReceiver
 * the way the SDK does: a "register" command result, sent as the broadcast
 * com.xiaomi.mipush.RECEIVE_MESSAGE to the app's own package. No Xiaomi server is reached.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static volatile String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        // The id lives in memory only. Xiaomi's SDK keeps it across restarts.
        if (regId == null) {
            regId = "mi-" + UUID.randomUUID();
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND);
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, COMMAND_REGISTER);
        intent.putExtra(PushMessageReceiver.EXTRA_ARGUMENT, regId);
        intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
        context.sendBroadcast(intent);
    }

    /** The id registerPush gave out, or null before registration. */
    public static String getRegId(Context context) {
        return regId;
    }
}
