package com.bribenix.chat;

import static com.bribenix.TestSupport.await;
import static com.bribenix.TestSupport.idle;
import static com.bribenix.TestSupport.next;
import static com.bribenix.TestSupport.tap;
import static com.bribenix.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.TestSupport;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.bribenix_sdk_android.chat.Chat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    @After
    public void tearDown() {
        TestSupport.resetProcess();
    }

    /** A message from the peer as the chat service stores it. */
    Chat received(String peer, String type, String text) {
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
        idle(500);
        RecyclerView list = main.findViewById(R.id.chat_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        return next(app, ChatActivity.class);
    }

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
    public void chatListOpensTheChatAndATextIsSent() throws Exception {
        BribeNixActivity main = TestSupport.signedIn(app);
        String peer = TestSupport.newAccount()[0];
        received(peer, "text", "hello there");

        ChatActivity chat = openFromList(main);
        await("the received text", () -> texts(chat.chatList).contains("hello there"));

        tap(chat, R.id.voice_text_toggle);
        type(chat, R.id.input, "hi back");
        tap(chat, R.id.button_send);
        await("the sent text", () -> texts(chat.chatList).contains("hi back"));
        Chat sent = Chat.getLastByToken(resolver, peer);
        assertEquals("out", sent.type);
        assertEquals("hi back", sent.messageText);
    }
}
