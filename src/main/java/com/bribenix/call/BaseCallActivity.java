/*
 * Runs the screen for one voice call on the Linphone core. It reads the launching intent to decide
 * whether the call is incoming, outgoing or already in progress, then finds the matching Call in
 * the core and follows its state through a core listener. A main-thread handler polls once a
 * second. One message waits for the core to hold a call; another, for outgoing calls, keeps
 * sending a prepare command to the peer until an outgoing call appears. Both spend the shared
 * retryCount budget and finish the activity when it runs out. Peer commands go through
 * ChatServiceManager, EventBus carries visibility, cancel and contact events, and broadcasts
 * announce in-call state.
 */
package com.bribenix.call;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bribenix.BribenixApp;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.linphone.LinphoneService;
import org.linphone.core.Call;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Reason;

import com.bribenix.bribenix_sdk_android.MqConfig;
import org.linphone.settings.LinphonePreferences;
import org.linphone.call.AndroidAudioManager;
import com.bribenix.utils.Utils;
import com.bribenix.bribenix_sdk_android.eventbus.SpeakerEarpieceStateChangeEvent;
import unnamed.CallActivityVisibilityEvent;
import org.linphone.LinphoneManager;
import com.bribenix.bribenix_sdk_android.eventbus.CallUIShowUpEvent;
import com.bribenix.bribenix_sdk_android.eventbus.CallRejectedEvent;
import org.linphone.compatibility.Compatibility;
import com.bribenix.bribenix_sdk_android.chat.ChatServiceManager;
import com.sellevia.chat.ISelleviaChatCallback;
import com.bribenix.bribenix_sdk_android.eventbus.CancelCallEvent;
import com.bribenix.eventbus.ContactUpdatedEvent;
import org.greenrobot.eventbus.EventBus;
import org.linphone.LinphoneContext;
import com.bribenix.bribenix_sdk_android.eventbus.PeerCancelCallEvent;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lifecycle order matters. onCreate handles the intent and builds coreListener. onStart adds that
 * listener if the core is ready. onResume either looks up the call at once or starts polling.
 * onDestroy tears everything down and ends every call in the core. statusText and callTimer are
 * read here but never assigned in this class.
 */
public class BaseCallActivity extends AppCompatActivity {

    /**
     * Each of these three actions is matched case-insensitively in handleIntent and sets callMode
     * to 0, 1 or 2 respectively.
     */
    public static final String ACTION_IN_COMING_CALL = "com.bribenix.chat.incomingCall";
    public static final String ACTION_CALL_START = "com.bribenix.chat.startCall";
    public static final String ACTION_IN_CALL = "com.bribenix.chat.incall";
    /**
     * Broadcast sent by setStateInCall and setStateNotInCall, with the boolean extra "isInDqCall"
     * set to true or false.
     */
    private static final String ACTION_IS_IN_PHONE_CALL =
            "com.sellevia.qlchat.incall";

    /**
     * Opened by openMainActivity when an incoming push payload has the wrong msg_type or is older
     * than 60 seconds.
     */
    private static final String ACTION_OPEN_CHAT_MAIN = "com.bribenix.chat.MAIN";

    private static final String TAG_CALL = "MQ.Call";

    /**
     * The msg_type that an incoming payload must carry, and that requestPush and
     * requestPrepareCall2 put into their commands.
     */
    private static final int MSG_TYPE_CALL = 7;

    /**
     * Interval for every handler tick, so a budget of N ticks lasts about N seconds.
     */
    private static final int DELAY_MS = 1000;
    /**
     * With a one-second tick, MAX_RETRY_TIMES gives about 10 seconds and MAX_RETRY_TIMES_PUSHY
     * about 60 seconds. The larger budget is chosen when contact.contactPo.push is true.
     */
    private static final int MAX_RETRY_TIMES = 10;
    private static final int MAX_RETRY_TIMES_PUSHY = 60;

    /**
     * Cached from LinphoneManager by lookupCurrentCall and onStart; toggleMic dereferences it
     * without a null check.
     */
    protected Core core;
    protected ChatContact contact;
    protected ChatServiceManager callService;
    /**
     * Stays null until lookupCurrentCall or the peer-ready poll finds a call. While it is null,
     * the connection poll keeps running.
     */
    protected Call currentCall;
    protected TextView statusText;
    protected Chronometer callTimer;
    protected int callMode = 0;     //0: coming in call； 1：out call start; 2: in call;

