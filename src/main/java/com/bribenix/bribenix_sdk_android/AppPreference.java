/*
 * Keeps the SDK's login, push and unread state in one private SharedPreferences file named "app",
 * behind a process-wide singleton. init must run once before getInstance, which otherwise throws.
 * Each stored value has a save/get pair. String setters write the value or, mostly, remove the key
 * on null, and getters return null, false or the installed version code when a key is absent.
 * Token, push URL, broker id, subscribers, MQ number and last token are written with commit(),
 * which blocks until the file is written. The other values use apply(), which updates memory at
 * once and writes to disk later.
 */
package com.bribenix.bribenix_sdk_android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bribenix.bribenix_sdk_android.utils.Utils;

public class AppPreference {


    private final static String SHARED_PREFERENCE_NAME = "app";
    public final static String KEY_TOKEN = "token";
    public final static String KEY_PUSH_URL = "pushUrl";
    public final static String KEY_BROKER_ID = "brokerId";
    public final static String KEY_SUBSCRIBERS = "subscribers";
    public final static String KEY_MQ_NUMBER = "mqNumber";
    private static final String KEY_FIRST_MQ_NUMBER = "firstMqNumber";
    private static final String KEY_LAST_MQ_NUMBER = "lastMqNumber";
    public static final String KEY_LAST_TOKEN = "last_token";
    private static final String KEY_CHAT_LIST_UNREAD = "chatlist_unread";
    private static final String KEY_MISSED_CALL_UNREAD = "missed_call_unread";
    private static final String KEY_LATEST_VERSION = "latest_version";
    private static final String KEY_SUPPORT_PUSH = "supportPush";
    private static final String KEY_PUSH_PAUSED = "pushPaused";


    /**
     * Set once by init and read by getInstance. It is volatile so a thread that sees it non-null
     * also sees the fields the constructor assigned.
     */
    private static volatile AppPreference instance;
    private final Application application;
    private final SharedPreferences sharedPreferences;


    /*
     * constructor is private
     */
    private AppPreference(Context context) {
        // The cast assumes the application context is an Application; any other Context type fails
        // here with ClassCastException.
        application = (Application) context.getApplicationContext();
        sharedPreferences = application.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }


