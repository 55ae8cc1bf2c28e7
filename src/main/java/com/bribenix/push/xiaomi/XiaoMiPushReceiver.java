/*
 * Handles Xiaomi push callbacks. Each callback first runs the base class's handling. Pass-through
 * and arrival callbacks only log. A notification tap routes the message content the same way the
 * vivo receiver does: the incoming-call screen for a call action with msg_type 7, and the main
 * screen in chat mode otherwise. A successful "register" result, reported through either
 * onReceiveRegisterResult or onCommandResult, forwards the regId to RomPushManager under "xiaomi".
 */
package com.bribenix.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bribenix.BribenixApp;
import com.bribenix.push.RomPushManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

public class XiaoMiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        Log.v("MQ.RomPush", "xiaomi push onReceivePassThroughMessage " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        Log.i("MQ.RomPush", "xiaomi push onNotificationMessageClicked " + message.toString());

        // Here the message content holds the JSON that the vivo receiver reads from its skip
        // content.
        String skipContent = message.getContent();
        try {
            JSONObject content = new JSONObject(skipContent);
            // Example: {"msg_type":7,"action":"REQUEST_PUSH"} opens the call screen, because the
            // match ignores case. {"msg_type":7} or msg_type 3 falls through to the main screen.
            // Content that is not JSON, or has no msg_type, is caught and opens nothing.
            if (content.getInt("msg_type") == 7 && content.has("action")) {
                String action = content.getString("action");
                if ("user_start_call".equalsIgnoreCase(action) || "request_push".equalsIgnoreCase(action)) {
                    Intent appIntent = new Intent("com.bribenix.chat.incomingCall");
                    appIntent.setPackage(BribenixApp.appContext.getPackageName());
                    appIntent.putExtra("payload", skipContent);
                    appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(appIntent);
                    return;
                }
            }

            // Fallback for every valid message that is not a call action.
            Intent appIntent = new Intent("com.bribenix.chat.MAIN");
            appIntent.setPackage(BribenixApp.appContext.getPackageName());
            appIntent.putExtra("mode", "chat");
            appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(appIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        Log.v("MQ.RomPush", "xiaomi push onNotificationMessageArrived " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
        super.onReceiveRegisterResult(context, commandMessage);
        Log.v("MQ.RomPush", "xiaomi push onReceiveRegisterResult is called. " + commandMessage.toString());
        String command = commandMessage.getCommand();
        List<String> arguments = commandMessage.getCommandArguments();
        // The first argument carries the regId. It is null when the argument list is null or
        // empty, and that null is still forwarded on success.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only result code 0 forwards the token; any other code is just logged.
            if (commandMessage.getResultCode() == 0L) {
                Log.v("MQ.RomPush", "xiaomi push COMMAND_REGISTER success regId = " + cmdArg1);
                RomPushManager.refreshedTokenToServer(cmdArg1, "xiaomi");
            } else {
                Log.v("MQ.RomPush", "xiaomi push COMMAND_REGISTER success failed resultCode = " + commandMessage.getResultCode());
            }
        }
    }

    /**
     * Repeats the register handling of onReceiveRegisterResult. If the SDK reports a register
     * through both callbacks, the token is sent each time.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
        super.onCommandResult(context, commandMessage);
        Log.v("MQ.RomPush", "xiaomi push onCommandResult is called. " + commandMessage.toString());
        String command = commandMessage.getCommand();
        List<String> arguments = commandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // The second argument is read but plays no part in the register branch.
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                Log.v("MQ.RomPush", "xiaomi push COMMAND_REGISTER success regId = " + cmdArg1);
                RomPushManager.refreshedTokenToServer(cmdArg1, "xiaomi");
            } else {
                Log.v("MQ.RomPush", "xiaomi push COMMAND_REGISTER success failed resultCode = " + commandMessage.getResultCode());
            }
        }
    }
}
