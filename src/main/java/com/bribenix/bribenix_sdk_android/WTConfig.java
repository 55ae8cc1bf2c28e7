/*
 * Reads and writes per-user auto-play and auto-clean settings through SharedPreferenceUtils, and
 * reads a global do-not-disturb setting. It also names the action strings for received messages,
 * push requests, call setup and withdrawal. formatAutoCleanValue snaps any integer onto the fixed
 * choices 7, 30, 90, 180 and 365.
 */
package com.bribenix.bribenix_sdk_android;

import android.content.Context;
import android.provider.Settings;

import com.bribenix.bribenix_sdk_android.utils.SharedPreferenceUtils;

public class WTConfig {

    /**
     * Returned by getAutoClean when nothing is stored; it is also the value formatAutoCleanValue
     * falls back to.
     */
    private static final int FALLBACK_AUTO_CLEAN_VALUE = 30;

    public static final String KEY_AUTO_PLAY = "auto_play";
    public static final String KEY_AUTO_CLEAN = "auto_clean";
    public static final String KEY_NODISTURB_MODE = "nodisturb_mode_silent";

    public static final String ACTION_MQTT_MSG_RECEIVED = "msg_received";

    public static final String ACTION_REQUEST_PUSH = "request_push";
    public static final String ACTION_PREPARE_CALL = "prepare_call";
    public static final String ACTION_PREPARE_CALL_2 = "prepare_call_2";
    public static final String ACTION_READY_FOR_CALL = "ready_for_call";
    public static final String ACTION_USER_START_CALL = "user_start_call";
    public static final String ACTION_USER_CANCEL_CALL = "user_cancel_call";
    public static final String ACTION_WITHDRAW = "withdraw";

    public static boolean isAutoPlayEnabled() {
        return SharedPreferenceUtils.getInstance().getBoolean(KEY_AUTO_PLAY, false);
    }

    public static void setAutoPlay(boolean autoPlay) {
        SharedPreferenceUtils.getInstance().putBoolean(KEY_AUTO_PLAY, autoPlay);
    }

    public static int getAutoClean() {
        return SharedPreferenceUtils.getInstance().getInt(KEY_AUTO_CLEAN, FALLBACK_AUTO_CLEAN_VALUE);
    }

    public static void setAutoClean(int autoCleanProperty) {
        SharedPreferenceUtils.getInstance().putInt(KEY_AUTO_CLEAN, autoCleanProperty);
    }

    public static boolean isNoDisturbEnabled(Context context) {
        // Reads a global Settings key. An absent key counts as 0, and only the exact value 1 means
        // enabled.
        return Settings.Global.getInt(context.getContentResolver(), KEY_NODISTURB_MODE, 0) == 1;
    }

    /**
     * Rounds up to the next allowed step: 1–7 gives 7, 8–30 gives 30, 31–90 gives 90, 91–180 gives
     * 180 and 181–365 gives 365. Zero, negatives and anything above 365 become 30; for example, 45
     * gives 90 and 400 gives 30.
     */
    public static int formatAutoCleanValue(int value) {
        int autoCleanValue;
        if (value > 0 && value <= 7) {
            autoCleanValue = 7;
        } else if (7 < value && value <= 30) {
            autoCleanValue = 30;
        } else if (30 < value && value <= 90) {
            autoCleanValue = 90;
        } else if (90 < value && value <= 180) {
            autoCleanValue = 180;
        } else if (180 < value && value <= 365) {
            autoCleanValue = 365;
        } else {
            autoCleanValue = 30;
        }
        return autoCleanValue;
    }
}