    /**
     * Polling budget shared by the connection wait and the outgoing peer-ready wait; each tick
     * spends one, except connection ticks while the peer-ready wait is pending, and at zero the
     * activity gives up and finishes.
     */
    private int retryCount;
    /**
     * Set when the user hangs up an incoming call before it exists in the core. Once
     * lookupCurrentCall finds the call, it sees this flag and finishes the activity.
     */
    protected boolean hangupSent;
    /**
     * Never cleared, so repeated answer requests are ignored. It also makes lookupCurrentCall
     * answer a call that arrives after the user pressed answer.
     */
    private boolean answerPending;
    private CoreListener coreListener;
    /**
     * Keeps coreListener from being added twice by onStart and lookupCurrentCall. onDestroy
     * removes the listener only when this is true.
     */
    private boolean listenerRegistered;
    protected AndroidAudioManager audioRoute;
    private CountDownTimer countDownTimer;
    /**
     * Only onError acts: it shows a send-error toast and closes the screen, while the other five
     * callbacks do nothing. onResume registers this callback with the contact's token, and onPause
     * clears it.
     */
    private ISelleviaChatCallback serviceCallback = new ISelleviaChatCallback.Stub() {

        @Override
        public void onMessageReceived(String chatId) throws RemoteException {
        }

        @Override
        public void onFailureReport(String chatTimeStamp) throws RemoteException {
        }

        @Override
        public void onNotifyReceived(String content) throws RemoteException {
        }

        @Override
        public void onConnected(String address) throws RemoteException {
        }

        @Override
        public void onDisconnected(String address) throws RemoteException {
        }

        @Override
        public void onError(String address) throws RemoteException {
            Toast.makeText(getApplicationContext(), R.string.mqtt_send_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * The answer is posted to waitHandler, so it runs later on the handler's thread. If no call is
     * known yet, lookupCurrentCall posts the answer again when it finds one, because answerPending
     * stays true.
     */
    public void answerCall() {
        if (answerPending) {
            return;
        }

        answerPending = true;
        waitHandler.post(new Runnable() {
            @Override
            public void run() {
                LinphoneManager.getInstance().answer(currentCall);
            }
        });
    }

    /**
     * Behaviour depends on callMode. Mode 0 hangs up once, mode 1 always ends the screen, and mode
     * 2 does nothing here; for an active call the end key uses terminateAll instead.
     */
    public void hangUp() {
        if (callMode == 0) {
            if (hangupSent) {
                return;
            }
            hangupSent = true;
            if (currentCall != null) {
                currentCall.terminate();
            } else {
                // With no call yet, the budget drops to 3. The connection poll then counts 3→2→1→0
                // and finishes after about three more ticks, unless a call shows up and the
                // hangupSent check closes the screen first.
                retryCount = 3;
            }
        } else if (callMode == 1) {
            if (currentCall != null) {
                currentCall.terminate();
            } else {
                // With no call object, the outgoing attempt is logged locally as Aborted and
                // reported to the peer as missed.
                addCallLog(Call.Status.Aborted.toInt(), Reason.None.toInt());
                reportMissedCall();
            }
            finish();
        }
    }

    /**
     * Gets the audio manager and core, registers the listener, then matches the core's calls
     * against incoming, outgoing, connected and streaming states. Each matched state sets
     * callMode, the status text and the polling for that phase. Called from onResume and from
     * every connection tick.
     */
    private void lookupCurrentCall() {

        // Audio routing is set up only on the first lookup and starts on the earpiece;
        // toggleAudioRoute relies on this field.
        if (audioRoute == null) {
            audioRoute = LinphoneManager.getAudioManager();
            audioRoute.routeAudioToEarPiece();
        }

        core = LinphoneManager.getCore();
        if (core == null) {
            return;
        }

        // Covers the case where onStart ran before the core was ready and so could not add the
        // listener.
        if (!listenerRegistered) {
            core.addListener(coreListener);
            listenerRegistered = true;
        }

        // With no calls there are three outcomes. If the outgoing peer-ready poll is pending, keep
        // waiting and show dialing. If the call is incoming, queue another connection tick.
        // Otherwise close the screen.
        if (core.getCallsNb() == 0) {
            Log.w(TAG_CALL, "[Call Activity] no call found...");
            if (waitHandler.hasMessages(MSG_WAITING_PEER_READY_OUTGOING)) {
                statusText.setText(R.string.chat_in_the_dial);
                updateContactFromCall();
            } else {
                if (callMode == 0) {
                    updateContactFromCall();
                    // Because this tick is queued here first, the handler's own hasMessages check
                    // skips queuing a duplicate. The handler still spends the budget and can
                    // finish at zero.
                    waitHandler.sendEmptyMessageDelayed(MSG_WAITING_CONNECTION, DELAY_MS);
                    return;
                }
                finish();
            }
        }

        audioRoute.start();
        // Every branch below returns, so only the first call in a recognised state is handled.
        // currentCall is set to each call visited before its state is checked.
        for (Call call : core.getCalls()) {

            currentCall = call;
            if (currentCall != null) {
                EventBus.getDefault().post(new CallUIShowUpEvent());
                // A hangup or answer pressed before the call existed is applied now that the call
                // is known.
                if (hangupSent) {
                    finish();
                } else if (answerPending) {
                    waitHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LinphoneManager.getInstance().answer(currentCall);
                        }
                    });
                }
            }

            //into first coming call
            if (Call.State.IncomingReceived == call.getState() ||
                    Call.State.IncomingEarlyMedia == call.getState()) {
                // The incoming budget is reset, but the queued tick finds currentCall set and does
                // nothing more.
                callMode = 0;
                updateForState(call.getState());
                Log.i(TAG_CALL, "lookupCurrentCall " +
                        "STATE_INCOMING");
                statusText.setText(R.string.chat_come_in_tip);

                retryCount = MAX_RETRY_TIMES;
                waitHandler.sendEmptyMessageDelayed(MSG_WAITING_CONNECTION, DELAY_MS);
                return;
            }

            if (Call.State.OutgoingInit == call.getState() ||
                    Call.State.OutgoingProgress == call.getState() ||
                    Call.State.OutgoingRinging == call.getState() ||
                    Call.State.OutgoingEarlyMedia == call.getState()) {
                callMode = 1;
                updateForState(call.getState());
                Log.i(TAG_CALL, "lookupCurrentCall " +
                        "STATE_OUTGOING");
                statusText.setText(R.string.chat_in_the_dial);
                return;
            }

            if (call.getState() == Call.State.Connected) {
                // Clears every pending tick, including the peer-ready poll and any delayed hangup,
                // before switching to callMode 2.
                waitHandler.removeCallbacksAndMessages(null);
                setStateInCall();
                updateForState(call.getState());
                Log.i(TAG_CALL, "lookupCurrentCall " +
                        "STATE_CALL " +
                        "Connected");
                statusText.setVisibility(View.GONE);
                return;
            }

            // startCallTimer returns early unless callMode is already 2, so the timer starts only
            // after the Connected step has run.
            if (call.getState() == Call.State.StreamsRunning) {
                Log.i(TAG_CALL, "lookupCurrentCall " +
                        "STATE_CALL StreamsRunning");
                updateForState(call.getState());
                startCallTimer();
                return;
            }

            // Any other state is only logged, and the loop goes on to the next call.
            Log.w(TAG_CALL, "unhandled call state " + call.getState());
        }
    }

