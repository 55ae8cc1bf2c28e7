package com.bribenix.bribenix_sdk_android.remoteservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.sellevia.chat.ISelleviaChatCallback;
import com.sellevia.chat.ISelleviaChatService;

import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.eventbus.PrepareCallEvent;
import com.bribenix.bribenix_sdk_android.eventbus.StartCallEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.LinphoneManager;
import org.linphone.LinphoneService;
import org.linphone.core.Core;

/**
 * The app's chat service. ChatServiceManager binds to it as ISelleviaChatService; the app starts
 * it with the signed-in account (extras "mqNumber", "authToken"), asks it to start linphone for
 * calls ("startLinPhone"), and the keep-alive job and call pushes start it again. It runs in the
 * app's process, beside linphone.
 *
 * The chat session with the server (MQTT) is not part of this service yet: the notification calls
 * work, while sends are only logged and stay unsent in the chat provider, and a registered
 * callback is never called.
 */
public class LocalService extends Service {

    private static final String TAG = "MQ.LocalService";

    /** Started by the keep-alive job; it only makes sure the service runs. */
    public static final String ACTION_ALARM = "com.bribenix.remoteservice.alarm";

    /** A call push arrived; extra "caller" is the account that is calling. */
    public static final String ACTION_PREPARE_CALL = "com.bribenix.remoteservice.prepareCall";

    private static final String CHANNEL_ID = "chat_service";
    private static final int FOREGROUND_NOTIFICATION_ID = 0x4d510001;
    private static final int CHAT_NOTIFICATION_ID = 0x4d510002;
    private static final int SYSTEM_NOTIFICATION_ID = 0x4d510003;

    /** The account the chat session signs in with; an empty number means no one is signed in. */
    private String mMqNumber;

    public static Intent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, LocalService.class);
        intent.setAction(ACTION_ALARM);
        return intent;
    }

    private final ISelleviaChatService.Stub mBinder = new ISelleviaChatService.Stub() {

        @Override
        public void clearNotification() {
            getNotificationManager().cancel(CHAT_NOTIFICATION_ID);
        }

        @Override
        public void clearSysNotification() {
            getNotificationManager().cancel(SYSTEM_NOTIFICATION_ID);
        }

        @Override
        public void sendCommand(String command) {
            Log.w(TAG, "sendCommand: no chat session, not sent: " + command);
        }

        @Override
        public void sendMessage(String chatId, boolean withdraw) {
            Log.w(TAG, "sendMessage: no chat session, not sent: chatId = " + chatId + ", withdraw = " + withdraw);
        }

        @Override
        public void sendNotifyMessage(String userGuid, String type, String content) {
            Log.w(TAG, "sendNotifyMessage: no chat session, not sent: " + userGuid + ", " + type);
        }

        @Override
        public void registerCallback(ISelleviaChatCallback callback, String tag) {
            Log.d(TAG, "registerCallback: " + (callback != null) + ", tag = " + tag);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Callers in the background start this service with startForegroundService, which needs
        // startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(FOREGROUND_NOTIFICATION_ID, buildForegroundNotification());
        }

        if (intent == null) {
            return START_STICKY;
        }

        Log.i(TAG, "onStartCommand: action = " + intent.getAction());

        if (intent.hasExtra("mqNumber")) {
            mMqNumber = intent.getStringExtra("mqNumber");
        }
        if (intent.getBooleanExtra("restart", false)) {
            Log.i(TAG, "restart: account " + (TextUtils.isEmpty(mMqNumber) ? "none" : mMqNumber));
        }

        // A call needs linphone running, so a call push starts it as well.
        if (intent.getBooleanExtra("startLinPhone", false) || ACTION_PREPARE_CALL.equals(intent.getAction())) {
            startLinphone();
        }
        if (ACTION_PREPARE_CALL.equals(intent.getAction())) {
            Log.i(TAG, "prepareCall: caller = " + intent.getStringExtra("caller"));
        }

        return START_STICKY;
    }

    private void startLinphone() {
        if (!LinphoneService.isReady()) {
            startService(new Intent(this, LinphoneService.class));
        }
    }

    /** The dialer, contact profile, call log and chat menu post this just before a call: linphone must run. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrepareCallEvent(PrepareCallEvent event) {
        startLinphone();
    }

    /**
     * Opens the call screen for the contact, which asks the server to push the peer when it is
     * not online, and places the call through linphone once it runs; until then the call screen
     * keeps asking the peer to get ready.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartCallEvent(StartCallEvent event) {
        Intent intent = new Intent(MqConfig.INTENT_ACTION_START_CALL);
        intent.setPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MqConfig.INTENT_EXTRA_CONTACT, event.chatContact);
        intent.putExtra(MqConfig.INTENT_EXTRA_PEER_ON_LINE, false);
        startActivity(intent);
        Core core = LinphoneManager.getCore();
        if (core != null) {
            core.invite(event.chatContact.token);
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification buildForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Chat service",
                    NotificationManager.IMPORTANCE_MIN);
            getNotificationManager().createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setOngoing(true)
                .build();
    }
}
