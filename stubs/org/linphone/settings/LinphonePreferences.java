/*
 * Stand-in for linphone-android's org.linphone.settings.LinphonePreferences (the linphone app's
 * settings, not served): only the settings the app reads, kept in the shared preferences file
 * "linphone_preferences" and read with linphone's defaults.
 */
package org.linphone.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class LinphonePreferences {
    private static final String PREFS_NAME = "linphone_preferences";
    private static LinphonePreferences sInstance;

    private Context mContext;

    public static synchronized LinphonePreferences instance() {
        if (sInstance == null) {
            sInstance = new LinphonePreferences();
        }
        return sInstance;
    }

    private LinphonePreferences() {
    }

    public void setContext(Context c) {
        mContext = c;
    }

    public boolean isDebugEnabled() {
        return getBoolean("debug", false);
    }

    public boolean useJavaLogger() {
        return getBoolean("java_logger", false);
    }

    /**
     * Whether a call with running streams stays shown in a floating overlay while the call screen
     * is in the background.
     */
    public boolean isOverlayEnabled() {
        return getBoolean("display_overlay", false);
    }

    /** Class name of the activity shown for an incoming call. */
    public String getActivityToLaunchOnIncomingReceived() {
        String defaultActivity = "com.bribenix.call.CallActivity";
        if (mContext == null) {
            return defaultActivity;
        }
        return prefs().getString("incoming_call_activity", defaultActivity);
    }

    public void destroy() {
        mContext = null;
        sInstance = null;
    }

    /**
     * With no context set, this stub gives the default for every key. It reads shared preferences,
     * where linphone reads the core's config.
     */
    private boolean getBoolean(String key, boolean defaultValue) {
        if (mContext == null) {
            return defaultValue;
        }
        return prefs().getBoolean(key, defaultValue);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
