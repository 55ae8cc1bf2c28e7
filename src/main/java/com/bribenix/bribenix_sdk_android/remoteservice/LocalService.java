package com.bribenix.bribenix_sdk_android.remoteservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.PushDomain;
import com.bribenix.bribenix_sdk_android.WTConfig;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.chat.ChatProvider;
import com.bribenix.bribenix_sdk_android.eventbus.ChatWithdrawnEvent;
import com.bribenix.bribenix_sdk_android.remoteservice.utils.RawMessage;
import com.bribenix.bribenix_sdk_android.remoteservice.utils.RawResult;
import com.sellevia.chat.ISelleviaChatCallback;
import com.sellevia.chat.ISelleviaChatService;

import com.bribenix.bribenix_sdk_android.chat.ChatServiceManager;
import com.bribenix.bribenix_sdk_android.eventbus.PrepareCallEvent;
import com.bribenix.bribenix_sdk_android.eventbus.StartCallEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.LinphoneManager;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.linphone.LinphoneService;
import org.linphone.core.Core;

import java.nio.charset.StandardCharsets;

/**
 * The app's chat service. ChatServiceManager binds to it as ISelleviaChatService; the app starts
 * it with the signed-in account (extras "mqNumber", "authToken"), asks it to start linphone for
 * calls ("startLinPhone"), and the keep-alive job and call pushes start it again. It runs in the
 * app's process, beside linphone.
 *
 * The chat session is MQTT (Paho) with the broker of the session that login stored (pushUrl,
 * brokerId, subscribers): frames (RawMessage) go to BROKER_SUB_PRE_TOPIC + brokerId, and the
 * service listens on BROKER_PUB_PRE_TOPIC + each subscriber. A frame's payload is JSON: msg_type
 * (the frame's operation), domain (PushDomain), sender, receiver, seqId (the chat row's
 * time_stamp), timestamp, and for a chat message the row's message columns.
 */
public class LocalService extends Service {

    private static final String TAG = "MQ.LocalService";

    /** Started by the keep-alive job; it only makes sure the service runs. */
    public static final String ACTION_ALARM = "com.bribenix.remoteservice.alarm";

    /** A call push arrived; extra "caller" is the account that is calling. */
    public static final String ACTION_PREPARE_CALL = "com.bribenix.remoteservice.prepareCall";

    private static final String CHANNEL_ID = "chat_service";
    /**
     * The three ids differ so that cancelling the chat or system notification never removes the
     * foreground one.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 0x4d510001;
    private static final int CHAT_NOTIFICATION_ID = 0x4d510002;
    private static final int SYSTEM_NOTIFICATION_ID = 0x4d510003;

    /** The account the chat session signs in with; an empty number means no one is signed in. */
    private String mMqNumber;

    /** The session with the chat server; null while no one is signed in. */
    private MqttAsyncClient mClient;
    private String mPushUrl;
    private String mPublishTopic;

    /** The client's callback (registerCallback), or null. */
    private ISelleviaChatCallback mCallback;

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

        /** The command is the whole JSON payload (msg_type, sender, receiver, action ...). */
        @Override
        public void sendCommand(String command) {
            // Whatever domain the command carried is overwritten with COMMAND.
            JSONObject json = JSON.parseObject(command);
            json.put("domain", PushDomain.COMMAND);
            publish(RawMessage.OPERATE_COMMAND, json, null);
        }

