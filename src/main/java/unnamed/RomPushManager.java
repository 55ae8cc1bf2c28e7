/*
 * Selects a phone-vendor push service with DeviceUtils checks (Oppo, Vivo, Xiaomi, Huawei) and
 * registers it when the application is created. Push tokens go to PushTokenUploader on new
 * threads. If no vendor is registered, the server's token for the current MQ number is removed
 * instead. Huawei token fetching and turning push on happen separately in registerHuaweiPush.
 * pausePush and resumePush switch vendor push on Oppo or Vivo and record the state both in the
 * static paused flag and in AppPreferences.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.vivo.push.PushClient;

public class RomPushManager {
    /**
     * In-memory pause flag; it is set only by pausePush and resumePush and starts false in every
     * new process.
     */
    public static boolean paused;


    public static boolean initialized;
    public static RomPushManager instance;


    /**
     * Builds the instance lazily and re-checks for null under the class lock before constructing
     * it.
     */
    public static RomPushManager getInstance() {
        if (instance == null) {
            synchronized (RomPushManager.class) {
                if (instance == null) {
                    instance = new RomPushManager();
                }
            }
        }
        return instance;
    }

    public static void refreshTokenToServer(String token, String os) {
        Log.i("MQ.RomPush", "push refreshedTokenToServer: os = " + os);

        // The MQ number is read inside the new thread, at upload time, and the caller does not
        // wait for the upload.
        new Thread(() -> PushTokenUploader.uploadToken(os, token, AccountHelper.getMqNumber())).start();
    }

    /**
     * Shared by pausePush and resumePush; initOnApplicationCreate passes its own new
     * VivoPushCallback instead.
     */
    public static VivoPushCallback pushListener = new VivoPushCallback();

    public static void pausePush(Context context){
        Log.d("MQ.RomPush", "pausePush isPaused = " + paused);
        // When already paused this returns early, so no vendor call is made and the preference is
        // left untouched. On non-Oppo, non-Vivo devices the flag and preference still become true.
        if (paused) {
            return;
        }
        if (DeviceUtils.isOppo()) {
            HeytapPushManager.pausePush();
        } else if (DeviceUtils.isVivo()) {
            PushClient.getInstance(context.getApplicationContext()).turnOffPush(pushListener);
        }
        paused = true;
        AppPreferences.getInstance().setPushPaused(true);
    }

    public static void resumePush(Context context){
        Log.d("MQ.RomPush", "resumePush isPaused = " + paused);
        // Returns early only if both the flag and the stored preference say push is not paused.
        // After a restart with a persisted pause, the flag is false but resume still runs.
        if (!paused && !AppPreferences.getInstance().isPushPaused()) {
            return;
        }
        if (DeviceUtils.isOppo()) {
            HeytapPushManager.resumePush();
        } else if (DeviceUtils.isVivo()) {
            PushClient.getInstance(context.getApplicationContext()).turnOnPush(pushListener);
        }
        paused = false;
        AppPreferences.getInstance().setPushPaused(false);

    }

    public void initOnApplicationCreate(Context context) {
        // Stays false unless a vendor branch actually registers, or Vivo reports support.
        boolean pushRegistered = false;

        if (DeviceUtils.isOppo()) {
            // oppo push
            Log.i("MQ.RomPush", "初始化注册 oppo push 调用register接口");
            // Oppo, Xiaomi and Huawei are handled only on API 26 and above; on older versions
            // pushRegistered stays false, which triggers token removal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                HeytapPushManager.init(context, true);
                HeytapPushManager.register(context, OppoPushKeys.appKey, OppoPushKeys.appSecret, new OppoPushCallback());
                pushRegistered = true;
            }
        } else if (DeviceUtils.isVivo()) {
            // vivo push
            Log.i("MQ.RomPush", "初始化注册 vivo push");
            final PushClient pushClient = PushClient.getInstance(context);
            final boolean supported = pushClient.isSupport();
            // For Vivo, registration depends on isSupport rather than the API level.
            pushRegistered = supported;
            Log.i("MQ.RomPush", "initOnApplicationCreate: vivo push isSupport " + supported);
            if (PushClient.getInstance(context).isSupport()) {
                PushClient.getInstance(context).initialize();
                PushClient.getInstance(context).turnOnPush(new VivoPushCallback());
            }
        } else if (DeviceUtils.isXiaomi()) {
            // xiaomi push
            Log.i("MQ.RomPush", "初始化注册 xiaomi push");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                XiaomiPushManager.register(context, XiaomiPushKeys.appId, XiaomiPushKeys.appKey);
                pushRegistered = true;
            }
        } else if (DeviceUtils.isHuawei()) {
            // huawei push
            Log.i("MQ.RomPush", "初始化注册 huawei push");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This only marks Huawei as registered; the token is fetched in
                // registerHuaweiPush.
                pushRegistered = true;
            }
        }
        if (!pushRegistered) {
            Log.i("MQ.RomPush", "try remove old token from server , maybe user logged in with Huawei(oppo vivo xiaomi) phone");
            // Removal runs on its own thread, using whatever MQ number is stored at that time.
            new Thread(() -> {
                PushTokenUploader.removeToken(AccountHelper.getMqNumber());
            }).start();
        }
    }

    public void registerHuaweiPush(Context context) {
        if (DeviceUtils.isHuawei()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The token fetch runs in its own thread, so getToken does not run on the caller's
                // thread. An empty token uploads nothing, and an ApiException is only logged.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String appId = AppConfig.getInstance(context).getString("client/app_id");
                            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                            Log.i("MQ.RomPush", "get token, appId = " + appId);
                            if (!TextUtils.isEmpty(token)) {
                                refreshTokenToServer(token, "huawei");
                            }
                        } catch (ApiException e) {
                            Log.e("MQ.RomPush", "get token failed, " + e);
                        }
                    }
                }.start();

                // turnOnPush starts without waiting for the token thread, and its completion
                // listener only logs.
                HmsMessaging.getInstance(context).turnOnPush().a(new TaskCompleteListener<Void>() {
                    @Override
                    public void onComplete(r70<Void> task) {
                        if (task.e()) {
                            Log.i("MQ.RomPush", "turnOnPush Complete");
                        } else {
                            Log.e("MQ.RomPush", "turnOnPush failed: ret=" + task.a().getMessage());
                        }
                    }
                });
            }
        }
    }
}
