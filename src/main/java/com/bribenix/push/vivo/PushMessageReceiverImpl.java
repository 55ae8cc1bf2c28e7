/*
 * Handles vivo push callbacks. A notification tap parses the message's skip content as JSON.
 * msg_type 7 with action "user_start_call" or "request_push" (any case) opens the incoming-call
 * screen, and any other valid content opens the main screen in chat mode. A new registration id is
 * forwarded to RomPushManager under the channel name "vivo".
 */
package com.bribenix.push.vivo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bribenix.BribenixApp;
import com.bribenix.push.RomPushManager;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.json.JSONObject;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        Log.i("MQ.RomPush", "vivo onNotificationMessageClicked: upsNotificationMessage = " + upsNotificationMessage.toString());

        String skipContent = upsNotificationMessage.getSkipContent();
        try {
            // Null or non-JSON content throws here, and so does a missing or non-numeric msg_type
            // in getInt. Both go to the catch, and no screen opens.
            JSONObject content = new JSONObject(skipContent);
            if (content.getInt("msg_type") == 7 && content.has("action")) {
                String action = content.getString("action");
                if ("user_start_call".equalsIgnoreCase(action) || "request_push".equalsIgnoreCase(action)) {
                    Intent appIntent = new Intent("com.bribenix.chat.incomingCall");
                    appIntent.setPackage(BribenixApp.appContext.getPackageName());
                    // The full unparsed JSON text is passed on as "payload".
                    appIntent.putExtra("payload", skipContent);
                    // NEW_TASK lets startActivity work from this non-Activity context.
                    appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(appIntent);
                    // Returning here keeps the main screen from also being launched.
                    return;
                }
            }
            // Reached for any other msg_type, or for msg_type 7 with a missing or different
            // action.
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
    public void onReceiveRegId(Context context, String regId) {
        Log.i("MQ.RomPush", "vivo onReceiveRegId: regId = " + regId);
        RomPushManager.refreshedTokenToServer(regId, "vivo");
    }

    /**
     * Same main-screen launch as the fallback above, but without setPackage, and it logs
     * afterwards.
     */
    private void startMainActivity(Context context) {
        Intent intent = new Intent("com.bribenix.chat.MAIN");
        intent.putExtra("mode", "chat");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Log.i("MQ.RomPush", "start main activity");
    }
}
