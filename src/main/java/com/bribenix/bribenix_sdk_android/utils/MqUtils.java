package com.bribenix.bribenix_sdk_android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.eventbus.DisableLinPhoneAccountEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Helpers around the account number (the "mq number"): display form, input checks, account flags
 * kept in AppPreference, and the state of the call account.
 */
public class MqUtils {

    private static final String KEY_HAS_PASSWORD = "hasPassword";
    private static final String KEY_VERIFIED = "verified";
    private static final String KEY_LOGIN_STATE = "loginState";

    /**
     * A number is "A" followed by seven digits, e.g. "A1234567".
     */
    private static final String MQ_NUMBER_PATTERN = "[Aa]\\d{7}";

    /**
     * Passwords use letters and digits only.
     */
    private static final String PASSWORD_PATTERN = "[0-9a-zA-Z]+";

    /**
     * Splits the number at its middle with a space, the longer half last, e.g. "A1234567" becomes
     * "A123 4567". Null gives "".
     */
    public static String mqNumberToDisplay(String mqNumber) {
        if (mqNumber == null) {
            return "";
        }
        int len = mqNumber.length();
        // "" and one-character strings come back unchanged, with no space added.
        if (len < 2) {
            return mqNumber;
        }
        // An odd length puts the extra character in the second half, e.g. "A123456" (7 characters)
        // becomes "A12 3456".
        return mqNumber.substring(0, len / 2) + " " + mqNumber.substring(len / 2);
    }

    public static boolean isValidMqNumber(String mqNumber) {
        // matches() needs the whole string to fit, so "A12345678" and " A1234567" fail; a
        // lowercase "a" passes.
        return mqNumber != null && mqNumber.matches(MQ_NUMBER_PATTERN);
    }

    public static boolean isValidPassword(String password) {
        // At least one character is needed, so the empty string fails; spaces and non-ASCII
        // letters fail too.
        return password != null && password.matches(PASSWORD_PATTERN);
    }

    public static void setHasPassword(boolean hasPassword) {
        // apply() updates the in-memory value at once and writes it to disk in the background.
        getPreferences().edit().putBoolean(KEY_HAS_PASSWORD, hasPassword).apply();
    }

    public static boolean hasPassword() {
        // False until setHasPassword has been called.
        return getPreferences().getBoolean(KEY_HAS_PASSWORD, false);
    }

    public static void setVerified(boolean verified) {
        getPreferences().edit().putBoolean(KEY_VERIFIED, verified).apply();
    }

    public static void setLoginState(boolean loggedIn) {
        getPreferences().edit().putBoolean(KEY_LOGIN_STATE, loggedIn).apply();
    }

    /**
     * A voice call holds the audio in communication mode for as long as it lasts.
     */
    public static boolean isInCall() {
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * Asks the owner of the call account to stop using it; the account itself is kept.
     */
    public static void linphoneLogout() {
        EventBus.getDefault().post(new DisableLinPhoneAccountEvent(false));
    }

    /**
     * Asks the owner of the call account to drop it altogether.
     */
    public static void clearLinphoneAccount() {
        EventBus.getDefault().post(new DisableLinPhoneAccountEvent(true));
    }

    /**
     * Length of the audio file in milliseconds, or 0 if it cannot be read.
     */
    public static long getAudioDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A duration that is not a number throws NumberFormatException, and the catch below
            // turns it into 0. A path that setDataSource rejects gives 0 the same way.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // An exception from release() would replace the value being returned, so it is
            // swallowed here.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static Context getApplicationContext() {
        // AppPreference must be set up before any method here that reads the preferences or the
        // context.
        return AppPreference.getInstance().getApplication();
    }

    private static SharedPreferences getPreferences() {
        return AppPreference.getInstance().getSharedPreferences();
    }
}
