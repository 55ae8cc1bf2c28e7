package com.bribenix.bribenix_sdk_android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide holder of one named preferences file; init must run (from Application startup)
 * before getInstance is used for reading or writing.
 */
public class SharedPreferenceUtils {

    /**
     * Volatile so that the double-checked creation in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SharedPreferenceUtils instance;

    /**
     * Null until init runs; any getter or putter called before then throws NullPointerException.
     */
    private SharedPreferences preferences;

    public static SharedPreferenceUtils getInstance() {
        if (instance == null) {
            synchronized (SharedPreferenceUtils.class) {
                if (instance == null) {
                    instance = new SharedPreferenceUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the private preferences file with this name; a later call switches to the new file.
     */
    public static void init(Context context, String name) {
        getInstance().preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Written synchronously with commit, so the value is on disk when this returns.
     */
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        // As with putBoolean, commit blocks the calling thread until the write is done.
        preferences.edit().putInt(key, value).commit();
    }
}