    /**
     * Sets callMode and contact from the launching intent. The incoming push path can redirect to
     * the main screen, and the outgoing path starts the peer-ready poll and may ask for a push.
     */
    private void handleIntent() {

        if (getIntent() == null) {
            return;
        }

        final String action = getIntent().getAction();
        Log.i(TAG_CALL, "incoming call contactId " + action);

        if (ACTION_IN_COMING_CALL.equalsIgnoreCase(action)) {
            callMode = 0;
            String payloadStr = getIntent().getStringExtra("payload");
            // An incoming intent carries either a JSON "payload" from a push or a plain
            // "contactId".
            if (!TextUtils.isEmpty(payloadStr)) {
                try {
                    JSONObject payload = new JSONObject(payloadStr);
                    int msgType = payload.getInt("msg_type");
                    if (msgType != MSG_TYPE_CALL) {
                        Log.w(TAG_CALL, "InComingCall not support");
                        openMainActivity();
                        return;
                    }
                    if (payload.has("action")) {
                        final String callAction = payload.getString("action");
                        // Only these two actions prepare a call. Other actions fall through with
                        // contact unset, and the screen then waits like any incoming call.
                        if ("user_start_call".equalsIgnoreCase(callAction) ||
                                "request_push".equalsIgnoreCase(callAction)) {
                            long timestamp = payload.getLong("timestamp");
                            long currentTime = System.currentTimeMillis();
                            // Stale pushes are dropped. For example, a timestamp of 10 000 ms read
                            // at 75 000 ms gives 65 000 > 60 000, so the main screen opens
                            // instead.
                            if (currentTime - timestamp > 60 * 1000) {
                                Log.w(TAG_CALL, "InComingCall already timed out");
                                openMainActivity();
                                return;
                            }
                            final String caller = payload.getString("sender");
                            if (!TextUtils.isEmpty(caller)) {
                                // A contact found by findValidContact wins. Otherwise an existing
                                // contact is kept, and only with none is a bare ChatContact built
                                // from the sender.
                                ChatContact chatContact = ChatContact.findValidContact(caller);
                                if (chatContact != null) {
                                    contact = chatContact;
                                } else if (contact == null) {
                                    contact = new ChatContact(caller);
                                }
                                updateContactFromCall();
                                // The prepareCall service intent is limited to this app's package
                                // and passes the sender as "caller".
                                Intent prepareCallIntent = new Intent("com.bribenix.remoteservice" +
                                        ".prepareCall");
                                prepareCallIntent.setPackage(getPackageName());
                                prepareCallIntent.putExtra("caller", caller);

                                Compatibility.startService(this, prepareCallIntent);
                                // The call may reach the core after this push, so the connection
                                // wait gets its full budget.
                                retryCount = MAX_RETRY_TIMES;
                                Log.i(TAG_CALL, "InComingCall: prepareCall " + caller);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any missing key or wrong type in the payload lands here and is only printed.
                    // The activity stays open and continues as an incoming call.
                    e.printStackTrace();
                }
            } else {
                String contact = getIntent().getStringExtra("contactId");
                if (contact != null) {
                    ChatContact chatContact = ChatContact.findValidContact(contact);
                    if (chatContact != null) {
                        this.contact = chatContact;
                    } else if (this.contact == null) {
                        this.contact = new ChatContact(contact);
                    }
                    updateContactFromCall();
                }
            }
        } else if (ACTION_CALL_START.equalsIgnoreCase(action)) {
            callMode = 1;
            if (contact == null) {
                // The contact comes from the intent only when none is set yet. Without a contact,
                // no outgoing polling or push request happens.
                contact = getIntent().getParcelableExtra("contact");
            }
            if (contact != null) {
                //outgoing call

                if (contact.contactPo.push) {
                    retryCount = MAX_RETRY_TIMES_PUSHY;
                } else {
                    retryCount = MAX_RETRY_TIMES;
                }

                // Only one peer-ready poll chain is started; each of its ticks reschedules itself.
                if (!waitHandler.hasMessages(MSG_WAITING_PEER_READY_OUTGOING)) {
                    waitHandler.sendEmptyMessageDelayed(MSG_WAITING_PEER_READY_OUTGOING, DELAY_MS);
                }
                boolean peerOnline = getIntent().getBooleanExtra("callee_online", false);
                Log.i(TAG_CALL, "call request push, peerOnline = " + peerOnline +
                        "; support push = " + contact.contactPo.push);
                // A push is requested only when the intent says the callee is not online.
                if (!peerOnline) {
                    requestPush();
                }
            }
        } else if (ACTION_IN_CALL.equalsIgnoreCase(action)) {

            setStateInCall();

            return;

        }
    }

    /**
     * Builds one prepare command, with the send time as a string used for both timestamp and
     * seqId. It dereferences contact, which the outgoing path guarantees before the poll starts.
     * Sent once per peer-ready tick.
     */
    private void requestPrepareCall2() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("msg_type", MSG_TYPE_CALL);
        String msgTimestamp = System.currentTimeMillis() + "";
        jsonObject.put("timestamp", msgTimestamp);
        jsonObject.put("seqId", msgTimestamp);
        jsonObject.put("sender", MqConfig.getMqNumberNotNull());
        jsonObject.put("receiver", contact.token);
        jsonObject.put("action", "prepare_call_2");

        Log.d(TAG_CALL, "requestPrepareCall2: jsonObject = " +
                jsonObject.toJSONString());

        callService.sendCommand(jsonObject.toJSONString());
    }

    /**
     * Same message shape as requestPrepareCall2 with action "request_push". That is one of the two
     * actions the incoming branch of handleIntent accepts on the receiving side.
     */
    private void requestPush() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("msg_type", MSG_TYPE_CALL);
        String msgTimestamp = System.currentTimeMillis() + "";
        jsonObject.put("timestamp", msgTimestamp);
        jsonObject.put("seqId", msgTimestamp);
        jsonObject.put("sender", MqConfig.getMqNumberNotNull());
        jsonObject.put("receiver", contact.token);
        jsonObject.put("action", "request_push");

        Log.i(TAG_CALL, "call request push requestPush: jsonObject = " +
                jsonObject.toJSONString());

        callService.sendCommand(jsonObject.toJSONString());
    }

    /**
     * Sends a "call" notify to the peer with status Missed and reason NoResponse. It dereferences
     * contact without a null check.
     */
    private void reportMissedCall() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("status", Call.Status.Missed.toInt());
        jsonObject.put("errReason", Reason.NoResponse.toInt());

        callService.sendNotifyMessage(contact.token, "call", jsonObject.toJSONString());
    }