    /**
     * Throws IllegalArgumentException until init has created the instance.
     */
    public static AppPreference getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("Please call init in application first");
        }
        return instance;
    }


    /**
     * Creates the instance only while none exists. Later calls keep the first instance and ignore
     * their context.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (AppPreference.class) {
                instance = new AppPreference(context);
            }
        }
    }


    public Application getApplication() {
        return application;
    }


    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }


    /**
     * commit() returns whether the write succeeded, and that result is discarded. A null value
     * removes the key, so getTokenOrNull then returns null.
     */
    public void saveTokenAsync(String value) {
        if (value != null) {
            sharedPreferences.edit().putString(KEY_TOKEN, value).commit();
        } else {
            sharedPreferences.edit().remove(KEY_TOKEN).commit();
        }
    }


    public String getTokenOrNull() {
        return sharedPreferences.getString(KEY_TOKEN, null);
    }


    public void savePushUrlAsync(String value) {
        if (value != null) {
            sharedPreferences.edit().putString(KEY_PUSH_URL, value).commit();
        } else {
            sharedPreferences.edit().remove(KEY_PUSH_URL).commit();
        }
    }


    public String getPushUrlOrNull() {
        return sharedPreferences.getString(KEY_PUSH_URL, null);
    }


    public void saveBrokerIdAsync(String value) {
        if (value != null) {
            sharedPreferences.edit().putString(KEY_BROKER_ID, value).commit();
        } else {
            sharedPreferences.edit().remove(KEY_BROKER_ID).commit();
        }
    }


    public String getBrokerIdOrNull() {
        return sharedPreferences.getString(KEY_BROKER_ID, null);
    }


    public void saveSubscribersAsync(String value) {
        if (value != null) {
            sharedPreferences.edit().putString(KEY_SUBSCRIBERS, value).commit();
        } else {
            sharedPreferences.edit().remove(KEY_SUBSCRIBERS).commit();
        }
    }


    public String getSubscribersOrNull() {
        return sharedPreferences.getString(KEY_SUBSCRIBERS, null);
    }


    public void saveMqNumberAsync(String value) {
        if (value != null) {
            sharedPreferences.edit().putString(KEY_MQ_NUMBER, value).commit();
        } else {
            sharedPreferences.edit().remove(KEY_MQ_NUMBER).commit();
        }
    }


    public String getMqNumberOrNull() {
        return sharedPreferences.getString(KEY_MQ_NUMBER, null);
    }


    /**
     * Unlike the other string setters, null is ignored here rather than removing the key, so this
     * method never clears a stored first number.
     */
    public void saveFirstMqNumberAsync(String value) {
        if (value != null) {
            sharedPreferences.edit().putString(KEY_FIRST_MQ_NUMBER, value).apply();
        }
    }


    public String getFirstMqNumberOrNull() {
        return sharedPreferences.getString(KEY_FIRST_MQ_NUMBER, null);
    }


    /**
     * Uses apply(), so a read right after this call sees the new value even though the disk write
     * may not have finished.
     */
    public void saveLastMqNumberAsync(String value) {
        if (value != null) {
            sharedPreferences.edit().putString(KEY_LAST_MQ_NUMBER, value).apply();
        } else {
            sharedPreferences.edit().remove(KEY_LAST_MQ_NUMBER).apply();
        }
    }


    public String getLastMqNumberOrNull() {
        return sharedPreferences.getString(KEY_LAST_MQ_NUMBER, null);
    }


    /**
     * Filled by MqConfig.setMqNumber at logout with the token that is cleared at the same moment.
     */
    public void saveLastTokenAsync(String value) {
        if (value != null) {
            sharedPreferences.edit().putString(KEY_LAST_TOKEN, value).commit();
        } else {
            sharedPreferences.edit().remove(KEY_LAST_TOKEN).commit();
        }
    }


    public String getLastTokenOrNull() {
        return sharedPreferences.getString(KEY_LAST_TOKEN, null);
    }


    /**
     * This flag and the other boolean flags read as false when never saved.
     */
    public void saveChatListUnreadAsync(boolean unread) {
        sharedPreferences.edit().putBoolean(KEY_CHAT_LIST_UNREAD, unread).apply();
    }


    public boolean chatListHasUnread() {
        return sharedPreferences.getBoolean(KEY_CHAT_LIST_UNREAD, false);
    }


    public void saveUnreadMissedCallAsync(boolean unread) {
        sharedPreferences.edit().putBoolean(KEY_MISSED_CALL_UNREAD, unread).apply();
    }


    public boolean hasUnreadMissedCall() {
        return sharedPreferences.getBoolean(KEY_MISSED_CALL_UNREAD, false);
    }


    /**
     * Stores the version only when it is newer than the installed version code. For example, with
     * installed 12, saving 12 stores nothing and saving 13 stores 13.
     */
    public void saveLatestVersion(int version) {
        if (version > Utils.getVersionCode(application)) {
            sharedPreferences.edit().putInt(KEY_LATEST_VERSION, version).apply();
        }
    }


    /**
     * With nothing stored, returns the installed version code, so a caller comparing against it
     * sees no newer version.
     */
    public int getLatestVersion() {
        return sharedPreferences.getInt(KEY_LATEST_VERSION, Utils.getVersionCode(application));
    }


    public void setPushSupported(boolean supported) {
        sharedPreferences.edit().putBoolean(KEY_SUPPORT_PUSH, supported).apply();
    }


    public boolean isPushSupported() {
        return sharedPreferences.getBoolean(KEY_SUPPORT_PUSH, false);
    }


    public void setPushPaused(boolean paused) {
        sharedPreferences.edit().putBoolean(KEY_PUSH_PAUSED, paused).apply();
    }


    public boolean isPushPaused() {
        return sharedPreferences.getBoolean(KEY_PUSH_PAUSED, false);
    }
}
