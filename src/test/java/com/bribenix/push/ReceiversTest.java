package com.bribenix.push;

import static com.bribenix.TestSupport.await;
import static com.bribenix.TestSupport.console;
import static com.bribenix.TestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.bribenix.TestSupport;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import unnamed.AppPreferences;

/**
 * The receivers, services and providers (R1-R13), each reached as Android reaches it: broadcasts
 * sent to the app, a scheduled job, a provider, an activity started for a result.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    Application app;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        RomPushManager.useRomPush = false;
        TestSupport.resetProcess();
    }

    /** The console line the stand-in prints after a push token change of the account. */
    static boolean tokens(String mq, String tokens) {
        synchronized (console) {
            return console.stream().anyMatch(line -> line.matches("Push tokens of " + mq + ": \\{" + tokens + "}"));
        }
    }

    @Test
    public void onAXiaomiPhoneTheTokenIsUploadedAndLogOutRemovesIt() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        BribeNixActivity main = TestSupport.signedIn(app);
        String mq = AppPreferences.getInstance().getMqNumber();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.onRequestPermissionsResult(10384, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[1]);
        await("the Xiaomi token on the server", () -> tokens(mq, "xiaomi=mi-.*"));

        main.bottomTabs.getChildAt(2).performClick();
        TestSupport.idle(300);
        View userTab = main.tabAdapter.getItem(2).getView();
        tap(userTab, R.id.btn_logout);
        TestSupport.confirm();
        await("the token removed", () -> tokens(mq, ""));
    }
}
