/*
 * Handles four custom broadcast actions, compared ignoring case. Push init runs both ROM push init
 * steps; logout removes the uploaded push token for the given number on a new thread, so onReceive
 * returns without waiting; the two MQTT actions post the connection state to EventBus. Any other
 * action is only logged.
 */
package com.bribenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bribenix.bribenix_sdk_android.eventbus.MqttConnectionChangeEvent;
import com.bribenix.push.RomPushManager;
import com.bribenix.push.UploadPushToken;
import org.greenrobot.eventbus.EventBus;

public class BribenixReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("MQ.Receiver", "onReceive " + intent.getAction());
        if ("com.bribenix.push.init".equalsIgnoreCase(intent.getAction())) {
            Log.w("MQ.Receiver", "init push");
            RomPushManager.getInstance().initOnApplicationCreate(context);
            RomPushManager.getInstance().initOnActivityCreate(context);
        }
        else if ("com.bribenix.chat.logout".equalsIgnoreCase(intent.getAction())) {
            // The number comes from the "mqNumber" extra and is null when the extra is absent; it
            // is passed on unchanged.
            String mqNumber = intent.getStringExtra("mqNumber");
            Log.w("MQ.Receiver", "logout " + mqNumber);
            Thread thread = new Thread(() -> {
                UploadPushToken.remove(mqNumber);
            });
            thread.start();
        } else if ("com.bribenix.mqtt.connected".equalsIgnoreCase(intent.getAction())) {
            Log.w("MQ.Receiver", "mqtt connected");
            EventBus.getDefault().post(new MqttConnectionChangeEvent(true));
        } else if ("com.bribenix.mqtt.notconnected".equalsIgnoreCase(intent.getAction())) {
            Log.w("MQ.Receiver", "mqtt not connected");
            EventBus.getDefault().post(new MqttConnectionChangeEvent(false));
        }
    }


}
