package com.bribenix.voice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bribenix.chat.R;

import com.bribenix.BribenixApp;
import com.bribenix.TestSupport;
import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.remoteservice.LocalService;
import com.bribenix.stubspeech.SpeechRecognizer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Voice commands from the app's start: the voice service bound by its action, a spoken name
 * matched to a contact, the recording sent to that contact (a second MQTT client is the peer).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /**
     * runVoice resolves the service by this action, so it must match the action the manifest
     * declares.
     */
    static final String ACTION = "com.bribenix.voice.ISelleviaVoiceCommandService";

    Application app;
    ServiceController<LocalService> chatService;
    IVoiceCommandService voice;
    /** What the voice service's callback was told: "state text". */
    final List<String> told = Collections.synchronizedList(new ArrayList<>());

    final IVoiceCommandCallback callback = new IVoiceCommandCallback.Stub() {
        @Override
        public void onStateMessage(String target, int state, String tts) {
            // Entries look like "11 未识别出发送的联系人". The tests match whole strings, so this format
            // must not change.
            told.add(state + " " + tts);
        }

        @Override
        public void onStateValue(String tts, int state, int value) {
        }
    };

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        if (chatService != null) {
            chatService.destroy();
        }
        TestSupport.resetProcess();
    }

    /** Runs the voice service that its action names, as Android would, for a client's bind. */
    IBinder runVoice() {
        // The package is set because Android refuses to bind a service with an implicit intent.
        Intent intent = new Intent(ACTION).setPackage("com.bribenix.chat");
        // resolveService gives null when no service declares the action, and the test then fails
        // here.
        ComponentName name = new ComponentName(app, app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        IBinder binder = Robolectric.buildService(VoiceCommandService.class, new Intent(intent).setComponent(name)).create().get().onBind(intent);
        // Later bindService calls with this intent, such as the router screen's, receive this
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
        return binder;
    }

    /** Binds the voice service by its action, as a client on the phone does, and registers the callback. */
    void bindVoice() throws Exception {
        voice = IVoiceCommandService.Stub.asInterface(runVoice());
        voice.registerCallback(callback);
    }

    /** Says text into the microphone for about two seconds of a started command. */
    void say(String text) throws Exception {
        // start must accept the command; the recording then runs for about two seconds before
        // stop.
        assertTrue(voice.start(0));
        SpeechRecognizer.say(text);
        TestSupport.idle(2000);
        voice.stop();
    }

    @Test
    public void aNameOfNoContactIsReported() throws Exception {
        TestSupport.signedIn(app);
        bindVoice();
        say("发给李四");
        TestSupport.await("the error state", () -> told.contains("11 未识别出发送的联系人"));
    }

    @Test
    public void aSpokenNameSendsTheRecordingToThatContact() throws Exception {
        String peer = TestSupport.newAccount()[0];
        TestSupport.signedIn(app);
        ContactPO contact = new ContactPO("张三", peer);
        contact.relation = 1;
        AppDatabase.getInstance().contactDao().replace(contact);
        // The main screen started the chat service: run it as Android would.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (LocalService.class.getName().equals(started.getComponent().getClassName())) {
                chatService = chatService == null ? Robolectric.buildService(LocalService.class, started).create() : chatService.withIntent(started);
                chatService.startCommand(0, 1);
            }
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalService.class), chatService.get().onBind(null));
        BlockingQueue<byte[]> atPeer = new LinkedBlockingQueue<>();
        MqttClient peerPhone = new MqttClient(AppPreference.getInstance().getPushUrlOrNull(), peer, new MemoryPersistence());
        peerPhone.connect();
        // The peer listens on the topic "/Stc/" plus its own number, at QoS 1.
        peerPhone.subscribe("/Stc/" + peer, 1, (topic, message) -> atPeer.add(message.getPayload()));
        try {
            // The user's voice at the microphone: a tone.
            ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                int sample;

                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    // 16-bit little-endian PCM, low byte first, with a 40-sample sine period.
                    // Sample 10 gives sin(π/2)·8000 = 8000 = 0x1F40, written as 0x40, 0x1F. An odd
                    // trailing byte is left unwritten, yet size is still returned.
                    for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                        short value = (short) (8000 * Math.sin(sample * Math.PI / 20));
                        data[i] = (byte) value;
                        data[i + 1] = (byte) (value >> 8);
                    }
                    return size;
                }
            });
            bindVoice();
            // The contact must be loaded before the command starts, or the spoken name has nothing
            // to match.
            TestSupport.await("the contact loaded", () -> BribenixApp.getInstance().contactMap.containsKey(peer));
            assertTrue(voice.start(0));
            // The host decodes no audio files: it is told the length of the voice message to be made.
            ShadowMediaMetadataRetriever.addMetadata(BribenixApp.getInstance().voiceRecordPcmPath.replace(".pcm", ".amr"),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
            SpeechRecognizer.say("发给张三");
            TestSupport.idle(2000);
            voice.stop();
            TestSupport.await("the contact found", () -> told.contains("5 正在给:张三 发送"));
            TestSupport.await("the voice message at the peer", () -> !atPeer.isEmpty());
            byte[] frame = atPeer.poll();
            // The payload's first 8 bytes come before the JSON and are skipped.
            String json = new String(frame, 8, frame.length - 8, StandardCharsets.UTF_8);
            assertTrue(json, json.contains("\"message_type\":\"voice\""));
            // The peer downloads an AMR-NB file of speech frames (12.2 kbit/s), not of NO_DATA frames.
            try (InputStream in = new URL(new JSONObject(json).getString("server_media_path")).openStream()) {
                byte[] amr = in.readAllBytes();
                // After the "#!AMR\n" magic, each frame header is (mode << 3) | (quality << 2).
                // 0x3C = 7 << 3 | 1 << 2 is mode 7, 12.2 kbit/s, with good quality.
                assertTrue(new String(amr, 0, 6, StandardCharsets.US_ASCII).equals("#!AMR\n") && amr[6] == 0x3C);
            }
            TestSupport.await("the sent state", () -> told.contains("6 发送成功"));
        } finally {
            // This runs in finally, so the peer client is closed even when an assertion fails.
            peerPhone.disconnectForcibly(0, 100);
            peerPhone.close();
        }
    }

    @Test
    public void theRouterScreenRunsACommandAndShowsItsResult() throws Exception {
        TestSupport.signedIn(app);
        runVoice();
        // The phone opens the screen on a long MENU press; releasing the key ends the command.
        VoiceRouterActivity router = Robolectric.buildActivity(VoiceRouterActivity.class).setup().get();
        assertTrue(router.mFlag);
        SpeechRecognizer.say("发给王五");
        TestSupport.idle(1000);
        // Releasing MENU ends the command that opening the screen started.
        router.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        TextView status = router.findViewById(R.id.send_status);
        TestSupport.await("the result shown", () -> "未识别出发送的联系人".contentEquals(status.getText()));
        // The screen must close on its own within 2.5 s of showing the result.
        TestSupport.idle(2500);
        assertTrue(router.isFinishing());
    }
}
