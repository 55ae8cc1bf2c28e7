package com.bribenix;

import androidx.lifecycle.ViewModelProvider;

import com.bribenix.bribenix_sdk_android.AppDatabase;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new Application for every test in one JVM, while the app keeps per-process
 * singletons; this forgets them after a test, as a new process would.
 */
public final class TestSupport {

    static final String[] SINGLETONS = {
            "unnamed.AppPreferences",
            "com.bribenix.bribenix_sdk_android.AppPreference",
            "com.bribenix.bribenix_sdk_android.utils.SharedPreferenceUtils",
    };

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
