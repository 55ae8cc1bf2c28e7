/*
 * Stand-in for com.xiaomi.mipush.sdk.PushMessageReceiver of the Xiaomi push SDK (not on Maven
 * Central): the app's receiver for the broadcast com.xiaomi.mipush.RECEIVE_MESSAGE. onReceive turns
 * the broadcast into the callbacks: a command result goes to onReceiveRegisterResult (for
 * "register") and onCommandResult; a message of type "passthrough", "arrived" or "clicked" (extra
 * "content") goes to the matching message callback. The callbacks do nothing unless overridden.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_ARGUMENT = "argument";
    public static final String EXTRA_RESULT_CODE = "resultCode";
    public static final String EXTRA_CONTENT = "content";
    public static final String TYPE_COMMAND = "command";
    public static final String TYPE_PASS_THROUGH = "passthrough";
    public static final String TYPE_ARRIVED = "arrived";
    public static final String TYPE_CLICKED = "clicked";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (TYPE_COMMAND.equals(type)) {
            List<String> arguments = new ArrayList<>();
            if (intent.getStringExtra(EXTRA_ARGUMENT) != null) {
                arguments.add(intent.getStringExtra(EXTRA_ARGUMENT));
            }
            MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                    arguments, intent.getLongExtra(EXTRA_RESULT_CODE, 0L));
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
        } else {
            MiPushMessage message = new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT));
            if (TYPE_PASS_THROUGH.equals(type)) {
                onReceivePassThroughMessage(context, message);
            } else if (TYPE_ARRIVED.equals(type)) {
                onNotificationMessageArrived(context, message);
            } else if (TYPE_CLICKED.equals(type)) {
                onNotificationMessageClicked(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