    /**
     * Only when a call is known does this resolve its remote username. It replaces contact with a
     * valid contact, or fills it if it is still null.
     */
    protected void updateContactFromCall() {
        if (currentCall != null) {
            String caller = currentCall.getRemoteAddress().getUsername();
            ChatContact chatContact = ChatContact.findValidContact(caller);
            if (chatContact != null) {
                contact = chatContact;
            } else if (contact == null) {
                contact = new ChatContact(caller);
            }
        }
    }

    private void setStateInCall() {
        Log.i(TAG_CALL, "setStateInCall");
        this.callMode = 2;
        Intent intent = new Intent(ACTION_IS_IN_PHONE_CALL);
        intent.putExtra("isInDqCall", true);
        sendBroadcast(intent);
    }

    /**
     * Unlike setStateInCall, this leaves callMode unchanged.
     */
    private void setStateNotInCall() {
        Log.i(TAG_CALL, "setStateNotInCall");
        Intent intent = new Intent(ACTION_IS_IN_PHONE_CALL);
        intent.putExtra("isInDqCall", false);
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.wakeUpAndUnlock(this);


        // callService must exist before handleIntent, because the outgoing path may call
        // requestPush, which sends through it.
        callService = ChatServiceManager.getInstance(this, serviceCallback);

        handleIntent();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);


