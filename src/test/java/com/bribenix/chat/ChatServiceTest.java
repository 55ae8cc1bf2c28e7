/*
 * Drives the chat service end to end under Robolectric. setUp signs in a fresh account and runs
 * each queued LocalService start. It binds the service for BribenixApp.initPush with a callback
 * that records every report in told, then waits for the connected broadcast before a second MQTT
 * client subscribes to the peer's /Stc/ topic. Outgoing tests insert a row, send it through the
 * push manager and read the frame from atPeer. Incoming tests publish frames to the /Cts/ topic
 * with fromPeer and follow the row ids the callback reports. tearDown closes the peer client,
 * destroys the service and calls TestSupport.resetProcess.
 */
package com.bribenix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bribenix.BribenixApp;
import com.bribenix.TestSupport;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.remoteservice.LocalService;
import com.bribenix.bribenix_sdk_android.remoteservice.utils.RawMessage;
import com.sellevia.chat.ISelleviaChatCallback;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The chat service from the app's start: log in, the main screen starts LocalService, it connects
 * to the chat broker; a second MQTT client stands for the peer's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    Application app;
    BribeNixActivity main;
    ServiceController<LocalService> service;
    /**
     * The signed-in account's MQ number; outgoing frames must carry it as sender and incoming
     * frames as receiver.
     */
    String me;
    /**
     * A freshly created account used as the chat partner; its number is also the peer client's
     * MQTT client id and topic suffix.
     */
    String peer;
    MqttClient peerPhone;
    /** Frames the peer's phone received. */
    final BlockingQueue<byte[]> atPeer = new LinkedBlockingQueue<>();
    /** What the app's callback was told: "received <chatId>", "failure <timeStamp>". */
    final List<String> told = Collections.synchronizedList(new ArrayList<>());

    /**
     * Turns each message id and failure time stamp into a prefixed string in told, so tests can
     * poll for it and cut the row id back out; the other four callbacks do nothing.
     */
    final ISelleviaChatCallback callback = new ISelleviaChatCallback.Stub() {
        @Override
        public void onMessageReceived(String chatId) {
            told.add("received " + chatId);
        }

        @Override
        public void onFailureReport(String chatTimeStamp) {
            told.add("failure " + chatTimeStamp);
        }

        @Override
        public void onNotifyReceived(String content) {
        }

        @Override
        public void onConnected(String address) {
        }

        @Override
        public void onDisconnected(String address) {
        }

        @Override
        public void onError(String address) {
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // The peer account is made before sign-in, and only element 0 of what newAccount returns
        // is kept.
        peer = TestSupport.newAccount()[0];
        main = TestSupport.signedIn(app);
        // Read only after signedIn, since the number belongs to the signed-in account.
        me = AppPreference.getInstance().getMqNumberOrNull();
        // The main screen started the chat service: run it as Android would, and bind to it as the
        // chat screen does (BribenixApp.initPush).
        runService();
        // Robolectric performs no real bind, so the binder returned by the running service's
        // onBind is registered for its component; initPush's bindService then connects to that
        // same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalService.class), service.get().onBind(null));
        BribenixApp.getInstance().initPush(callback);
        // The peer client connects only after the app's session is up, so anything it publishes
        // has a subscriber on the app side.
        TestSupport.await("the chat service connected", () -> broadcast("com.bribenix.mqtt.connected"));

        // Uses the broker URL the app stored, the peer's number as client id, and an in-memory
        // store so no session files outlive the test.
        peerPhone = new MqttClient(AppPreference.getInstance().getPushUrlOrNull(), peer, new MemoryPersistence());
        peerPhone.connect();
        // QoS 1 subscription to the peer's server-to-client topic; each payload is queued raw, and
        // atPeer() parses it later.
        peerPhone.subscribe("/Stc/" + peer, 1, (topic, message) -> atPeer.add(message.getPayload()));
    }

    @After
    public void tearDown() throws Exception {
        // Null checks cover a setUp that failed before these fields were set.
        if (peerPhone != null) {
            // Zero quiesce time and a 100 ms disconnect wait keep teardown from hanging on a stuck
            // connection.
            peerPhone.disconnectForcibly(0, 100);
            peerPhone.close();
        }
        if (service != null) {
            service.destroy();
        }
        TestSupport.resetProcess();
    }

    /** Runs LocalService with each start the app asked for, as Android would. */
    void runService() {
        // Drains Robolectric's queue of started-service intents, skipping any other service; a
        // later call replays only starts queued since the last one, as after log out.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (LocalService.class.getName().equals(started.getComponent().getClassName())) {
                // The first start builds and creates the service; later starts reuse the
                // controller with the new intent, so onCreate runs once, as on a device.
                service = service == null ? Robolectric.buildService(LocalService.class, started).create() : service.withIntent(started);
                service.startCommand(0, 1);
            }
        }
    }

    boolean broadcast(String action) {
        return TestSupport.broadcast(app, action);
    }

    /** A text row for the peer, inserted as the chat screen does; returns its row id. */
    String textRow(String text) {
        Chat chat = new Chat(peer);
        chat.messageType = "text";
        chat.messageText = text;
        // The last segment of the insert URI is the new row id, which sendMessage and row() take.
        return Chat.insert(app.getContentResolver(), chat).getLastPathSegment();
    }

    Chat row(String id) {
        // Reads the row again on every call, so polling conditions see the service's writes; the
        // withdraw tests expect null once the row is deleted.
        return Chat.getById(app.getContentResolver(), id);
    }

    /** The next frame at the peer's phone: checks the header and returns the operation and JSON. */
    JSONObject atPeer() throws InterruptedException {
        // Waits up to five seconds; a null means no frame arrived and fails the assertion below.
        byte[] frame = atPeer.poll(5, TimeUnit.SECONDS);
        assertNotNull("nothing reached the peer", frame);
        // The header is checked only by its first byte, -1; byte 6 is the operation and the UTF-8
        // JSON starts at offset 8, so a 58-byte frame yields 50 bytes of text.
        assertEquals(-1, frame[0]);
        JSONObject json = JSON.parseObject(new String(frame, 8, frame.length - 8, StandardCharsets.UTF_8));
        // Putting the operation into the JSON lets tests read it with getIntValue like any body
        // field.
        json.put("operation", frame[6]);
        return json;
    }

    @Test
    public void textMessageReachesThePeerAndIsMarkedSent() throws Exception {
        String id = textRow("hello");
        BribenixApp.getInstance().getPushManager().sendMessage(id);

        JSONObject json = atPeer();
        assertEquals(RawMessage.OPERATE_TXT, json.getIntValue("operation"));
        assertEquals(me, json.getString("sender"));
        assertEquals(peer, json.getString("receiver"));
        assertEquals("text", json.getString("message_type"));
        assertEquals("hello", json.getString("message_text"));
        // The wire seqId is the row's time stamp in decimal, which is how a later withdraw names
        // this message.
        assertEquals(String.valueOf(row(id).timeStamp), json.getString("seqId"));
        // The sent flag is written after the publish, so it is polled rather than asserted once.
        TestSupport.await("the row marked sent", () -> row(id).sent);
    }

    /** The peer's phone publishes a frame of the app's wire form; seqId is its chat row's time stamp. */
    void fromPeer(int operation, String seqId, JSONObject json) throws Exception {
        // msg_type repeats the operation passed to buildMedia, so body and header agree.
        json.put("msg_type", operation);
        json.put("domain", "msg");
        json.put("sender", peer);
        json.put("receiver", me);
        json.put("seqId", seqId);
        // Published to the client-to-server topic of the broker id the app stored, at QoS 1 and
        // not retained; buildMedia wraps the UTF-8 JSON in the app's framing for that operation.
        peerPhone.publish("/Cts/" + AppPreference.getInstance().getBrokerIdOrNull(),
                RawMessage.getInstance().buildMedia(json.toJSONString().getBytes(StandardCharsets.UTF_8), operation), 1, false);
    }

    Chat textFromPeer(String text) throws Exception {
        JSONObject json = new JSONObject();
        json.put("message_type", "text");
        json.put("message_text", text);
        // A fixed seqId; the withdraw test sends the same value, so its command refers to this
        // message.
        fromPeer(RawMessage.OPERATE_TXT, "1700000000000", json);
        TestSupport.await("the callback told", () -> !told.isEmpty());
        // told.get(0) assumes this message is the first thing reported in the test.
        return row(told.get(0).substring("received ".length()));
    }

    @Test
    public void messageFromThePeerIsStoredAndReported() throws Exception {
        Chat chat = textFromPeer("hi there");
        assertEquals(peer, chat.token);
        assertEquals("in", chat.type);
        assertEquals("hi there", chat.messageText);
        // An incoming row starts unread.
        assertFalse(chat.read);
    }

    @Test
    public void messageThePeerWithdrawsGivesWayToANotice() throws Exception {
        Chat chat = textFromPeer("sorry");
        JSONObject json = new JSONObject();
        json.put("action", "withdraw");
        // Same seqId as the text sent by textFromPeer, which is what ties the withdraw to that
        // message.
        fromPeer(RawMessage.OPERATE_COMMAND, "1700000000000", json);

        // rowId comes from the stored text, so this waits for that exact row to be removed.
        TestSupport.await("the message gone", () -> row("" + chat.rowId) == null);
        // Entry 1 of told is the second report, the notice that takes the message's place.
        Chat notice = row(told.get(1).substring("received ".length()));
        assertEquals("notice", notice.messageType);
        assertEquals("in", notice.type);
        // The notice's text is itself JSON, whose event field records what happened.
        assertEquals("withdrawn", JSON.parseObject(notice.messageText).getString("event"));
    }

    @Test
    public void withdrawReachesThePeer() throws Exception {
        String id = textRow("oops");
        BribenixApp.getInstance().getPushManager().sendMessage(id);
        // Takes the text's frame off the queue so the next atPeer() returns the withdraw command.
        atPeer();
        // Captured before withdrawing, because afterwards the row is gone and row(id) returns
        // null.
        String seqId = String.valueOf(row(id).timeStamp);

        BribenixApp.getInstance().getPushManager().withdrawMessage(id);
        JSONObject json = atPeer();
        assertEquals(RawMessage.OPERATE_COMMAND, json.getIntValue("operation"));
        assertEquals("withdraw", json.getString("action"));
        assertEquals(seqId, json.getString("seqId"));
        TestSupport.await("my message gone", () -> row(id) == null);
        // Withdrawing one's own message also reports a notice, and it is entry 0 because nothing
        // came in earlier in this test.
        Chat notice = row(told.get(0).substring("received ".length()));
        assertEquals("notice", notice.messageType);
        assertEquals("out", notice.type);
    }

    @Test
    public void sendWhileTheBrokerIsDownIsReportedAndTheRowStaysUnsent() throws Exception {
        TestSupport.server().broker.stop();
        try {
            TestSupport.await("the chat service disconnected", () -> broadcast("com.bribenix.mqtt.notconnected"));
            String id = textRow("lost");
            BribenixApp.getInstance().getPushManager().sendMessage(id);

            // The failure report carries the row's time stamp, so the row is read inside the poll
            // to build the expected string.
            TestSupport.await("the failure report", () -> told.contains("failure " + row(id).timeStamp));
            assertFalse(row(id).sent);
        } finally {
            // In finally so the broker restarts even if an assertion fails; clearing broadcasts
            // means the connected check below cannot pass on the one from setUp.
            shadowOf(app).clearBroadcastIntents();
            TestSupport.server().broker.start();
        }
        // The session comes back by itself once the broker is back.
        TestSupport.await("the chat service back", () -> broadcast("com.bribenix.mqtt.connected"));
    }

    @Test
    public void aSessionThatCouldNotConnectAtFirstComesUpOnTheNextStart() throws Exception {
        // The service from setUp is destroyed first so the next create starts with the broker
        // already down.
        service.destroy();
        TestSupport.server().broker.stop();
        try {
            // Cleared so the not-connected wait reacts only to the new instance.
            shadowOf(app).clearBroadcastIntents();
            service = Robolectric.buildService(LocalService.class, new Intent(app, LocalService.class)).create().startCommand(0, 1);
            TestSupport.await("the first connect failed", () -> broadcast("com.bribenix.mqtt.notconnected"));
        } finally {
            shadowOf(app).clearBroadcastIntents();
            TestSupport.server().broker.start();
        }
        // The keep-alive job starts the service again.
        service.startCommand(0, 2);
        // The second start command, with start id 2, goes to the same instance and must bring the
        // session up once the broker is back; the cleared broadcasts make sure this connected
        // broadcast is new.
        TestSupport.await("the chat service connected", () -> broadcast("com.bribenix.mqtt.connected"));
    }

    @Test
    public void logOutEndsTheChatSession() throws Exception {
        // Tab 2 holds the page with the log-out button; the idle gives that page time to build its
        // view before the tap.
        main.bottomTabs.getChildAt(2).performClick();
        TestSupport.idle(300);
        TestSupport.tap(main.tabAdapter.getItem(2).getView(), R.id.btn_logout);
        TestSupport.confirm();
        // Delivers any LocalService starts that logging out queued, so the service acts on them.
        runService();

        TestSupport.await("the chat service disconnected", () -> broadcast("com.bribenix.mqtt.notconnected"));
    }
}
