/*
 * Robolectric tests that reach the app's receivers, services, provider and scanner the way the
 * framework would. They send broadcasts, call a scheduled job's service, insert through the
 * content resolver and return activity results. Outcomes are read from the lines the backend
 * printed to TestSupport.console, from the provider, from started-service records, or from
 * EventBus. tearDown clears the static RomPushManager.useRomPush flag before resetting the
 * process, because tests change it.
 */
package com.bribenix.push;

import static com.bribenix.TestSupport.await;
import static com.bribenix.TestSupport.console;
import static com.bribenix.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import com.bribenix.TestSupport;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.activity.DialerActivity;
import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.eventbus.MediaButtonEvent;
import com.bribenix.bribenix_sdk_android.remoteservice.LocalService;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.call.CallActivity;
import com.bribenix.chat.R;
import com.bribenix.qinscan.android.CaptureActivity;
import com.bribenix.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppPreferences;

/**
 * The receivers, services and providers (R1-R13), each reached as Android reaches it: broadcasts
 * sent to the app, a scheduled job, a provider, an activity started for a result.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Set in setUp; used to send broadcasts and read the content resolver, permissions and started
     * services.
     */
    Application app;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // A static flag that tests change; it is cleared so the next test starts with it false.
        RomPushManager.useRomPush = false;
        TestSupport.resetProcess();
    }

    /** Whether the account's push tokens on the stand-in (the last console line it printed of them) match. */
    static boolean tokens(String mq, String tokens) {
        // The stream runs under the console's lock, so it does not overlap any code holding the
        // same lock.
        synchronized (console) {
            String prefix = "Push tokens of " + mq + ": ";
            // Keeps only the last matching line. With no such line the result is "", which never
            // matches, so even an empty token set needs a printed line. For example, "Push tokens
            // of A1: {xiaomi=mi-7}" matches tokens "xiaomi=mi-.*".
            return console.stream().filter(line -> line.startsWith(prefix)).reduce((a, b) -> b)
                    .orElse("").matches(prefix + "\\{" + tokens + "}");
        }
    }

    @Test
    public void onAXiaomiPhoneTheTokenIsUploadedAndLogOutRemovesIt() throws Exception {
        // The manufacturer is set before sign-in, since the app reads it when choosing a push
        // channel.
        ShadowBuild.setManufacturer("Xiaomi");
        BribeNixActivity main = TestSupport.signedIn(app);
        String mq = AppPreferences.getInstance().getMqNumber();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // new int[1] holds a single 0, which equals PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(10384, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[1]);
        await("the Xiaomi token on the server", () -> tokens(mq, "xiaomi=mi-.*"));

        main.bottomTabs.getChildAt(2).performClick();
        TestSupport.idle(300);
        View userTab = main.tabAdapter.getItem(2).getView();
        tap(userTab, R.id.btn_logout);
        TestSupport.confirm();
        // tokens "" requires the last printed line to show empty braces.
        await("the token removed", () -> tokens(mq, ""));
    }

    @Test
    public void oppoVivoAndHuaweiPhonesUploadTheirTokensAndOthersRemoveThem() throws Exception {
        TestSupport.signedIn(app);
        String mq = AppPreferences.getInstance().getMqNumber();
        // Each row pairs a manufacturer with a regex of its expected tokens. The last row expects
        // an empty set.
        String[][] brands = {{"OPPO", ".*oppo=oppo-.*"}, {"vivo", ".*vivo=vivo-.*"}, {"HUAWEI", ".*huawei=hms-.*"}, {"Google", ""}};
        for (String[] brand : brands) {
            ShadowBuild.setManufacturer(brand[0]);
            RomPushManager.useRomPush = false;
            Robolectric.buildActivity(BribeNixActivity.class).setup();
            // A fresh main activity is built for each manufacturer. The flag must become true for
            // the three rows that expect tokens, and stay false for the last row, where brand[1]
            // is empty.
            await(brand[0] + "'s push", () -> tokens(mq, brand[1]) && RomPushManager.useRomPush != brand[1].isEmpty());
        }
    }

    @Test
    public void aClickedCallPushOpensTheIncomingCallScreenAnotherTheChat() throws Exception {
        TestSupport.signedIn(app);
        String caller = TestSupport.newAccount()[0];
        // A clicked push whose JSON has msg_type 7, action user_start_call and the caller as
        // sender is expected to open the call screen.
        Intent click = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("type", "clicked").putExtra("content", "{\"msg_type\":7,\"action\":\"user_start_call\","
                        + "\"timestamp\":" + System.currentTimeMillis() + ",\"sender\":\"" + caller + "\"}");
        app.sendBroadcast(click);
        CallActivity call = TestSupport.next(app, CallActivity.class);
        // The call screen shows the caller's number in MqUtils display form.
        assertEquals(MqUtils.mqNumberToDisplay(caller), ((TextView) call.findViewById(R.id.bribenix_id)).getText().toString());

        // A clicked push through a second action, with msg_type 1 in skipContent, is expected to
        // open the main screen in chat mode.
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.getPackageName())
                .putExtra("type", "clicked").putExtra("skipContent", "{\"msg_type\":1}"));
        assertEquals("chat", TestSupport.next(app, BribeNixActivity.class).getIntent().getStringExtra("mode"));
    }

    @Test
    public void dateChangedDeletesAChatOlderThanTheAutoCleanDaysAndKeepsANewOne() throws Exception {
        TestSupport.signedIn(app);
        String peer = TestSupport.newAccount()[0];
        // The peer is stored as a private contact before the chats are inserted.
        AppDatabase.getInstance().contactDao().replacePrivate(new ContactPO("Peer", peer));
        Chat old = new Chat(peer);
        old.messageText = "old";
        // 40*24*3600 = 3,456,000 fits an int; the 1000L promotes the product to long, giving
        // 3,456,000,000 ms, which is past the int range.
        old.timeStamp -= 40 * 24 * 3600 * 1000L;
        Chat.insert(app.getContentResolver(), old);
        Chat recent = new Chat(peer);
        recent.messageText = "new";
        Chat.insert(app.getContentResolver(), recent);

        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        await("the old chat deleted", () -> messages("old") == 0);
        assertEquals(1, messages("new"));
    }

    int messages(String text) {
        // try-with-resources closes the cursor after counting.
        try (Cursor cursor = Chat.queryMessages(app.getContentResolver(), "message_text=?", new String[]{text})) {
            return cursor.getCount();
        }
    }

    @Test
    public void bootWithATokenStartsLocalServiceARestartWithoutOneDoesNot() throws Exception {
        // Sent before sign-in, when no account token exists, so no service may start.
        app.sendBroadcast(new Intent("com.bribenix.chat.localService"));
        TestSupport.idle(100);
        assertNull(shadowOf(app).getNextStartedService());

        TestSupport.signedIn(app);
        // Drains the services the sign-in recorded, so the next read sees only what the boot
        // broadcast starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the sign-in started
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle(100);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocalService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("restart", false));
    }

    /**
     * Filled by onMediaButton only while this test is registered on the default EventBus.
     */
    final List<MediaButtonEvent> mediaButtonEvents = new ArrayList<>();

    @Subscribe
    public void onMediaButton(MediaButtonEvent event) {
        mediaButtonEvents.add(event);
    }

    @Test
    public void theMediaButtonPostsItsEventOnceForADoublePressWithin300Ms() {
        EventBus.getDefault().register(this);
        long t = SystemClock.uptimeMillis();
        // The timeline is down at t, up at t+100, down at t+200 and up at t+250. The second press
        // follows the first by 200 ms, within 300, so a single event is expected.
        for (long at : new long[]{t, t + 100, t + 200, t + 250}) {
            int action = at == t || at == t + 200 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP;
            // Sent as an ordered broadcast, with a short idle between events so each is handled
            // before the next.
            app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(at, at, action, KeyEvent.KEYCODE_HEADSETHOOK, 0)), null);
            TestSupport.idle(20);
        }
        // Unregistered before asserting, so later posts cannot change the count.
        EventBus.getDefault().unregister(this);
        assertEquals(1, mediaButtonEvents.size());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, mediaButtonEvents.get(0).keycode);
    }

    @Test
    public void theScheduledJobStartsLocalServiceAgain() throws Exception {
        TestSupport.signedIn(app);
        // Takes the first pending job scheduled during sign-in.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the sign-in started
        }
        // The job's service class is loaded by the name in JobInfo and created through
        // Robolectric, then onStartJob is called directly with null parameters.
        JobService service = (JobService) Robolectric.buildService(Class.forName(job.getService().getClassName())
                .asSubclass(JobService.class)).create().get();
        service.onStartJob(null);
        assertEquals(LocalService.ACTION_ALARM, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void scanningTheProfileQrCodeFillsTheDialerWithItsNumber() throws Exception {
        String peer = TestSupport.newAccount()[0];
        // Opens the dialer with 1 and an empty list; its right button then opens the scanner once
        // the camera permission is granted.
        DialerActivity.startCreateGroup(TestSupport.signedIn(app), 1, new ArrayList<>());
        DialerActivity dialer = TestSupport.next(app, DialerActivity.class);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(dialer, R.id.right);
        CaptureActivity capture = TestSupport.next(app, CaptureActivity.class);
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // The fake surface holder never reports creation by itself, so each callback is called by
        // hand to let the capture screen start its camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera.Size size = capture.camera.getParameters().getPreviewSize();
        Bitmap code = Utils.generateQrCode(app, peer);
        // A YUV 4:2:0 preview frame: width*height luminance bytes followed by half that many
        // chroma bytes. A 640x480 preview gives 460,800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 255 makes the whole luminance plane white around the code.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The red channel of each code pixel is written into the luminance plane, offset
                // 20 pixels right and down. The code plus the offset must fit inside the preview
                // size.
                frame[(y + 20) * size.width + x + 20] = (byte) Color.red(code.getPixel(x, y));
            }
        }
        shadowOf(capture.camera).invokePreviewCallback(frame);
        await("the code decoded", capture::isFinishing);
        // Passes the capture screen's result code and intent back to the dialer as its activity
        // result.
        shadowOf(dialer).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(peer, ((EditText) dialer.findViewById(R.id.dialer_input)).getText().toString());
    }

    @Test
    public void lowMemoryDeletesTheMediaOfOldMessagesOnly() throws Exception {
        TestSupport.signedIn(app);
        // One image is 40 days old and one is current; only the old one should be deleted.
        File old = image(40), recent = image(0);
        app.sendBroadcast(new Intent("com.sellevia.wt.lowmemory"));
        await("the old image deleted", () -> !old.exists());
        // After the old file goes, a short idle gives the cleanup time to finish before the recent
        // file is checked.
        TestSupport.idle(200);
        assertTrue(recent.exists());
    }

    /** An image message received days ago, with its file. */
    File image(int days) throws Exception {
        Chat chat = new Chat("A1000000");
        chat.messageType = "image";
        // A temporary file under the app's files directory is the message's media, so deletion can
        // be seen by exists().
        chat.mediaPath = File.createTempFile("image", ".jpg", app.getFilesDir()).getPath();
        chat.timeStamp -= days * 24 * 3600 * 1000L;
        Chat.insert(app.getContentResolver(), chat);
        return new File(chat.mediaPath);
    }
}
