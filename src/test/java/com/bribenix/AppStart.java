package com.bribenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bribenix.activity.BribeNixActivity;
import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.remoteservice.LocalService;
import com.bribenix.chat.R;
import com.bribenix.user.LoginActivity;
import com.bribenix.user.RegisterCompleteActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the backend stand-in, then runs the app under Robolectric as
 * Android would (the manifest's Application, then its MAIN/LAUNCHER activity), printing the texts
 * of every screen it reaches and writing a PNG of each under target/screens/. Where a screen waits
 * for the user it does what a new user does: agrees, allows the permissions asked for, registers
 * with the SMS code the stand-in prints, sets a password, opens each tab, logs out and in again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    int shots;

    @BeforeClass
    public static void startServers() {
        TestSupport.server();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        for (int screen = 0; screen < 4 && activity != null; screen++) {
            TestSupport.idle(300);
            show(activity);
                Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(dialog);
                Button agree = dialog instanceof AlertDialog
                        ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                        : ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                System.out.println(">> taps \"" + agree.getText() + "\"");
                agree.performClick();
                TestSupport.idle(100);
            }
            String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                    : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            if (asked != null) {
                System.out.println(">> allows " + String.join(", ", asked));
                shadowOf(app).grantPermissions(asked);
                int[] granted = new int[asked.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, granted);
            }
            activity = TestSupport.next(app);
            if (activity instanceof LoginActivity) {
                break;
            }
        }
        newUser((LoginActivity) activity);
    }

    /** What a new user does next: registers with the SMS code, sets a password, looks at the tabs, logs out and in. */
    void newUser(LoginActivity login) throws Exception {
        show(login);
        String phone = "13900000001";
        System.out.println(">> taps \"" + login.getString(R.string.login_go_register) + "\"");
        TestSupport.tap(login, R.id.go_register);
        Activity sms = TestSupport.next(login.getApplication());
        TestSupport.type(sms, R.id.et_mobile, phone);
        TestSupport.tap(sms, R.id.btn_get_code);
        TestSupport.await("the SMS", () -> TestSupport.console.stream().anyMatch(l -> l.startsWith("SMS code for " + phone)));
        TestSupport.type(sms, R.id.et_sms_code, TestSupport.smsCode(phone));
        show(sms);
        TestSupport.tap(sms, R.id.next_btn);
        RegisterCompleteActivity done = (RegisterCompleteActivity) TestSupport.next(login.getApplication());
        show(done);
        TestSupport.tap(done, R.id.action_btn);
        Activity password = TestSupport.next(login.getApplication());
        TestSupport.type(password, R.id.et_password, "abc123");
        TestSupport.type(password, R.id.et_password_confirm, "abc123");
        show(password);
        TestSupport.tap(password, R.id.next_btn);
        BribeNixActivity main = (BribeNixActivity) TestSupport.next(login.getApplication());
        LocalService chat = chatService(main.getApplication(), null);
        TestSupport.await("the chat service connected", () -> TestSupport.broadcast(main.getApplication(), "com.bribenix.mqtt.connected"));
        System.out.println("== chat service connected to " + AppPreference.getInstance().getPushUrlOrNull());
        for (int tab = 0; tab < 3; tab++) {
            main.bottomTabs.getChildAt(tab).performClick();
            TestSupport.idle(300);
            show(main);
        }
        System.out.println(">> logs out");
        TestSupport.tap(main.tabAdapter.getItem(2).getView(), R.id.btn_logout);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(300);
        chatService(main.getApplication(), chat);
        login = (LoginActivity) TestSupport.next(login.getApplication());
        TestSupport.type(login, R.id.login_et_password, "abc123");
        show(login);
        System.out.println(">> logs in again as " + done.mqNumber);
        TestSupport.tap(login, R.id.login_btn);
        show(TestSupport.next(login.getApplication()));
    }

    /** Runs what the app asked of its chat service, as Android would: creates it, or hands a running one the intent. */
    static LocalService chatService(Application app, LocalService running) {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!LocalService.class.getName().equals(started.getComponent().getClassName()));
        if (running == null) {
            return Robolectric.buildService(LocalService.class, started).create().startCommand(0, 1).get();
        }
        running.onStartCommand(started, 0, 2);
        System.out.println("== chat service told: account \"" + started.getStringExtra("mqNumber") + "\"");
        return running;
    }

    void show(Object screen) throws IOException {
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : ((Dialog) screen).getWindow().getDecorView();
        String name = screen.getClass().getSimpleName();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== screen " + name + ": " + String.join(" | ", texts));
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("user.dir"), "target/screens/" + (++shots) + "-" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   png " + out);
    }

    static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            texts.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
