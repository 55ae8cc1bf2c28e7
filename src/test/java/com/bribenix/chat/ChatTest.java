/*
 * Exercises the chat features through the app's own screens under Robolectric. Each test signs in,
 * seeds chat rows into the content provider with received or Chat.insert, opens the chat from the
 * list and drives taps, long presses and typed text. Tests that check delivery call chatService
 * first. It runs the started LocalService, binds it, waits for the connected broadcast and
 * subscribes a second MQTT client as the peer, whose decoded JSON bodies queue in atPeer. List
 * helpers measure and lay out at fixed sizes before reading children. tearDown disconnects the
 * peer, destroys any service and calls TestSupport.resetProcess.
 */
package com.bribenix.chat;

import static com.bribenix.TestSupport.await;
import static com.bribenix.TestSupport.idle;
import static com.bribenix.TestSupport.next;
import static com.bribenix.TestSupport.tap;
import static com.bribenix.TestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.widget.ListView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bribenix.BribenixApp;
import com.bribenix.TestSupport;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.activity.ImageGalleryActivity;
import com.bribenix.activity.ReadMessageActivity;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.qiniu.QnManager;
import com.bribenix.bribenix_sdk_android.remoteservice.LocalService;
import com.bribenix.bribenix_sdk_android.remoteservice.utils.RawMessage;
import com.bribenix.bribenix_sdk_android.feature.group.GroupRemote;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupCreateQuery;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.bribenix.notify.NotifyPageActivity;
import com.bribenix.widget.DqImageSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat jobs (M2 the chat list, C1-C11 the chat screen), each from the app's start through the
 * app's own screens, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    Application app;
    ContentResolver resolver;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    /**
     * Set only by chatService; tests that never call it leave it null, and tearDown skips it.
     */
    ServiceController<LocalService> service;
    MqttClient peerPhone;
    /** Messages the peer's phone received. */
    final BlockingQueue<JSONObject> atPeer = new LinkedBlockingQueue<>();

    @After
    public void tearDown() throws Exception {
        if (peerPhone != null) {
            peerPhone.disconnectForcibly(0, 100);
            peerPhone.close();
        }
        if (service != null) {
            service.destroy();
        }
        TestSupport.resetProcess();
    }

    /**
     * Runs the chat service the main screen started, as Android would, until it is connected to the
     * chat broker; a second MQTT client stands for the peer's phone.
     */
    void chatService(String peer) throws Exception {
        // Skips started services until the LocalService intent; if none was queued,
        // getNextStartedService gives null and the loop stops with an exception.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!LocalService.class.getName().equals(started.getComponent().getClassName()));
        service = Robolectric.buildService(LocalService.class, started).create().startCommand(0, 1);
        // The binder is registered under the component the app started, so the app's own
        // bindService reaches this running instance.
        shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), service.get().onBind(started));
        await("the chat service connected", () -> TestSupport.broadcast(app, "com.bribenix.mqtt.connected"));
        peerPhone = new MqttClient(AppPreference.getInstance().getPushUrlOrNull(), peer, new MemoryPersistence());
        peerPhone.connect();
        // Drops the 8-byte header and parses the rest as JSON, so tests read message fields such
        // as message_text directly.
        peerPhone.subscribe("/Stc/" + peer, 1, (topic, message) -> atPeer.add(JSON.parseObject(
                new String(message.getPayload(), 8, message.getPayload().length - 8, StandardCharsets.UTF_8))));
    }

    /** The peer's phone sends a text to this account. */
    void peerSends(String peer, String text) throws Exception {
        JSONObject json = new JSONObject();
        json.put("msg_type", RawMessage.OPERATE_TXT);
        json.put("domain", "msg");
        json.put("sender", peer);
        json.put("receiver", AppPreference.getInstance().getMqNumberOrNull());
        // The current time in milliseconds, so messages sent in different milliseconds get
        // distinct seqIds.
        json.put("seqId", String.valueOf(System.currentTimeMillis()));
        json.put("message_type", "text");
        json.put("message_text", text);
        // Published to the app broker's client-to-server topic at QoS 1, not retained, in the
        // app's frame for a text operation.
        peerPhone.publish("/Cts/" + AppPreference.getInstance().getBrokerIdOrNull(),
                RawMessage.getInstance().buildMedia(json.toJSONString().getBytes(StandardCharsets.UTF_8), RawMessage.OPERATE_TXT), 1, false);
    }

    /** A message from the peer as the chat service stores it. */
    Chat received(String peer, String type, String text) {
        // Marked delivered and unread, as an incoming message is stored; rowId is taken from the
        // insert URI so tests can update or fetch the row later.
        Chat chat = new Chat(peer);
        chat.type = "in";
        chat.read = false;
        chat.sent = true;
        chat.messageType = type;
        chat.messageText = text;
        chat.rowId = Long.parseLong(Chat.insert(resolver, chat).getLastPathSegment());
        return chat;
    }

    /** The chat list row of the peer, opened by a tap. */
    ChatActivity openFromList(BribeNixActivity main) {
        // Gives the chat list time to load from the database before it is laid out.
        idle(500);
        RecyclerView list = main.findViewById(R.id.chat_list);
        // Measuring and laying out at 480x800 makes the RecyclerView create child views; child 0
        // is tapped, so each test keeps to one chat.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // Returns the activity that the tap started, as a ChatActivity.
        return next(app, ChatActivity.class);
    }

    /**
     * Collects the text of every TextView under the view depth-first, one per line; other leaf
     * views add nothing. An 'a' inside 'b' gives "a\nb\n" when b follows.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void aTextFromThePeerReachesTheChatListAndTheOpenChat() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        String peer = TestSupport.newAccount()[0];
        chatService(peer);
        peerSends(peer, "hello there");
        RecyclerView list = main.findViewById(R.id.chat_list);
        // One row for the peer, created by the service when the text arrived.
        await("the chat list row", () -> list.getAdapter().getItemCount() == 1);

        ChatActivity chat = openFromList(main);
        // Polled because rows are loaded after the screen opens.
        await("the received text", () -> texts(chat.chatList).contains("hello there"));
        peerSends(peer, "are you there");
        // A second text must appear while the chat is open, without reopening it.
        await("the text in the open chat", () -> texts(chat.chatList).contains("are you there"));
    }

    @Test
    public void aCallNoticeWithoutAStatusShowsAsAnAbortedCall() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        // A call row with null text; the screen must show it with the aborted-call string.
        received(TestSupport.newAccount()[0], "call", null);
        ChatActivity chat = openFromList(main);
        await("the call row", () -> texts(chat.chatList).contains(app.getString(R.string.call_aborted)));
    }

    @Test
    public void anotherContactsUpdateLeavesTheOpenChatAlone() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        received(TestSupport.newAccount()[0], "text", "hello there");
        ChatActivity chat = openFromList(main);
        TextView title = chat.findViewById(R.id.title_layout).findViewById(R.id.title);
        String shown = title.getText().toString();
        // An update for an unrelated account posted on the event bus; the title must keep what it
        // showed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.bribenix.eventbus.ContactUpdatedEvent(
                new com.bribenix.bribenix_sdk_android.chat.ChatContact("someone else", TestSupport.newAccount()[0])));
        // Gives any event handler time to run before the title is compared.
        idle(300);
        assertEquals(shown, title.getText().toString());
    }

    @Test
    public void aTextIsDeliveredToThePeerAndShownAsSent() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        String peer = TestSupport.newAccount()[0];
        chatService(peer);
        received(peer, "text", "hello there");
        ChatActivity chat = openFromList(main);

        // Switches from voice to text input so that the input field is the one typed into.
        tap(chat, R.id.voice_text_toggle);
        type(chat, R.id.input, "hi back");
        tap(chat, R.id.button_send);
        // Waits up to five seconds; if nothing arrived, poll returns null and the next line
        // throws.
        JSONObject delivered = atPeer.poll(5, TimeUnit.SECONDS);
        assertEquals("hi back", delivered.getString("message_text"));
        await("the text marked sent", () -> Chat.getLastByToken(resolver, peer).sent);
        idle(300);
        // The progress indicator is hidden once the row is marked sent.
        assertEquals(View.INVISIBLE, row(chat, "hi back").findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aFailedTextIsResentByATap() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        String peer = TestSupport.newAccount()[0];
        chatService(peer);
        // Left unsent, with a time stamp sixty seconds back; the screen shows such a row with its
        // status icon, as checked below.
        Chat failed = new Chat(peer);
        failed.messageType = "text";
        failed.messageText = "not sent";
        failed.timeStamp = System.currentTimeMillis() - 60_000;
        Chat.insert(resolver, failed);
        ChatActivity chat = openFromList(main);
        await("the failed text", () -> texts(chat.chatList).contains("not sent"));
        assertEquals(View.VISIBLE, row(chat, "not sent").findViewById(R.id.message_status).getVisibility());

        // Tapping the failed row sends it again.
        tapRow(chat, row(chat, "not sent"));
        await("the text at the peer", () -> !atPeer.isEmpty());
        assertEquals("not sent", atPeer.poll().getString("message_text"));
        await("the text marked sent", () -> Chat.getLastByToken(resolver, peer).sent);
    }

    /** The list row showing the text, laid out as on screen. */
    static View row(ChatActivity chat, String text) {
        // Laid out 4000 pixels tall so a ListView creates views for as many rows as fit; the first
        // row whose text contains the string is returned, and none found fails the test.
        ListView list = chat.chatList;
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    static void tapRow(ChatActivity chat, View row) {
        // The position is looked up from the view itself so the item-click listener gets the row's
        // real index.
        chat.chatList.performItemClick(row, chat.chatList.getPositionForView(row), 0);
    }

    /** Long-presses the row and picks the menu entry with this action number. */
    static void longPressMenu(ChatActivity chat, View row, int action) {
        // Calls the activity's long-click listener directly, which fills menuIds; the entry is
        // then chosen by the index of the action number, and an action missing from the menu gives
        // index -1.
        chat.itemLongClickListener.onItemLongClick(chat.chatList, row, chat.chatList.getPositionForView(row), 0);
        chat.onMenuSelected(true, chat.menuIds.indexOf(action));
        idle(300);
    }

    @Test
    public void emojiIsTypedFromThePanelAndShownAsItsImage() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        received(TestSupport.newAccount()[0], "text", "good [smile]");
        ChatActivity chat = openFromList(main);
        await("the received text", () -> texts(chat.chatList).contains("good"));

        TextView shown = row(chat, "good").findViewById(R.id.message_text);
        // The [smile] token in the received text is drawn as exactly one image span.
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), DqImageSpan.class).length);

        tap(chat, R.id.voice_text_toggle);
        tap(chat, R.id.emoji_text_toggle);
        // Clicking grid cell 0 with a null view; the input must then hold "[smile]", whose seven
        // characters carry one image span.
        chat.emojiInputView.gridView.performItemClick(null, 0, 0);
        assertEquals("[smile]", chat.inputEdit.getText().toString());
        assertEquals(1, chat.inputEdit.getText().getSpans(0, 7, DqImageSpan.class).length);
    }

    @Test
    public void aLongTextOpensOnAPageOfItsOwn() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        // A 12-character prefix plus 300 'x' characters, 312 in all, long enough that a tap opens
        // a separate page.
        String text = "a long text " + new String(new char[300]).replace('\0', 'x');
        received(TestSupport.newAccount()[0], "text", text);
        ChatActivity chat = openFromList(main);
        await("the received text", () -> texts(chat.chatList).contains("a long text"));

        tapRow(chat, row(chat, "a long text"));
        ReadMessageActivity page = next(app, ReadMessageActivity.class);
        // The page shows the whole text, not a shortened one.
        assertEquals(text, ((TextView) page.findViewById(R.id.message_text)).getText().toString());
    }

    @Test
    public void aMessageIsDeletedThenTheChatCleared() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        String peer = TestSupport.newAccount()[0];
        chatService(peer);
        received(peer, "text", "first");
        received(peer, "text", "second");
        ChatActivity chat = openFromList(main);
        await("the received texts", () -> texts(chat.chatList).contains("second"));

        // Received within two minutes: deleted, not withdrawn.
        longPressMenu(chat, row(chat, "first"), 4);
        // Answers the confirmation dialog for the delete.
        TestSupport.confirm();
        await("the deleted text gone", () -> !texts(chat.chatList).contains("first"));
        assertTrue(texts(chat.chatList).contains("second"));
        // Nothing may reach the peer within one second, so deleting stays on this phone.
        assertEquals(null, atPeer.poll(1, TimeUnit.SECONDS));
        // No withdrawn notice takes the deleted row's place.
        assertTrue(!texts(chat.chatList).contains(app.getString(R.string.menu__withdrawn)));

        // Action 5 clears the whole chat, leaving the list empty.
        longPressMenu(chat, row(chat, "second"), 5);
        TestSupport.confirm();
        await("an empty chat", () -> chat.chatList.getCount() == 0);
    }

    @Test
    public void aSentTextIsWithdrawnWithinTwoMinutesOnly() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        String peer = TestSupport.newAccount()[0];
        chatService(peer);
        // 121000 ms is just over two minutes and 0 is now, so one row falls outside the two-minute
        // window and one inside it.
        for (long age : new long[]{121_000, 0}) {
            Chat sent = new Chat(peer);
            sent.messageType = "text";
            sent.messageText = age > 0 ? "sent long ago" : "sent just now";
            sent.sent = true;
            sent.timeStamp = System.currentTimeMillis() - age;
            Chat.insert(resolver, sent);
        }
        ChatActivity chat = openFromList(main);
        await("the texts", () -> texts(chat.chatList).contains("sent just now"));

        // Only the menu is built here; the old text is offered action 4 but not action 10.
        chat.itemLongClickListener.onItemLongClick(chat.chatList, row(chat, "sent long ago"), 0, 0);
        assertTrue(chat.menuIds.contains(4));
        assertTrue(!chat.menuIds.contains(10));

        // Action 10 on the recent text sends a withdraw command to the peer.
        longPressMenu(chat, row(chat, "sent just now"), 10);
        JSONObject withdrawn = atPeer.poll(5, TimeUnit.SECONDS);
        assertEquals("withdraw", withdrawn.getString("action"));
        // The row must both lose its text and show the withdrawn notice.
        await("the text replaced by the notice", () -> !texts(chat.chatList).contains("sent just now")
                && texts(chat.chatList).contains(app.getString(R.string.menu__withdrawn)));
    }

    /** A small JPEG picture. */
    File picture(String name) throws Exception {
        // A 64x48 bitmap saved as JPEG at quality 90 in the app's files directory; the gallery
        // test checks the width of 64.
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void anImageFromTheGalleryIsUploadedAndDelivered() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        String peer = TestSupport.newAccount()[0];
        chatService(peer);
        received(peer, "text", "send me a picture");
        ChatActivity chat = openFromList(main);

        ((android.widget.GridView) chat.actionsLayout.findViewById(R.id.chat_actions_grid)).performItemClick(null, 0, 0);
        // Grid cell 0 was clicked above, and it must start a pick activity for a result.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick returns a file URI to the new picture, as a gallery app would.
        shadowOf(chat).receiveResult(pick, ChatActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("picked.jpg"))));

        await("the image at the peer", () -> !atPeer.isEmpty());
        JSONObject delivered = atPeer.poll();
        assertEquals("image", delivered.getString("message_type"));
        Chat sent = Chat.getLastByToken(resolver, peer);
        // Downloads from the server path in the message and compares the bytes with the file the
        // sent row names, so the upload must carry the same content.
        try (InputStream served = new URL(delivered.getString("server_media_path")).openStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(new File(sent.mediaPath).toPath()), served.readAllBytes());
        }
    }

    @Test
    public void aVoiceMessageIsRecordedUploadedAndDelivered() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        String peer = TestSupport.newAccount()[0];
        chatService(peer);
        received(peer, "text", "say something");
        ChatActivity chat = openFromList(main);

        // Pressing the voice button starts the recorder, which gives the output path read next.
        chat.voiceInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The microphone: two seconds of AMR frames where the app's recorder writes, and their length.
        String path = shadowOf(chat.mediaRecorder).getOutputPath();
        // 100 frames of 32 bytes after the 6-byte header, 3206 bytes written to the recorder's
        // path.
        byte[] frame = new byte[32];
        frame[0] = 0x3c;
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            for (int i = 0; i < 100; i++) {
                out.write(frame);
            }
        }
        // Registers a 2000 ms duration for that path, so the app reads the recording's length from
        // it.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Releasing at event time 2000 ends the recording and starts the upload and send.
        chat.voiceInput.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));

        await("the voice at the peer", () -> !atPeer.isEmpty());
        JSONObject delivered = atPeer.poll();
        assertEquals("voice", delivered.getString("message_type"));
        // The bytes served from the uploaded path must match the recorded file.
        try (InputStream served = new URL(delivered.getString("server_media_path")).openStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(new File(path).toPath()), served.readAllBytes());
        }
    }

    @Test
    public void aReceivedVoiceMessageIsDownloadedAndPlayed() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
        // The peer's recording is uploaded under a fixed key first, so the voice row below can
        // point at it.
        File recording = new File(app.getFilesDir(), "recording.amr");
        java.nio.file.Files.write(recording.toPath(), "#!AMR\n voice".getBytes(StandardCharsets.UTF_8));
        AtomicBoolean uploaded = new AtomicBoolean();
        QnManager.upload(recording, "peer-voice.amr", (key, info, response) -> uploaded.set(info.isOK()));
        await("the peer's recording uploaded", uploaded::get);
        String peer = TestSupport.newAccount()[0];
        chatService(peer);
        // The chat service started linphone, which routes the sound: run it as Android would.
        Robolectric.buildService(org.linphone.LinphoneService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // A voice row with no text, then given the download URL built from the base URL and that
        // key, and a length of 3000.
        Chat voice = received(peer, "voice", null);
        voice.serverMediaPath = RetrofitManager.getBaseUrl() + "peer-voice.amr";
        voice.voiceLength = 3000;
        Chat.update(resolver, voice);
        // Every media source reports a 3000 ms duration, so the player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ChatActivity chat = openFromList(main);
        // The list is expected to hold two items; child 1 is tapped below as the voice row.
        await("the voice row", () -> chat.chatList.getCount() == 2);

        chat.chatList.measure(0, 0);
        chat.chatList.layout(0, 0, 480, 4000);
        tapRow(chat, chat.chatList.getChildAt(1));
        await("the voice playing", () -> chat.mediaPlayer != null && chat.mediaPlayer.isPlaying());
        // The file the row now names must hold the same bytes as the uploaded recording, so it was
        // downloaded before playing.
        assertArrayEquals(java.nio.file.Files.readAllBytes(recording.toPath()),
                java.nio.file.Files.readAllBytes(new File(Chat.getById(resolver, "" + voice.rowId).mediaPath).toPath()));
    }

    @Test
    public void aContactCardShowsTheContactAndOpensItsDetails() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        String card = TestSupport.newAccount()[0];
        // A contact card whose JSON names Ann and a second fresh account's number.
        received(TestSupport.newAccount()[0], "contact", "{\"name\":\"Ann\",\"mqNumber\":\"" + card + "\"}");
        ChatActivity chat = openFromList(main);
        await("the card", () -> texts(chat.chatList).contains("Ann"));

        tapRow(chat, row(chat, "Ann"));
        ContactDetailActivity detail = next(app, ContactDetailActivity.class);
        // The details screen is opened for the number on the card.
        assertEquals(card, detail.getIntent().getStringExtra(com.bribenix.contact.ContactDetailDelegate.ARG_MQ_NUMBER));
    }

    @Test
    public void anImageOpensInTheGallery() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        File file = picture("picture.jpg");
        Chat image = new Chat(TestSupport.newAccount()[0]);
        image.type = "in";
        image.sent = true;
        image.messageType = "image";
        image.mediaPath = file.getAbsolutePath();
        Chat.insert(resolver, image);
        ChatActivity chat = openFromList(main);
        // Two list items are expected; child 1 is tapped below as the image row.
        await("the image row", () -> chat.chatList.getCount() == 2);

        chat.chatList.measure(0, 0);
        chat.chatList.layout(0, 0, 480, 4000);
        tapRow(chat, chat.chatList.getChildAt(1));
        ImageGalleryActivity gallery = next(app, ImageGalleryActivity.class);
        await("the picture on the page", () -> gallery.getFitSizeBitmap(null) != null);
        // The gallery shows the 64-pixel-wide picture written by picture().
        assertEquals(64, gallery.getFitSizeBitmap(null).getWidth());
    }

    /** The peer makes a group and invites this account: an invitation waits on the stand-in. */
    static String groupInvitation(String peer) throws Exception {
        // A group owned by the peer with this account as its only listed member; the new group's
        // number is returned.
        GroupCreateQuery group = new GroupCreateQuery();
        group.mqNumber = peer;
        group.memberMqNumberList = Collections.singletonList(MqConfig.getMqNumberNotNull());
        return RetrofitManager.create(GroupRemote.class).insert(group).execute().body().mqNumber;
    }

    /** The notice's row is tapped and the dialog answered with this button. */
    static String answer(RecyclerView list, int row, int button) {
        // Lays the list out so the row exists, taps it, presses the given button in the latest
        // dialog and returns the row's title text.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(row).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(button).performClick();
        return ((TextView) list.getChildAt(row).findViewById(R.id.notify_page_tv_title)).getText().toString();
    }

    static String status(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(row).findViewById(R.id.notify_page_tv_status)).getText().toString();
    }

    @Test
    public void aGroupInvitationOnTheNotificationsPageIsRejectedOrAgreed() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        String peer = TestSupport.newAccount()[0];
        String agreed = groupInvitation(peer);
        String rejected = groupInvitation(peer);

        // Restarts the main screen in system-message mode, which in turn opens the notifications
        // page.
        BribeNixActivity.start(main, MqConfig.INTENT_VALUE_MODE_SYSTEM_MSG);
        next(app, BribeNixActivity.class);
        NotifyPageActivity page = next(app, NotifyPageActivity.class);
        RecyclerView list = page.findViewById(R.id.notify_page_recycler_view);
        // Both invitations must be listed.
        await("the invitations", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Waiting for your answer. Tap to agree or reject.", status(list, 0));
        assertEquals(app.getString(R.string.notify_page_item_title_group_member_request),
                answer(list, 0, DialogInterface.BUTTON_NEGATIVE));
        // Rejecting the first invitation must update its status text.
        await("the rejection shown", () -> status(list, 0).equals(app.getString(R.string.notify_page_item_status_done_reject)));

        answer(list, 1, DialogInterface.BUTTON_POSITIVE);
        await("the agreement shown", () -> status(list, 1).equals(app.getString(R.string.notify_page_item_status_done_agree)));
        // Agreeing must add the group to the app's database.
        await("the group joined, in the app", () -> AppDatabase.getInstance().groupDao().query(agreed) != null);
        // The rejected group must not be saved.
        assertEquals(null, AppDatabase.getInstance().groupDao().query(rejected));
    }
}
