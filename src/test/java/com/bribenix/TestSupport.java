package com.bribenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.bribenix.activity.BribeNixActivity;
import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.bribenix_sdk_android.feature.user.UserRemote;
import com.bribenix.bribenix_sdk_android.model.query.info.SetPwdQuery;
import com.bribenix.bribenix_sdk_android.model.query.user.RegisterQuery;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.bribenix.chat.R;
import com.bribenix.user.LoginActivity;
import com.bribenix.stubserver.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.time.Duration;

import unnamed.AppPreferences;

/**
 * Robolectric makes a new Application for every test in one JVM, while the app keeps per-process
 * singletons; this forgets them after a test, as a new process would.
 */
public final class TestSupport {

    /**
     * Each class listed here must have a static field named "instance"; clear throws
     * IllegalStateException if the class or field is gone, which fails the test's teardown.
     */
    static final String[] SINGLETONS = {
            "unnamed.AppPreferences",
            "com.bribenix.bribenix_sdk_android.AppPreference",
            "com.bribenix.bribenix_sdk_android.utils.SharedPreferenceUtils",
            "com.bribenix.bribenix_sdk_android.arch.viewmodel.SharedViewModelFactory",
            "com.bribenix.MqUpgradeManager",
            "com.bribenix.bribenix_sdk_android.feature.app.AppStore",
    };

    /**
     * Shared by every test in the JVM and never stopped here.
     */
    static BackendServer server;

    /** What the stand-in prints: its SMS codes ("SMS code for PHONE: CODE") and the requests it served. */
    public static final List<String> console = Collections.synchronizedList(new ArrayList<>());

    /** Starts the backend stand-in once (on a free port) and points the app's server setting at it. */
    public static BackendServer server() {
        if (server == null) {
            PrintStream out = System.out;
            System.setOut(new PrintStream(out, true) {
                @Override
                public void println(String line) {
                    console.add(line);
                    super.println(line);
                }
            });
            // Port 0 lets the system pick a free port.
            server = BackendServer.start(0);
            System.setProperty("bribenix.server", server.baseUrl());
        }
        return server;
    }

