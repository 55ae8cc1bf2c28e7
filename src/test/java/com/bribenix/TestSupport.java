package com.bribenix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.bribenix.bribenix_sdk_android.AppDatabase;
import com.bribenix.stubserver.BackendServer;

import org.robolectric.Robolectric;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.time.Duration;

/**
 * Robolectric makes a new Application for every test in one JVM, while the app keeps per-process
 * singletons; this forgets them after a test, as a new process would.
 */
public final class TestSupport {

    static final String[] SINGLETONS = {
            "unnamed.AppPreferences",
            "com.bribenix.bribenix_sdk_android.AppPreference",
            "com.bribenix.bribenix_sdk_android.utils.SharedPreferenceUtils",
            "com.bribenix.bribenix_sdk_android.arch.viewmodel.SharedViewModelFactory",
    };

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
            server = BackendServer.start(0);
            System.setProperty("bribenix.server", server.baseUrl());
        }
        return server;
    }

    /** Lets the main looper and the app's background threads run for about ms milliseconds. */
    public static void idle(long ms) {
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
        for (int i = 0; i < 250; i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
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
        assertTrue("cannot tap a disabled " + root.getResources().getResourceEntryName(id), button.isEnabled());
        button.performClick();
        idle(500);
    }

    /** Lets the app work until done (about 5 s at most): the stand-in answers on other threads. */
    public static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle(20);
        }
        assertTrue("waited in vain for " + what, done.getAsBoolean());
    }

    public static void resetProcess() {
        AppDatabase.destroy();
        for (String name : SINGLETONS) {
            clear(name, "instance");
        }
        clear(ViewModelProvider.AndroidViewModelFactory.class.getName(), "sInstance");
    }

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
