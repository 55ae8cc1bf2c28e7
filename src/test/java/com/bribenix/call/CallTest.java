/*
 * Drives voice calls end to end under Robolectric. Each test signs a new account in from the app's
 * start, runs the services the app asked for, and then dials, answers, declines or clears calls on
 * the dialer tab and on CallActivity. Robolectric only records started services, so runServices
 * creates each one through a ServiceController, keeps it in services and delivers every start
 * command; tearDown destroys them before resetProcess. The test plays the far side through
 * LinphoneManager's core (remoteAnswer, remoteDecline, remoteInvite). callLog reads the chat
 * provider's "call" rows to check what each call left behind.
 */
package com.bribenix.call;

import static com.bribenix.TestSupport.await;
import static com.bribenix.TestSupport.idle;
import static com.bribenix.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.database.Cursor;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bribenix.TestSupport;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.bribenix_sdk_android.remoteservice.LocalService;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.push.xiaomi.XiaoMiPushReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.chat.R;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.core.Call;
import org.linphone.core.Reason;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Calls from the app's start: the dialer, placing and taking calls, the call screen, the call log. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * The test's Application; the activities and services the app starts are read from its shadow.
     */
    Application app;
    /**
     * The main screen after sign-in, set by dial and ringing; the call-log test goes back to its
     * dialer tab.
     */
    BribeNixActivity main;
    /**
     * Running services keyed by class name; LinkedHashMap keeps creation order, so tearDown
     * destroys them in the order they were made.
     */
    final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Destroying the services first runs their onDestroy before resetProcess closes the
        // database and clears the singletons.
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        TestSupport.resetProcess();
    }

    /** Runs the services the app started, as Android would (LocalService, then linphone). */
    void runServices() throws Exception {
        // Drains the queue of started services. A service started from another's start command is
        // queued and picked up by the same loop. Intents without a component are resolved through
        // the manifest.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String cls = started.getComponent() != null ? started.getComponent().getClassName()
                    : app.getPackageManager().resolveService(started, 0).serviceInfo.name;
            // A second start of a class that already runs reuses its controller and only delivers
            // another start command, as Android does for a running service.
            ServiceController<? extends Service> service = services.get(cls);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), started).create();
                services.put(cls, service);
                // For LocalService only, its onBind binder is registered with the shadow
                // application, so bindService calls for it connect to this instance.
                if (service.get() instanceof LocalService) {
                    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.get().onBind(started));
                }
            }
            // Delivers the start with flags 0 and start id 0.
            service.withIntent(started).startCommand(0, 0);
        }
    }

    /** The calls in the call log (the chat provider's "call" rows), newest first: {type, status, errReason, duration}. */
    String[][] callLog() {
        // Only rows whose message_type is "call" are read, newest first by time_stamp. Each row's
        // messageText is JSON holding status and errReason, and voiceLength holds the duration. An
        // answered outgoing call held about 2 s gives [out, Success code, 0, 2].
        try (Cursor c = app.getContentResolver().query(Chat.ChatColumns.CHAT_URI, Chat.ChatColumns.PROJECTION,
                "message_type=?", new String[]{"call"}, "time_stamp DESC")) {
            String[][] rows = new String[c.getCount()][];
            for (int i = 0; c.moveToNext(); i++) {
                Chat chat = new Chat(c);
                JSONObject text = JSONObject.parseObject(chat.messageText);
                rows[i] = new String[]{chat.type, text.getString("status"), text.getString("errReason"), "" + chat.voiceLength};
            }
            return rows;
        }
    }

    /** From the app's start, opens the dialer tab and dials the number; returns the tab's view. */
    View dial(String number) throws Exception {
        // Signs a new account in, runs the services login started, then opens tab 1, the dialer.
        main = TestSupport.signedIn(app);
        runServices();
        main.bottomTabs.getChildAt(1).performClick();
        idle(300);
        View dialer = main.tabAdapter.getItem(1).getView();
        ((EditText) dialer.findViewById(R.id.dialer_input)).setText(number);
        return dialer;
    }

    /**
     * Taps dial on the dialer's contact: the call screen opens, first with the contact (LocalService),
     * then again as linphone starts the call; Android gives the second start to the open screen.
     */
    CallActivity placeCall(View dialer) {
        // The dialer must first have looked up the contact, so the test waits for its brief before
        // tapping dial.
        await("the contact brief", () -> dialer.findViewById(R.id.contact_brief).getVisibility() == View.VISIBLE);
        tap(dialer, R.id.dial);
        // Starts with any other action are dropped; the wait ends once two START_CALL activity
        // starts have been seen.
        List<Intent> started = new ArrayList<>();
        await("the call screen", () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (MqConfig.INTENT_ACTION_START_CALL.equals(i.getAction())) {
                    started.add(0, i);
                }
            }
            return started.size() == 2;
        });
        // The call screen is built from one start and given the other through newIntent, as a
        // screen that is already open receives it.
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, started.get(0)).setup();
        return screen.newIntent(started.get(1)).get();
    }

    @Test
    public void dialingAKnownNumberShowsTheContact() throws Exception {
        // newAccount registers the peer on BackendServer, so the number is known to the lookup.
        String peer = TestSupport.newAccount()[0];
        View dialer = dial(peer);
        await("the contact brief", () -> dialer.findViewById(R.id.contact_brief).getVisibility() == View.VISIBLE);
        // The brief shows the number in mqNumberToDisplay form, and the call log fragment is
        // hidden while the brief is up.
        assertEquals(MqUtils.mqNumberToDisplay(peer), ((TextView) dialer.findViewById(R.id.mq_number)).getText().toString());
        assertEquals(View.INVISIBLE, dialer.findViewById(R.id.call_log_fragment).getVisibility());
    }

    @Test
    public void dialingAnUnknownNumberShowsNotFound() throws Exception {
        // The lookup of this number must end in the not-found toast and leave the brief hidden.
        View dialer = dial("A0000000");
        await("the not-found toast", () -> app.getString(R.string.search_contact_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, dialer.findViewById(R.id.contact_brief).getVisibility());
    }

    @Test
    public void placedCallIsAnsweredHungUpAndLoggedWithItsDuration() throws Exception {
        String peer = TestSupport.newAccount()[0];
        View dialer = dial(peer);
        // The peer's phone is a plain MQTT client on the app's push URL, with the peer's number as
        // client id, subscribed at QoS 1 to "/Stc/" plus that number.
        MqttClient peerPhone = new MqttClient(AppPreference.getInstance().getPushUrlOrNull(), peer, new MemoryPersistence());
        List<String> atPeer = Collections.synchronizedList(new ArrayList<>());
        peerPhone.connect();
        peerPhone.subscribe("/Stc/" + peer, 1, (topic, message) -> atPeer.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        CallActivity screen = placeCall(dialer);
        // Placing the call must send the peer a frame containing "request_push". The peer client
        // then drops offline, with 0 ms quiesce and a 100 ms disconnect timeout.
        await("the peer asked for a push", () -> atPeer.stream().anyMatch(frame -> frame.contains("\"request_push\"")));
        peerPhone.disconnectForcibly(0, 100);
        peerPhone.close();
        // The core's current call must target the peer and still be ringing out.
        Call call = LinphoneManager.getCore().getCurrentCall();
        assertEquals(peer, call.getRemoteAddress().getUsername());
        assertEquals(Call.State.OutgoingRinging, call.getState());
        // The far side answers. The 2100 ms idle keeps the call up just over 2 s, so the log row
        // must show duration 2 and errReason 0.
        call.remoteAnswer();
        idle(2100);
        assertEquals(View.VISIBLE, screen.microLayout.getVisibility());
        tap(screen, R.id.hang_up);
        await("the call screen to close", screen::isFinishing);
        assertEquals("[out, " + Call.Status.Success.toInt() + ", 0, 2]", Arrays.toString(callLog()[0]));
    }

    @Test
    public void placedCallTheFarSideDeclinesIsToldAndLogged() throws Exception {
        // The far side declines: the screen closes, the declined toast shows, and the row holds
        // the Declined status and reason with duration 0.
        CallActivity screen = placeCall(dial(TestSupport.newAccount()[0]));
        LinphoneManager.getCore().getCurrentCall().remoteDecline();
        await("the call screen to close", screen::isFinishing);
        assertEquals(app.getString(R.string.error_call_declined), ShadowToast.getTextOfLatestToast());
        assertEquals("[out, " + Call.Status.Declined.toInt() + ", " + Reason.Declined.toInt() + ", 0]", Arrays.toString(callLog()[0]));
    }

    /** From the app's start, a peer calls in; returns the call screen that rings. */
    CallActivity ringing() throws Exception {
        main = TestSupport.signedIn(app);
        runServices();
        // remoteInvite plays an incoming call from a newly registered number; the app must open
        // CallActivity with its incoming-call actions showing.
        LinphoneManager.getCore().remoteInvite(TestSupport.newAccount()[0]);
        CallActivity screen = TestSupport.next(app, CallActivity.class);
        assertEquals(View.VISIBLE, screen.incomingCallActions.getVisibility());
        return screen;
    }

    /** The incoming call, answered: the in-call controls show. */
    CallActivity answered() throws Exception {
        CallActivity screen = ringing();
        // Answering must bring up the in-call controls.
        tap(screen, R.id.answer_call);
        assertEquals(View.VISIBLE, screen.microLayout.getVisibility());
        return screen;
    }

    @Test
    public void incomingCallIsAnsweredAndEnded() throws Exception {
        CallActivity screen = answered();
        // Holds the call about 1.1 s before hanging up; only the direction and status of the row
        // are checked.
        idle(1100);
        tap(screen, R.id.hang_up);
        await("the call screen to close", screen::isFinishing);
        String[] row = callLog()[0];
        assertEquals("in", row[0]);
        assertEquals("" + Call.Status.Success.toInt(), row[1]);
    }

    @Test
    public void declinedIncomingCallIsLoggedAsDeclined() throws Exception {
        CallActivity screen = ringing();
        // Declining must close the screen and log an incoming call with Declined status.
        tap(screen, R.id.decline_call);
        await("the call screen to close", screen::isFinishing);
        String[] row = callLog()[0];
        assertEquals("in", row[0]);
        assertEquals("" + Call.Status.Declined.toInt(), row[1]);
    }

    @Test
    public void callPushOlderThanAMinuteStartsNoCall() throws Exception {
        TestSupport.signedIn(app);
        runServices();
        // A call push whose timestamp is 61,000 ms old, one second beyond a minute.
        JSONObject payload = new JSONObject();
        payload.put("msg_type", 7);
        payload.put("action", "user_start_call");
        payload.put("sender", TestSupport.newAccount()[0]);
        payload.put("timestamp", System.currentTimeMillis() - 61_000);
        // Clicking the push opens CallActivity, which must then close on its own.
        new XiaoMiPushReceiver().onNotificationMessageClicked(app, new MiPushMessage(payload.toJSONString()));
        CallActivity screen = TestSupport.next(app, CallActivity.class);
        await("the call screen to close", screen::isFinishing);
        List<String> opened = new ArrayList<>();
        // Drains the activity starts, where the MAIN action must appear, then the service starts,
        // where ACTION_PREPARE_CALL must not. Both checks run on one combined list.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(started.getAction());
        }
        assertTrue("opened " + opened, opened.contains("com.bribenix.chat.MAIN"));
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            opened.add(started.getAction());
        }
        assertFalse("started " + opened, opened.contains(LocalService.ACTION_PREPARE_CALL));
    }

    @Test
    public void muteAndSpeakerToggleOnTheCallScreen() throws Exception {
        CallActivity screen = answered();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Each tap toggles a button's selected state along with its effect: the mic tap turns the
        // core's mic off, and the speaker tap turns the speakerphone on. The second pair of taps
        // undoes both.
        tap(screen, R.id.micro);
        assertTrue(screen.microButton.isSelected());
        assertFalse(LinphoneManager.getCore().micEnabled());
        tap(screen, R.id.speaker);
        assertTrue(screen.speakerButton.isSelected());
        assertTrue(audio.isSpeakerphoneOn());
        tap(screen, R.id.micro);
        tap(screen, R.id.speaker);
        assertTrue(LinphoneManager.getCore().micEnabled());
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void callLogRowIsDeletedAndTheLogCleared() throws Exception {
        CallActivity screen = ringing();
        tap(screen, R.id.decline_call);
        // After the first decline, a second incoming call is declined too, so the log holds two
        // rows.
        LinphoneManager.getCore().remoteInvite(TestSupport.newAccount()[0]);
        tap(TestSupport.next(app, CallActivity.class), R.id.decline_call);
        main.bottomTabs.getChildAt(1).performClick();
        idle(500);
        View dialer = main.tabAdapter.getItem(1).getView();
        RecyclerView list = dialer.findViewById(R.id.call_log_recycler_view);
        await("two calls in the log", () -> list.getAdapter().getItemCount() == 2);
        // measure and layout at 480 by 800 make the RecyclerView create its children; without them
        // getChildAt(0) has no row to long-click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // A long click opens the popup menu; its first item, confirmed in the dialog, must leave
        // one row.
        list.getChildAt(0).performLongClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_list);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        TestSupport.confirm();
        await("one call left", () -> list.getAdapter().getItemCount() == 1);
        // Clearing all and confirming must show the empty view and leave no call rows in the
        // provider.
        tap(dialer, R.id.clear_all);
        TestSupport.confirm();
        await("the empty log", () -> dialer.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, callLog().length);
    }
}
