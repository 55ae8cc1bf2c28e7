/*
 * Holds the chat SDK's shared constants (broadcast actions, intent extras, broker topic prefixes)
 * and static helpers that move the MQ number and user profile between AppPreference, ChatConfig
 * and WTConfig. setMqNumber is the login/logout switch: a non-null number is stored, while null
 * clears session state and announces logout, and both paths then broadcast the number. Profile
 * settings travel as a JSON string with three keys, which saveUserProfile reads and
 * getUserProfileStr writes. Every helper that touches AppPreference needs AppPreference.init to
 * have run first.
 */
package com.bribenix.bribenix_sdk_android;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.chat.ChatConfig;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;

public class MqConfig {

    public static final boolean USE_DEBUG_SERVER = false;

    public static final String INTENT_ACTION_MAIN = "com.bribenix.chat.MAIN";
    public static final String INTENT_ACTION_MAIN_LAUNCH = "com.bribenix.chat.intermediate";
    public static final String INTENT_ACTION_SAVE_MQ_NUMBER = "com.bribenix.chat.mqNumber";
    public static final String INTENT_ACTION_MQ_LOGOUT = "com.bribenix.chat.logout";
    public static final String INTENT_ACTION_SET_VOICE_ROUTER = "com.bribenix.chat.voiceRouter";
    public static final String INTENT_ACTION_MQ_SERVICE = "com.bribenix.chat.localService";
    public static final String INTENT_EXTRA_MQ_NUMBER = "mqNumber";
    public static final String INTENT_EXTRA_VOICE_ROUTER = "voiceRouter";

    public static final String INTENT_ACTION_INCOMING_CALL = "com.bribenix.chat.incomingCall";
    public static final String INTENT_ACTION_IN_CALL = "com.bribenix.chat.incall";
    public static final String INTENT_ACTION_START_CALL = "com.bribenix.chat.startCall";

    public static final String INTENT_EXTRA_PAYLOAD = "payload";
    public static final String INTENT_EXTRA_AUTH_TOKEN = "authToken";
    public static final String INTENT_EXTRA_MODE = "mode";
    public static final String INTENT_EXTRA_CONTACT = "contact";
    public static final String INTENT_EXTRA_PEER_ON_LINE = "callee_online";
    public static final String INTENT_EXTRA_CONTACT_ID = "contactId";
    public static final String INTENT_VALUE_MODE_SYSTEM_MSG = "systemMsg";
    public static final String INTENT_VALUE_MODE_CHAT = "chat";


    public static final String BROKER_SUB_PRE_TOPIC = "/Cts/";
    public static final String BROKER_PUB_PRE_TOPIC = "/Stc/";

    public static final long MAX_WAIT_COMPLETION = 5 * 1000;

    public static final String TAG = "MQ";

    private static final String folder_path;

    static {
        // Computed once when the class loads: the external storage root plus "/BribeNixChat/".
        // Because the path ends with a slash, callers append folder names directly.
        folder_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BribeNixChat/";
    }

    /**
     * Returns "" instead of null when no number is stored, so callers can concatenate it.
     */
    public static String getMqNumberNotNull() {
        String number = AppPreference.getInstance().getMqNumberOrNull();
        if (number == null) {
            return "";
        }
        return number;
    }

    public static void setMqNumber(String mqNumber) {
        Intent intent;
        if (mqNumber != null) {
            AppPreference.getInstance().saveMqNumberAsync(mqNumber);
            // TextUtils.isEmpty treats null and "" alike, so first and last numbers are seeded
            // only while no first number is stored. A later login with another number updates only
            // the current number.
            if (TextUtils.isEmpty(AppPreference.getInstance().getFirstMqNumberOrNull())) {
                AppPreference.getInstance().saveFirstMqNumberAsync(mqNumber);
                AppPreference.getInstance().saveLastMqNumberAsync(mqNumber);
            }
        } else {
            // The current number and token are copied into the last-* keys before being cleared.
            // In the other order, the logout broadcast below would carry null instead of the
            // number just logged out.
            AppPreference.getInstance().saveLastMqNumberAsync(AppPreference.getInstance().getMqNumberOrNull());
            AppPreference.getInstance().saveLastTokenAsync(AppPreference.getInstance().getTokenOrNull());
            AppPreference.getInstance().saveMqNumberAsync(null);
            AppPreference.getInstance().saveTokenAsync(null);
            // Resets both unread flags and the system-message count so the next account starts
            // without stale badges.
            AppPreference.getInstance().saveChatListUnreadAsync(false);
            AppPreference.getInstance().saveUnreadMissedCallAsync(false);
            ChatConfig.setUnreadSysMsgCount(0);
            MqUtils.linphoneLogout();
            MqUtils.clearLinphoneAccount();

            intent = new Intent(INTENT_ACTION_MQ_LOGOUT);
            // setPackage limits delivery of the logout broadcast to this app's own receivers.
            intent.setPackage(AppPreference.getInstance().getApplication().getPackageName());
            // Read back right after saveLastMqNumberAsync: apply() updates the in-memory map at
            // once, so this returns the number just saved.
            intent.putExtra(INTENT_EXTRA_MQ_NUMBER, AppPreference.getInstance().getLastMqNumberOrNull());
            AppPreference.getInstance().getApplication().sendBroadcast(intent);
        }
        // Sent on both paths; on logout the extra is null.
        intent = new Intent(INTENT_ACTION_SAVE_MQ_NUMBER);
        intent.putExtra(INTENT_EXTRA_MQ_NUMBER, mqNumber);
        AppPreference.getInstance().getApplication().sendBroadcast(intent);
    }

    public static String getMessageFolderPath() {
        return folder_path;
    }

    /**
     * For example, folderName "42" yields the message folder path followed by "42/".
     */
    public static String getContactMessageFolderPath(String folderName) {//get full path
        return folder_path + folderName + "/";
    }

    public static String getServerMediaPath(Chat chat) {
        // Joins the base URL, the current MQ number ("" when none is stored) and the chat
        // timestamp with no separators, so number "100" and timestamp 5 give the base URL followed
        // by "1005".
        return RetrofitManager.getBaseUrl() + MqConfig.getMqNumberNotNull() + chat.timeStamp;
    }

    /**
     * Null input changes nothing. Otherwise only keys present in the JSON are applied, and the
     * other settings keep their stored values.
     */
    public static void saveUserProfile(String userProfile) {
        if (userProfile != null) {
            JSONObject json = JSONObject.parseObject(userProfile);
            if (json.containsKey("chat_notif_sound")) {
                ChatConfig.setChatNotificationSoundEnabled(json.getBoolean("chat_notif_sound"));
            }

            if (json.containsKey("auto_play")) {
                WTConfig.setAutoPlay(json.getBoolean("auto_play"));
            }

            if (json.containsKey("auto_clean")) {
                WTConfig.setAutoClean(json.getInteger("auto_clean"));
            }
        }
    }

    /**
     * Writes the same three keys saveUserProfile reads, so its output can be passed back to
     * restore these settings.
     */
    public static String getUserProfileStr() {
        JSONObject json = new JSONObject();
        json.put("chat_notif_sound", ChatConfig.isChatNotificationSoundEnabled());
        json.put("auto_play", WTConfig.isAutoPlayEnabled());
        json.put("auto_clean", WTConfig.getAutoClean());
        return json.toJSONString();
    }
}
