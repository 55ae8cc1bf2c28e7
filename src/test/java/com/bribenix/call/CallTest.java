package com.bribenix.call;

import static com.bribenix.TestSupport.await;
import static com.bribenix.TestSupport.idle;
import static com.bribenix.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bribenix.TestSupport;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.core.Call;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.LinkedHashMap;
import java.util.Map;

/** Calls from the app's start: the dialer, placing and taking calls, the call screen, the call log. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    Application app;
    final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        TestSupport.resetProcess();
    }

    /** Runs the services the app started, as Android would (LocalService, then linphone). */
    void runServices() throws Exception {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String cls = started.getComponent() != null ? started.getComponent().getClassName()
                    : app.getPackageManager().resolveService(started, 0).serviceInfo.name;
            ServiceController<? extends Service> service = services.get(cls);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), started).create();
                services.put(cls, service);
            }
            service.withIntent(started).startCommand(0, 0);
        }
    }

    /** The calls in the call log (the chat provider's "call" rows), newest first: {type, status, errReason, duration}. */
    String[][] callLog() {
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

    @Test
    public void incomingCallIsAnsweredAndEnded() throws Exception {
        TestSupport.signedIn(app);
        runServices();
        String peer = TestSupport.newAccount()[0];
        LinphoneManager.getCore().remoteInvite(peer);
        CallActivity screen = TestSupport.next(app, CallActivity.class);
        assertEquals(View.VISIBLE, screen.incomingCallActions.getVisibility());
        tap(screen, R.id.answer_call);
        assertEquals(View.VISIBLE, screen.microLayout.getVisibility());
        idle(1100);
        tap(screen, R.id.hang_up);
        await("the call screen to close", screen::isFinishing);
        String[] row = callLog()[0];
        assertEquals("in", row[0]);
        assertEquals("" + Call.Status.Success.toInt(), row[1]);
    }
}
