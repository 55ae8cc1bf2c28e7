/*
 * Keeps account, push and version settings in one private SharedPreferences file named "app",
 * behind a process-wide instance that init creates and getInstance returns. Most String setters
 * remove their key when given null, so the matching getter returns null again; setFirstMqNumber
 * instead ignores null. Setters marked with the lint suppression use commit, which writes
 * synchronously before returning, while the others use apply, which updates memory at once and
 * writes to disk in the background. The latest-version pair is tied to the installed version code.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bribenix.bribenix_sdk_android.utils.Utils;

public class AppPreferences {
    public final SharedPreferences prefs;
    public final Application application;
    /**
     * Volatile, so a thread calling getInstance sees the object once init has published it.
     */
    public static volatile AppPreferences instance;

    /**
     * Only the application context is kept, so the instance holds no Activity; the cast requires
     * getApplicationContext to return an Application.
     */
    public AppPreferences(Context context) {
        this.application = (Application) context.getApplicationContext();
        prefs = application.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /**
     * Builds the instance only while none exists, so calls after the first keep the existing
     * instance and ignore their context; it must run before any getInstance call.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                instance = new AppPreferences(context);
            }
        }
    }

    /**
     * Throws IllegalArgumentException rather than returning null when init has not been called
     * yet.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("Please call init in application first");
        }

        return instance;
    }

    public Application getApplication() {
        return application;
    }

    @SuppressLint("ApplySharedPref")
    public void setMqNumber(String mqNumber) {
        if (mqNumber != null) {
            prefs.edit().putString("mqNumber", mqNumber).commit();
        } else {
            prefs.edit().remove("mqNumber").commit();
        }
    }

    public String getMqNumber() {
        return prefs.getString("mqNumber", null);
    }

    /**
     * Uses apply rather than commit: the value is readable at once, but the disk write happens
     * later in the background.
     */
    public void setLastMqNumber(String mqNumber) {
        if (mqNumber != null) {
            prefs.edit().putString("lastMqNumber", mqNumber).apply();
        } else {
            prefs.edit().remove("lastMqNumber").apply();
        }
    }

    public String getLastMqNumber() {
        return prefs.getString("lastMqNumber", null);
    }

    /**
     * A null argument leaves any stored value in place, so once set the first MQ number can only
     * be replaced by another non-null string.
     */
    public void setFirstMqNumber(String mqNumber) {
        if (mqNumber != null) {
            prefs.edit().putString("firstMqNumber", mqNumber).apply();
        }
    }

    public String getFirstMqNumber() {
        return prefs.getString("firstMqNumber", null);
    }

    @SuppressLint("ApplySharedPref")
    public void setBrokerId(String brokerId) {
        if (brokerId != null) {
            prefs.edit().putString("brokerId", brokerId).commit();
        } else {
            prefs.edit().remove("brokerId").commit();
        }
    }

    public String getBrokerId() {
        return prefs.getString("brokerId", null);
    }


    @SuppressLint("ApplySharedPref")
    public void setToken(String token) {
        if (token != null) {
            prefs.edit().putString("token", token).commit();
        } else {
            prefs.edit().remove("token").commit();
        }
    }

    public String getToken() {
        return prefs.getString("token", null);
    }


    @SuppressLint("ApplySharedPref")
    public void setLastToken(String token) {
        if (token != null) {
            prefs.edit().putString("last_token", token).commit();
        } else {
            prefs.edit().remove("last_token").commit();
        }
    }

    public String getLastToken() {
        return prefs.getString("last_token", null);
    }

    @SuppressLint("ApplySharedPref")
    public void setPushUrl(String url) {
        if (url != null) {
            prefs.edit().putString("pushUrl", url).commit();
        } else {
            prefs.edit().remove("pushUrl").commit();
        }
    }

    public String getPushUrl() {
        return prefs.getString("pushUrl", null);
    }

    /**
     * Both boolean flags read back as false when they were never stored.
     */
    public void setPushPaused(boolean isPushPaused) {
        prefs.edit().putBoolean("pushPaused", isPushPaused).apply();
    }

    public boolean isPushPaused() {
        return prefs.getBoolean("pushPaused", false);
    }

    public void setSupportPush(boolean isSupportPush) {
        prefs.edit().putBoolean("supportPush", isSupportPush).apply();
    }

    public boolean isSupportPush() {
        return prefs.getBoolean("supportPush", false);
    }


    @SuppressLint("ApplySharedPref")
    public void setSubscribers(String subscriber) {
        if (subscriber != null) {
            prefs.edit().putString("subscribers", subscriber).commit();
        } else {
            prefs.edit().remove("subscribers").commit();
        }
    }

    public String getSubscribers() {
        return prefs.getString("subscribers", null);
    }


    /**
     * Stores only versions newer than the installed version code; with installed 12,
     * setLatestVersion(15) stores 15, while 12 or 10 leaves the stored value unchanged.
     */
    public void setLatestVersion(int version) {
        if (version > Utils.getVersionCode(application)) {
            prefs.edit().putInt("latest_version", version).apply();
        }
    }

    /**
     * With nothing stored, the default is the installed version code, so the latest version equals
     * the current one.
     */
    public int getLatestVersion() {
        return prefs.getInt("latest_version", Utils.getVersionCode(application));
    }

    public void setMissedCallUnread(boolean isMissedCallUnread) {
        prefs.edit().putBoolean("missed_call_unread", isMissedCallUnread).apply();
    }

    public void setChatlistUnread(boolean isChatlistUnread){
        prefs.edit().putBoolean("chatlist_unread", isChatlistUnread).apply();
    }

}