        @Override
        public void sendMessage(String chatId, boolean withdraw) {
            // An unknown chat id is only logged. Neither the row nor the callback hears of a
            // failure.
            final Chat chat = Chat.getById(getContentResolver(), chatId);
            if (chat == null) {
                Log.w(TAG, "sendMessage: no chat " + chatId);
                return;
            }
            // The row's time stamp is its seqId. The receiver stores it, a withdraw command names
            // it, and markSentByTimeStamp finds the row by it.
            final String seqId = String.valueOf(chat.timeStamp);
            // chat.token is the receiver: the peer's number, or the group's.
            JSONObject json = payload(withdraw ? RawMessage.OPERATE_COMMAND : RawMessage.OPERATE_TXT, chat.token, seqId);
            // A group chat row names its sender; the server hands a group message to each member.
            json.put("domain", chat.groupContactToken != null ? PushDomain.GROUP_MSG : PushDomain.MSG);
            if (withdraw) {
                // Only our own messages can be withdrawn: a received one is deleted, the peer not told.
                if ("out".equals(chat.type)) {
                    json.put("action", WTConfig.ACTION_WITHDRAW);
                    // The notice replaces the row only once the server has the command. Because
                    // the domain is MSG or GROUP_MSG, a failure is reported through
                    // onFailureReport, not onError.
                    publish(RawMessage.OPERATE_COMMAND, json, () -> insertNotice(chat, "out"));
                }
                // For an incoming row, nothing is published and no row is changed here.
                return;
            }
            json.put("message_type", chat.messageType);
            json.put("message_text", chat.messageText);
            json.put("server_media_path", chat.serverMediaPath);
            json.put("voice_length", chat.voiceLength);
            json.put("media_width", chat.mediaWidth);
            json.put("media_height", chat.mediaHeight);
            json.put("thumb_width", chat.thumbWidth);
            json.put("thumb_height", chat.thumbHeight);
            // The row is marked sent only after the server acknowledges the frame. On failure it
            // stays unsent and onFailureReport names its seqId.
            publish(RawMessage.OPERATE_TXT, json, () -> Chat.markSentByTimeStamp(getContentResolver(), seqId));
        }

        @Override
        public void sendNotifyMessage(String userGuid, @PushDomain String type, String content) {
            // There is no chat row behind a notify message, so the current time serves as its
            // seqId.
            JSONObject json = payload(RawMessage.OPERATE_NOTIFY, userGuid, String.valueOf(System.currentTimeMillis()));
            json.put("domain", type);
            json.put("content", content);
            publish(RawMessage.OPERATE_NOTIFY, json, null);
        }

