/*
 * Stand-in for com.vivo.push.sdk.OpenClientPushMessageReceiver of the vivo push SDK (not on Maven
 * Central): the app's receiver for the broadcast com.vivo.pushclient.action.RECEIVE. A broadcast of
 * type "regId" (extra "regId") goes to onReceiveRegId, one of type "clicked" (extra "skipContent")
 * to onNotificationMessageClicked. The callbacks do nothing unless overridden.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_REG_ID = "regId";
    public static final String EXTRA_SKIP_CONTENT = "skipContent";
    public static final String TYPE_REG_ID = "regId";
    public static final String TYPE_CLICKED = "clicked";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (TYPE_REG_ID.equals(type)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        } else if (TYPE_CLICKED.equals(type)) {
            onNotificationMessageClicked(context,
                    new UPSNotificationMessage(intent.getStringExtra(EXTRA_SKIP_CONTENT)));
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