    /** Lets the main looper and the app's background threads run for about ms milliseconds. */
    public static void idle(long ms) {
        // Runs in 20 ms steps, rounded up: idle(30) runs two steps, 40 ms, and zero or less does
        // nothing. The sleep lets background threads run, and idleFor moves the main looper's
        // clock by the same amount.
        for (long t = 0; t < ms; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits up to about 5 s for the next activity the app starts, and starts it as Android would. */
    public static Activity next(Application app) {
        // Makes 250 tries of about 20 ms each, then returns null when nothing started.
        for (int i = 0; i < 250; i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            // An intent with no component is resolved through the package manager; one that
            // resolves to nothing has already been taken off the queue, so it is passed over.
            android.content.pm.ResolveInfo target = started == null || started.getComponent() != null ? null
                    : app.getPackageManager().resolveActivity(started, 0);
            if (started != null && (started.getComponent() != null || target != null)) {
                String cls = target == null ? started.getComponent().getClassName() : target.activityInfo.name;
                try {
                    return Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), started).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            idle(20);
        }
        return null;
    }

    /** Starts the app from its launcher activity as a new user does (agrees, allows) and returns the login screen. */
    public static LoginActivity start(Application app) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // The agreement dialog comes first, and the permission request is read only after it is
        // accepted.
        confirm();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // A zeroed array grants every permission asked for, since PERMISSION_GRANTED is 0; the
        // request code is the one the splash itself used.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        return next(app, LoginActivity.class);
    }

    /** Logs in on the login screen and returns the main screen. */
    public static BribeNixActivity logIn(LoginActivity login, String mq, String password) {
        type(login, R.id.login_et_username, mq);
        type(login, R.id.login_et_password, password);
        // performClick toggles the box, so this assumes it starts unticked.
        login.agreeCheck.performClick();
        tap(login, R.id.login_btn);
        return loggedIn(login.getApplication(), mq);
    }

    /** Checks that the main screen opened with a session for the account. */
    public static BribeNixActivity loggedIn(Application app, String mq) {
        BribeNixActivity main = next(app, BribeNixActivity.class);
        assertEquals(mq, AppPreferences.getInstance().getMqNumber());
        assertNotNull(AppPreferences.getInstance().getToken());
        return main;
    }

    /** A new account on the stand-in (a new phone number, a password); returns {account number, password}. */
    public static String[] newAccount() throws IOException {
        // The number is "139" and eight digits; for example, 12345 gives 13900012345.
        String phone = String.format("139%08d", new Random().nextInt(100_000_000));
        return new String[]{account(phone, "abc123"), "abc123"};
    }

    /** From the app's start, logs a new account in; returns the main screen. */
    public static BribeNixActivity signedIn(Application app) throws Exception {
        String[] account = newAccount();
        return logIn(start(app), account[0], account[1]);
    }

    /** Taps the positive button of the dialog on screen. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    /** The next activity the app starts, which must be of the expected class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Application app, Class<T> expected) {
        Activity next = next(app);
        assertTrue("expected " + expected.getSimpleName() + ", opened " + next, expected.isInstance(next));
        idle(300);
        return (T) next;
    }

    /** An account with this phone and password, made on the stand-in as the app registers one. */
    public static String account(String phone, String password) throws IOException {
        UserRemote remote = RetrofitManager.create(UserRemote.class);
        remote.getSmsCode(phone).execute();
        String mq = remote.register(new RegisterQuery(phone, smsCode(phone))).execute().body().user.mqNumber;
        assertEquals(0, remote.setPwd(new SetPwdQuery(mq, password)).execute().body().code);
        return mq;
    }

    /** The latest code the stand-in sent to the phone, read from its console as a user reads the SMS. */
    public static String smsCode(String phone) {
        String prefix = "SMS code for " + phone + ": ";
        synchronized (console) {
            for (int i = console.size() - 1; i >= 0; i--) {
                if (console.get(i).startsWith(prefix)) {
                    return console.get(i).substring(prefix.length());
                }
            }
        }
        throw new AssertionError("no SMS to " + phone);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        tap(screen.getWindow().getDecorView(), id);
    }

    public static void tap(View root, int id) {
        View button = root.findViewById(id);
        // performClick would run a disabled view's listener too; the assertion keeps taps to what
        // a user could do.
        assertTrue("cannot tap a disabled " + root.getResources().getResourceEntryName(id), button.isEnabled());
        button.performClick();
        idle(500);
    }

    /** Lets the app work until done (about 15 s at most, for a loaded machine): the stand-in answers on other threads. */
    public static void await(String what, BooleanSupplier done) {
        // 750 rounds of 20 ms is about 15 s.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            idle(20);
        }
        assertTrue("waited in vain for " + what, done.getAsBoolean());
    }

    /** Whether the app sent a broadcast with this action; the chat service sends them from its own threads, so no iterator. */
    public static boolean broadcast(Application app, String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = 0; i < sent.size(); i++) {
            Intent intent = sent.get(i);
            if (intent != null && action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters: pending replies settle, then the database closes, then the singletons that
     * could reopen it or hold it are dropped.
     */
    public static void resetProcess() {
        // Replies still under way land before the database closes, as they would before a process ends.
        idle(300);
        AppDatabase.destroy();
        for (String name : SINGLETONS) {
            clear(name, "instance");
        }
        // The shared AndroidViewModelFactory holds the previous test's Application.
        clear(ViewModelProvider.AndroidViewModelFactory.class.getName(), "sInstance");
        // The binding to the chat service: a new process binds anew.
        for (String field : new String[]{"mInstance", "mService", "mCallback"}) {
            clear("com.bribenix.bribenix_sdk_android.chat.ChatServiceManager", field);
        }
        // Linphone as the services left it.
        clear("org.linphone.LinphoneService", "sInstance");
        clear("org.linphone.LinphoneContext", "sInstance");
        // FileProvider keeps the paths it resolved, under the last test's files directory.
        try {
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Works on static fields only, since set is given no object.
     */
    static void clear(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