        @Override
        public void registerCallback(ISelleviaChatCallback callback, String tag) {
            Log.d(TAG, "registerCallback: " + (callback != null) + ", tag = " + tag);
            // Only one callback is kept: a later call replaces it, and null removes it.
            mCallback = callback;
        }
    };

    /** What the callback is told. */
    private interface Report {
        void to(ISelleviaChatCallback callback) throws RemoteException;
    }

    private void report(Report report) {
        // Read once, so a registerCallback arriving meanwhile cannot change the callback between
        // the null check and the call.
        ISelleviaChatCallback callback = mCallback;
        if (callback != null) {
            try {
                report.to(callback);
            } catch (RemoteException e) {
                // The callback is not cleared, so later reports try the same callback again until
                // registerCallback replaces it.
                Log.w(TAG, "callback gone: " + e);
            }
        }
    }

    /** Tells the app's receiver (BribenixReceiver) and the callback whether the session is up. */
    private void connectionChanged(boolean connected) {
        Intent intent = new Intent(connected ? "com.bribenix.mqtt.connected" : "com.bribenix.mqtt.notconnected");
        // The package restricts the broadcast to this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        final String address = mPushUrl;
        report(connected ? callback -> callback.onConnected(address) : callback -> callback.onDisconnected(address));
    }

    private JSONObject payload(int msgType, String receiver, String seqId) {
        JSONObject json = new JSONObject();
        json.put("msg_type", msgType);
        // timestamp is the send time, while seqId identifies the row.
        json.put("timestamp", String.valueOf(System.currentTimeMillis()));
        json.put("seqId", seqId);
        json.put("sender", mMqNumber);
        json.put("receiver", receiver);
        return json;
    }

    /**
     * Publishes one frame; sent runs once the server has it. A chat message that fails is
     * reported with onFailureReport(its time stamp), a command or notify message with onError.
     */
    private void publish(int operate, final JSONObject json, final Runnable sent) {
        // The frame is RawMessage's header plus the UTF-8 JSON. received() reads the type at
        // TYPE_POSITION and the JSON from PAYLOAD_POSITION.
        byte[] frame = RawMessage.getInstance().buildMedia(json.toJSONString().getBytes(StandardCharsets.UTF_8), operate);
        IMqttActionListener listener = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                if (sent != null) {
                    sent.run();
                }
            }

            @Override
            public void onFailure(IMqttToken token, Throwable e) {
                Log.w(TAG, "not sent: " + json + ": " + e);
                final String address = mPushUrl;
                // The domain decides the report: chat messages (withdraw commands included) go to
                // onFailureReport with their seqId, and everything else goes to onError.
                report(PushDomain.MSG.equals(json.getString("domain")) || PushDomain.GROUP_MSG.equals(json.getString("domain"))
                        ? callback -> callback.onFailureReport(json.getString("seqId"))
                        : callback -> callback.onError(address));
            }
        };
        try {
            // With no session, the frame fails through the same listener as a send error, so
            // callers see a single failure path.
            if (mClient == null) {
                throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
            }
            // QoS 1, not retained: the server acknowledges each frame, and a frame can arrive more
            // than once.
            mClient.publish(mPublishTopic, frame, 1, false, null, listener);
        } catch (MqttException e) {
            listener.onFailure(null, e);
        }
    }

    /** Ends the session, if any, then opens one for mMqNumber when someone is signed in. */
    private void connect(String authToken) {
        // Disconnecting first keeps at most one client open. When one was open, it also reports
        // not-connected.
        disconnect();
        // An empty number or token, as after log-out, leaves no session open.
        if (TextUtils.isEmpty(mMqNumber) || TextUtils.isEmpty(authToken)) {
            return;
        }
        // The chat rows are kept per account.
        ChatProvider.initDatabase(this);
        AppPreference preference = AppPreference.getInstance();
        mPushUrl = preference.getPushUrlOrNull();
        mPublishTopic = MqConfig.BROKER_SUB_PRE_TOPIC + preference.getBrokerIdOrNull();
        // For example, subscribers "a, b" give the topics BROKER_PUB_PRE_TOPIC + "a" and
        // BROKER_PUB_PRE_TOPIC + "b".
        final String[] topics = preference.getSubscribersOrNull().split(",");
        final int[] qos = new int[topics.length];
        for (int i = 0; i < topics.length; i++) {
            topics[i] = MqConfig.BROKER_PUB_PRE_TOPIC + topics[i].trim();
            qos[i] = 1;
        }
        MqttConnectOptions options = new MqttConnectOptions();
        // The account number is both the user name and (below) the client id. With a kept session,
        // the server resumes that id's session.
        options.setUserName(mMqNumber);
        options.setPassword(authToken.toCharArray());
        // The server keeps what arrives while the phone is away, and the session comes back by itself.
        options.setCleanSession(false);
        options.setAutomaticReconnect(true);
        try {
            // With in-memory persistence, QoS 1 frames still in flight are lost if the process
            // dies.
            final MqttAsyncClient client = new MqttAsyncClient(mPushUrl, mMqNumber, new MemoryPersistence());
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    Log.i(TAG, "connected to " + serverURI + " as " + client.getClientId());
                    try {
                        // This subscribes again on every connect, including automatic reconnects.
                        // A failed subscribe is only logged, and the session is still reported as
                        // connected.
                        client.subscribe(topics, qos);
                    } catch (MqttException e) {
                        Log.e(TAG, "subscribe: " + e);
                    }
                    connectionChanged(true);
                }

                @Override
                public void connectionLost(Throwable cause) {
                    Log.w(TAG, "connection lost: " + cause);
                    connectionChanged(false);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    received(message.getPayload());
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            // Set before connecting, so disconnect() can end an attempt that is still in progress.
            mClient = client;
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    Log.w(TAG, "cannot connect to " + mPushUrl + ": " + e);
                    // Automatic reconnect only follows a session that was once up: let a later start try again.
                    if (mClient == client) {
                        mClient = null;
                    }
                    connectionChanged(false);
                }
            });
        } catch (MqttException e) {
            Log.e(TAG, "connect: " + e);
            mClient = null;
            connectionChanged(false);
        }
    }

    private void disconnect() {
        MqttAsyncClient client = mClient;
        mClient = null;
        if (client != null) {
            try {
                // There is no quiesce time, and the wait for the disconnect is at most 1000 ms.
                // close() then frees the client.
                client.disconnectForcibly(0, 1000);
                client.close();
            } catch (MqttException e) {
                Log.w(TAG, "disconnect: " + e);
            }
            // Reported only when there was a client to end.
            connectionChanged(false);
        }
    }

    /** A frame from the server: stored in the chat provider and reported to the callback. */
    private void received(byte[] frame) {
        // The header bytes before PAYLOAD_POSITION are skipped, and the rest is UTF-8 JSON.
        final JSONObject json = JSON.parseObject(new String(frame, RawResult.PAYLOAD_POSITION,
                frame.length - RawResult.PAYLOAD_POSITION, StandardCharsets.UTF_8));
        String sender = json.getString("sender");
        // A group message belongs to the group's chat; any other to the sender's.
        String token = PushDomain.GROUP_MSG.equals(json.getString("domain")) ? json.getString("receiver") : sender;
        switch (frame[RawResult.TYPE_POSITION]) {
            case RawMessage.OPERATE_TXT: {
                Chat chat = new Chat(token);
                chat.type = "in";
                chat.read = false;
                chat.sent = true;
                // The seqId is kept on the row so that a later withdraw command can find it.
                chat.seqId = json.getString("seqId");
                // In a group message, token is the group and sender is the member who sent it. In
                // a direct message, the sender is the token, so this is null.
                chat.groupContactToken = token.equals(sender) ? null : sender;
                chat.messageType = json.getString("message_type");
                chat.messageText = json.getString("message_text");
                chat.serverMediaPath = json.getString("server_media_path");
                chat.voiceLength = json.getLongValue("voice_length");
                chat.mediaWidth = json.getLongValue("media_width");
                chat.mediaHeight = json.getLongValue("media_height");
                chat.thumbWidth = json.getLongValue("thumb_width");
                chat.thumbHeight = json.getLongValue("thumb_height");
                // Chat.insert returns the row's URI, and stored() takes its last segment as the
                // chat id.
                stored(Chat.insert(getContentResolver(), chat));
                break;
            }
            case RawMessage.OPERATE_COMMAND:
                if (WTConfig.ACTION_WITHDRAW.equals(json.getString("action"))) {
                    withdrawn(token, json.getString("seqId"));
                }
                break;
            case RawMessage.OPERATE_NOTIFY:
                // A call that went unanswered: the caller tells the callee, whose call log shows it.
                if (PushDomain.CALL.equals(json.getString("domain"))) {
                    Chat chat = new Chat(sender);
                    chat.type = "in";
                    chat.read = false;
                    chat.messageType = "call";
                    chat.messageText = json.getString("content");
                    stored(Chat.insert(getContentResolver(), chat));
                }
                // Every notify frame is reported, whether or not it was a call.
                report(callback -> callback.onNotifyReceived(json.getString("content")));
                break;
            default:
                // Frames of any other type are logged and dropped.
                Log.w(TAG, "unknown frame: " + json);
        }
    }

    private void stored(Uri uri) {
        final String chatId = uri.getLastPathSegment();
        report(callback -> callback.onMessageReceived(chatId));
    }

    /** The peer withdrew its message: the message gives way to a notice that says so. */
    private void withdrawn(String token, String seqId) {
        ContentResolver resolver = getContentResolver();
        // Only incoming rows match, so a command naming one of our own messages changes nothing.
        Cursor cursor = Chat.queryMessages(resolver, "token=? AND seqId=? AND type=?", new String[]{token, seqId, "in"});
        // Only the first matching row is replaced.
        Chat chat = cursor != null && cursor.moveToFirst() ? new Chat(cursor) : null;
        if (cursor != null) {
            cursor.close();
        }
        if (chat != null) {
            insertNotice(chat, "in");
            // Posted after the notice is stored and the message deleted.
            EventBus.getDefault().post(new ChatWithdrawnEvent(chat));
        }
    }

    /** The notice that takes a withdrawn message's place (type "in": the peer's, "out": ours). */
    private void insertNotice(Chat withdrawn, String type) {
        Chat notice = new Chat(withdrawn.token);
        notice.type = type;
        notice.sent = true;
        notice.messageType = "notice";
        notice.messageText = "{\"event\":\"withdrawn\"}";
        // The notice takes the withdrawn row's time stamp, so it sorts in the message's place.
        notice.timeStamp = withdrawn.timeStamp;
        // The notice is stored before the message is deleted, so the chat is never left without
        // either.
        stored(Chat.insert(getContentResolver(), notice));
        Chat.deleteChat(getContentResolver(), withdrawn);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's whole life; onDestroy unregisters.
        EventBus.getDefault().register(this);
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
            // This runs before the null check, so a restart with no intent still calls
            // startForeground.
            startForeground(FOREGROUND_NOTIFICATION_ID, buildForegroundNotification());
        }

        if (intent == null) {
            // A sticky restart after the process was killed delivers a null intent, and no session
            // is opened on that path.
            return START_STICKY;
        }

        Log.i(TAG, "onStartCommand: action = " + intent.getAction());

        // A new account (or none, after log-out) ends the session and opens the new one; the
        // keep-alive job and boot start the session of the stored account if none is open.
        if (intent.hasExtra("mqNumber")) {
            String mqNumber = intent.getStringExtra("mqNumber");
            // TextUtils.equals treats two nulls as equal but null and "" as different. The same
            // account without "restart" keeps the open session.
            boolean changed = !TextUtils.equals(mqNumber, mMqNumber);
            mMqNumber = mqNumber;
            if (changed || intent.getBooleanExtra("restart", false)) {
                Log.i(TAG, "restart: account " + (TextUtils.isEmpty(mMqNumber) ? "none" : mMqNumber));
                connect(intent.getStringExtra("authToken"));
            }
        } else if (mClient == null) {
            mMqNumber = AppPreference.getInstance().getMqNumberOrNull();
            connect(AppPreference.getInstance().getTokenOrNull());
        }

        // A call needs linphone running, so a call push starts it as well.
        if (intent.getBooleanExtra("startLinPhone", false) || ACTION_PREPARE_CALL.equals(intent.getAction())) {
            // Linphone is started only when it is not ready yet.
            startLinphone();
        }
        if (ACTION_PREPARE_CALL.equals(intent.getAction())) {
            Log.i(TAG, "prepareCall: caller = " + intent.getStringExtra("caller"));
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The session is ended before super.onDestroy, and disconnect reports not-connected if one
        // was open.
        disconnect();
        super.onDestroy();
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
        // The call screen signals the peer through ChatServiceManager (request_push,
        // prepare_call_2): bound now, it is connected by the time the screen shows.
        ChatServiceManager.getInstance(this, null);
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
        // The screen always starts with the peer treated as offline.
        intent.putExtra(MqConfig.INTENT_EXTRA_PEER_ON_LINE, false);
        startActivity(intent);
        Core core = LinphoneManager.getCore();
        if (core != null) {
            // With no linphone core yet, no call is placed here.
            core.invite(event.chatContact.token);
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification buildForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists changes nothing but its name.
            // IMPORTANCE_MIN keeps the ongoing notification low.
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