        // Built after handleIntent but before onStart, which is the first place it can be added to
        // the core.
        coreListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {

                // An End or Released state closes the screen only once the core holds no calls. An
                // outgoing call that ended with Declined also shows a toast.
                if (state == Call.State.End || state == Call.State.Released) {
                    if (state == Call.State.End && callMode == 1) {
                        if (call.getErrorInfo().getReason() == Reason.Declined) {
                            Toast.makeText(BaseCallActivity.this, getString(R.string.error_call_declined), Toast
                                    .LENGTH_SHORT).show();
                        }
                    }
                    if (core.getCallsNb() == 0) {
                        finish();
                    }
                } else if (state == Call.State.Connected) {
                    waitHandler.removeCallbacksAndMessages(null);
                    setStateInCall();
                    statusText.setVisibility(View.GONE);
                } else if (state == Call.State.StreamsRunning) {
                    startCallTimer();
                } else if (state == Call.State.Error && callMode == 1) {
                    if (call.getErrorInfo().getReason() == Reason.Declined) {
                        Toast.makeText(BaseCallActivity.this,
                                getString(R.string.error_call_declined),
                                Toast.LENGTH_SHORT)
                                .show();
                    } else if (call.getErrorInfo().getReason() == Reason.NotFound) {
                        Toast.makeText(BaseCallActivity.this,
                                getString(R.string.error_user_not_found), Toast.LENGTH_SHORT)
                                .show();
                    } else if (call.getErrorInfo().getReason() == Reason.NotAcceptable) {
                        Toast.makeText(BaseCallActivity.this,
                                getString(R.string.error_incompatible_media), Toast.LENGTH_SHORT)
                                .show();
                    } else if (call.getErrorInfo().getReason() == Reason.Busy) {
                        Toast.makeText(BaseCallActivity.this,
                                getString(R.string.error_user_busy), Toast.LENGTH_SHORT)
                                .show();
                    } else if (message != null) {
                        Toast.makeText(BaseCallActivity.this,
                                getString(R.string.call_no_response), Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                // Runs for every state change and currently just refreshes the contact from the
                // call.
                updateForState(state);
            }

            @Override
            public void onMessageReceived(Core core, ChatRoom room, ChatMessage message) {
            }
        };

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Paired with the false event posted in onDestroy.
        EventBus.getDefault().post(new CallActivityVisibilityEvent(true));
    }

    @Override
    protected void onDestroy() {

        // Leaving an outgoing call screen posts CancelCallEvent, even if the call had been
        // started.
        if (callMode == 1) {
            EventBus.getDefault().post(new CancelCallEvent(contact));
        }

        setStateNotInCall();

        // Removes pending ticks so no poll or delayed hangup runs after the activity is gone.
        waitHandler.removeCallbacksAndMessages(null);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (LinphoneContext.isReady()) {
            // Destroying the screen ends every call in the core, not just currentCall.
            LinphoneManager.getInstance().terminateAll();
            Core core = LinphoneManager.getCore();
            if (core != null) {
                if (listenerRegistered) {
                    core.removeListener(coreListener);
                }
                core.setNativeVideoWindowId(null);
                core.setNativePreviewWindowId(null);
            }
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // callTimer is dereferenced without a null check here.
        callTimer.stop();
        callTimer = null;

        coreListener = null;

        EventBus.getDefault().post(new CallActivityVisibilityEvent(false));

        super.onDestroy();
        Utils.lockScreen();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During an active call, keys the audio manager consumes, such as volume keys, go to it
        // first.
        if (callMode == 2) {
            if (audioRoute != null && audioRoute.consumesKey(keyCode)) {
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_CALL) {
            if (callMode == 0) {
                answerCall();
            }
            return true; //consume
        }

        if (keyCode == KeyEvent.KEYCODE_ENDCALL) {
            if (callMode == 0) {
                hangUp();
            } else if (callMode == 1) {
                // An outgoing hangup from the end key waits one second, and presses during that
                // second are ignored. If the call connects first, the Connected handling clears
                // this message and the hangup is dropped.
                if (!waitHandler.hasMessages(MSG_HANGUP_DELAY)) {
                    Log.w(TAG_CALL, "KEYCODE_ENDCALL delay hangup call in one " +
                            "second");
                    waitHandler.sendEmptyMessageDelayed(MSG_HANGUP_DELAY, DELAY_MS);
                }
            } else if (callMode == 2) {
                LinphoneManager.getInstance().terminateAll();
            }
            return true; //consume
        }

        // During an incoming call, other keys are passed to the audio manager before default
        // handling.
        if (callMode == 0 && audioRoute != null) {
            audioRoute.onKeyPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent; handleIntent is not rerun, so callMode and contact stay
        // as they were.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        if (LinphoneContext.isReady()) {
            // If we want to query the core, we need to make sure it is ready
            Core core = LinphoneManager.getCore();
            // An overlay is created only when the setting is on and the current call is streaming.
            // onResume destroys it again.
            if (LinphonePreferences.instance().isOverlayEnabled()
                    && core != null && core.getCurrentCall() != null &&
                    core.getCurrentCall().getState() == Call.State.StreamsRunning) {
                if (LinphoneService.isReady()) {
                    LinphoneService.instance().createOverlay();
                }
            }
        }

        // Clears the service callback while paused; onResume registers it again.
        ChatServiceManager.registerCallback(null, null);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBtScoStateChangeEvent(SpeakerEarpieceStateChangeEvent event) {
        Log.d(TAG_CALL, "onReceiveBtScoStateChangeEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCallRejectedEvent(CallRejectedEvent event) {
        Log.d(TAG_CALL, "onReceiveCallRejectedEvent");

        Toast.makeText(BaseCallActivity.this, R.string.error_call_declined, Toast.LENGTH_LONG)
                .show();

        // The rejection is logged as Declined with reason Forbidden before the screen closes.
        addCallLog(Call.Status.Declined.toInt(), Reason.Forbidden.toInt());
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveContactUpdatedEvent(ContactUpdatedEvent event) {
        Log.d(TAG_CALL, "onReceiveContactUpdatedEvent " + event.chatContact);
        // Only updates for the contact on this call, matched by token ignoring case, are applied.
        if (event.chatContact != null && contact != null && event.chatContact.token.equalsIgnoreCase
                (contact.token)) {
            contact = event.chatContact;
            // The budget is refilled only when it is at or below 10. For example, a remaining 4
            // becomes 60 for a push contact or 10 otherwise, while a remaining 45 from a push
            // budget is left alone.
            if (retryCount <= MAX_RETRY_TIMES) {
                retryCount = contact.contactPo.push ? MAX_RETRY_TIMES_PUSHY : MAX_RETRY_TIMES;
            }
            Log.i(TAG_CALL, "onReceiveContactUpdatedEvent support push " + contact
                    .contactPo.push + "; mRetryTimes " + retryCount);
            updateContactFromCall();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePeerCancelCallEvent(PeerCancelCallEvent event) {
        String contactId = event.contactId;
        Log.d(TAG_CALL, "onReceivePeerCancelCallEvent " + contactId + "; " +
                "mChatContact " + contact);
        // Only a cancel from the peer on this call, matched by token, closes the screen.
        if (contactId != null && contact != null && contactId.equalsIgnoreCase(contact.token)) {
            Log.i(TAG_CALL, "received PeerCancelCallEvent");

            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Passes null as the token when no contact has been resolved yet.
        ChatServiceManager.registerCallback(serviceCallback, contact != null ? contact.token : null);

        if (LinphoneService.isReady()) {
            // The service is up, so the call is looked up at once and any overlay left from
            // onPause is removed.
            lookupCurrentCall();
            LinphoneService.instance().destroyOverlay();
        } else {
            // The service may not be up yet, so the lookup is polled, for about 10 seconds unless
            // the outgoing wait has set the budget, instead of run now.
            if (!waitHandler.hasMessages(MSG_WAITING_PEER_READY_OUTGOING)) {
                retryCount = MAX_RETRY_TIMES;
            }
            waitHandler.sendEmptyMessageDelayed(MSG_WAITING_CONNECTION, DELAY_MS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registers the listener early when possible. If the core is not ready, lookupCurrentCall
        // registers it later.
        if (LinphoneContext.isReady()) {
            core = LinphoneManager.getCore();
            if (core == null) {
                return;
            }

            if (!listenerRegistered) {
                core.addListener(coreListener);
                listenerRegistered = true;
            }
        }
    }

    /**
     * Message codes for waitHandler, in order: the connection wait, the outgoing peer-ready wait
     * and the delayed hangup.
     */
    private static final int MSG_WAITING_CONNECTION = 0;
    private static final int MSG_WAITING_PEER_READY_OUTGOING = 1;
    private static final int MSG_HANGUP_DELAY = 2;

    @SuppressLint("HandlerLeak")
    private Handler waitHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WAITING_CONNECTION: {
                    Log.i(TAG_CALL, "MSG_WAITING_CONNECTION mRetryTimes " + retryCount);
                    // A tick does work only while no call is known. For example, with a budget of
                    // 10 and no peer wait, ten empty ticks bring it to 0 and finish the screen
                    // after about 10 seconds.
                    if (currentCall == null) {
                        lookupCurrentCall();
                        // While the outgoing peer-ready poll runs, it alone spends the budget and
                        // decides the timeout.
                        boolean peerWaitPending = hasMessages(MSG_WAITING_PEER_READY_OUTGOING);
                        if (!peerWaitPending) {
                            retryCount--;
                        }
                        if (currentCall == null) {
                            if (retryCount > 0 || peerWaitPending) {
                                // lookupCurrentCall may already have queued the next tick, so a
                                // second one is not added.
                                if (!waitHandler.hasMessages(MSG_WAITING_CONNECTION)) {
                                    sendEmptyMessageDelayed(MSG_WAITING_CONNECTION, DELAY_MS);
                                }
                            } else {
                                Log.w(TAG_CALL, "MSG_WAITING_CONNECTION timeout");
                                finish();
                            }
                        }
                    }
                    break;
                }
                case MSG_WAITING_PEER_READY_OUTGOING: {
                    Log.i(TAG_CALL, "MSG_WAITING_PEER_READY mRetryTimes = " +
                            retryCount);
                    // Each tick looks for an outgoing-state call while budget remains. With a push
                    // budget of 60, up to 60 prepare commands are sent over about 60 seconds
                    // before the attempt is aborted.
                    if (retryCount > 0) {
                        if (LinphoneContext.isReady() && LinphoneManager.getCore() != null) {
                            for (Call call : LinphoneManager.getCore().getCalls()) {
                                Call.State callState = call.getState();
                                if (Call.State.OutgoingInit == callState ||
                                        Call.State.OutgoingProgress == callState ||
                                        Call.State.OutgoingRinging == callState ||
                                        Call.State.OutgoingEarlyMedia == callState) {
                                    currentCall = call;
                                    break;
                                }
                            }
                        }
                        if (currentCall == null) {
                            requestPrepareCall2();
                            retryCount--;
                            // Only an unfound call reschedules this poll; once a call is found,
                            // the chain stops.
                            sendEmptyMessageDelayed(MSG_WAITING_PEER_READY_OUTGOING, 1000);
                        } else {
                            EventBus.getDefault().post(new CallUIShowUpEvent());
                        }
                    } else {
                        Log.w(TAG_CALL, "timeout, call not started");
                        // On timeout the attempt is logged as Aborted with NoResponse, reported to
                        // the peer as missed, and the screen closes.
                        addCallLog(Call.Status.Aborted.toInt(), Reason.NoResponse.toInt());
                        reportMissedCall();
                        finish();
                    }
                    break;
                }
                case MSG_HANGUP_DELAY: {
                    // Runs the hangup queued by the end key one second earlier; callMode decides
                    // its effect at this point.
                    hangUp();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void openMainActivity() {
        Intent intent = new Intent(ACTION_OPEN_CHAT_MAIN);
        intent.setPackage(BribenixApp.appContext.getPackageName());
        intent.putExtra("mode", "chat");
        // Opened in a new task, clearing any activities above an existing main screen; the "mode"
        // extra asks for the chat view.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    public void toggleMic() {
        // Requires core to have been set by onStart or lookupCurrentCall.
        core.enableMic(!core.micEnabled());
    }

    public void toggleAudioRoute() {
        // Requires audioRoute, which only lookupCurrentCall assigns.
        if (audioRoute.isSpeakerEnabled()) {
            audioRoute.routeAudioToEarPiece();
        } else {
            audioRoute.routeAudioToSpeaker();
        }
    }

    private void startCallTimer() {
        // Skipped until a call is known and callMode is 2, so a StreamsRunning event before
        // Connected does not start the timer.
        if (currentCall == null || callMode != 2) {
            return;
        }

        statusText.setVisibility(View.GONE);
        callTimer.setVisibility(View.VISIBLE);
        // Call duration is in seconds and the chronometer base in elapsed milliseconds. A call
        // already 42 s long gets a base 42 000 ms in the past, so the display starts at 00:42.
        callTimer.setBase(SystemClock.elapsedRealtime() - 1000 * currentCall.getDuration());
        callTimer.start();
    }

    private void addCallLog(int status, int errorReason) {
        Log.d(TAG_CALL, "addCallLog status = " + status + "; errorReason = " +
                errorReason);
        // Nothing is logged without a contact. Each entry is stored as a read, sent, outgoing
        // "call" message whose text is a JSON object of status and errReason.
        if (contact != null) {
            Chat chat = new Chat(contact.token);
            chat.messageType = "call";
            chat.read = true;
            chat.timeStamp = System.currentTimeMillis();
            chat.voiceLength = 0;
            chat.sent = true;
            chat.type = "out";

            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("errReason", errorReason);
            chat.messageText = jsonObject.toJSONString();
            Chat.insert(getContentResolver(), chat);

            Log.i(TAG_CALL, chat.toString());
        }
    }

    /**
     * The previous-state argument is ignored; this only refreshes the contact from the current
     * call.
     */
    public void updateForState(Call.State previousCallState) {
        updateContactFromCall();
    }
}
