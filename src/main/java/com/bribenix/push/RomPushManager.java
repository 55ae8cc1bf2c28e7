/*
 * Registers phone-vendor push for the brand BrandHelper reports and passes each token to
 * UploadPushToken on a new thread. initOnApplicationCreate registers OPPO, vivo or Xiaomi and,
 * when nothing was set up, asks the server to drop an old token; initOnActivityCreate fetches the
 * Huawei token and turns Huawei push on. pausePush and resumePush keep the paused state in a
 * static flag and in AppPreference, and useRomPush is shared with UploadPushToken.
 */
package com.bribenix.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.push.oppo.CallBackResultServiceImpl;
import com.bribenix.push.vivo.PushActionListenerImpl;
import com.bribenix.utils.BrandHelper;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

public class RomPushManager {

  public static final String TAG = "MQ.RomPush";

  /**
   * Set true by UploadPushToken once the server accepts a token and false after a removal
   * succeeds; while true, upload sends nothing.
   */
  public static boolean useRomPush;

  private static boolean isPaused = false;

  private static RomPushManager romPushManager = null;

  private RomPushManager() {}

  /**
   * Creation happens inside the class lock with a second check, so two threads passing the first
   * check still build one instance.
   */
  public static RomPushManager getInstance() {
    if (romPushManager == null) {
      synchronized (RomPushManager.class) {
        if (romPushManager == null) romPushManager = new RomPushManager();
      }
    }
    return romPushManager;
  }

  /**
   * Returns at once: the upload, keyed by the number from MqConfig, runs on a new thread so the
   * caller never waits.
   */
  public static void refreshedTokenToServer(String token, String os) {
    Log.i(TAG, "push refreshedTokenToServer: token = " + token + " os = " + os);
      new Thread(() -> UploadPushToken.upload(os, token, MqConfig.getMqNumberNotNull())).start();
  }


  /**
   * Only OPPO and vivo get a vendor call; on other brands the flag and preference still flip to
   * paused. A second call while paused does nothing.
   */
  public static void pausePush(Context context) {
    Log.d(TAG, "pausePush isPaused = " + isPaused);
    if (!isPaused) {
      if (BrandHelper.isOPPO()) {
        HeytapPushManager.pausePush();
      } else if (BrandHelper.isVIVO()) {
        PushClient.getInstance(context.getApplicationContext())
                  .turnOffPush(mPushActionListenerImpl);
      }
      isPaused = true;
      AppPreference.getInstance().setPushPaused(true);
    }
  }

  /**
   * Resumes OPPO or vivo push and clears both records; when neither is set the call does nothing.
   */
  public static void resumePush(Context context) {
    Log.d(TAG, "resumePush isPaused = " + isPaused);
    // The stored flag also covers a pause left by an earlier process.
    if (isPaused || AppPreference.getInstance().isPushPaused()) {
      if (BrandHelper.isOPPO()) {
        HeytapPushManager.resumePush();
      } else if (BrandHelper.isVIVO()) {
        PushClient.getInstance(context.getApplicationContext())
                  .turnOnPush(mPushActionListenerImpl);
      }

      isPaused = false;
      AppPreference.getInstance().setPushPaused(false);
    }
  }

  private static PushActionListenerImpl mPushActionListenerImpl = new PushActionListenerImpl();


  /**
   * success records whether vendor push was set up: OPPO and Xiaomi need API level 26 or higher,
   * vivo takes isSupport as is, and Huawei only checks the level because its token is fetched in
   * initOnActivityCreate.
   */
  public void initOnApplicationCreate(Context context) {
      boolean success = false;
      if (BrandHelper.isOPPO()) {
          Log.i(TAG, "初始化注册 oppo push 调用register接口");
          if (Build.VERSION.SDK_INT >= 26) {
              HeytapPushManager.init(context, true);
              HeytapPushManager.register(context, AppParam.OPPO.appKey,
                      AppParam.OPPO.appSecret,
                      new CallBackResultServiceImpl());
              success = true;
          }
      } else if (BrandHelper.isVIVO()) {
          Log.i(TAG, "初始化注册 vivo push");
          success = PushClient.getInstance(context).isSupport();
          Log.i(TAG, "initOnApplicationCreate: vivo push isSupport " + success);
          if (PushClient.getInstance(context).isSupport()) {
              PushClient.getInstance(context).initialize();
              PushClient.getInstance(context).turnOnPush(new PushActionListenerImpl());
          }
      } else if (BrandHelper.isXiaomi()) {
          Log.i(TAG, "初始化注册 xiaomi push");
          if (Build.VERSION.SDK_INT >= 26) {
              MiPushClient.registerPush(context, AppParam.Xiaomi.appId, AppParam.Xiaomi.appKey);
              success = true;
          }
      } else if (BrandHelper.isHuawei()) {
          Log.i(TAG, "初始化注册 huawei push");
          if (Build.VERSION.SDK_INT >= 26) {
              success = true;
          }
      }
      // Example: an unmatched brand, or a Xiaomi phone at API 25, leaves success false, so any
      // token stored for this number is removed on a new thread.
      if (!success) {
          Log.i(TAG, "try remove old token from server " +
                  ", maybe user logged in with Huawei(oppo vivo xiaomi) phone");
          new Thread(() -> UploadPushToken.remove(MqConfig.getMqNumberNotNull())).start();
      }
  }


  /**
   * Runs only on Huawei at API 26 or higher. The token lookup gets its own thread so the blocking
   * getToken stays off the caller's thread; an empty token is not uploaded, and an ApiException is
   * only logged.
   */
  public void initOnActivityCreate(Context context) {
      if (BrandHelper.isHuawei() && Build.VERSION.SDK_INT >= 26) {
          new Thread() {
              @Override
              public void run() {
                  try {
                      String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                      String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                      Log.i(TAG, "get token:" + token + " ,appId = " + appId);
                      if (!TextUtils.isEmpty(token)) {
                          refreshedTokenToServer(token, "huawei");
                      }
                  } catch (ApiException e) {
                      Log.e(TAG, "get token failed, " + e);
                  }
              }
          }.start();

          // Turning push on is asynchronous; the listener only logs the outcome and retries
          // nothing.
          HmsMessaging.getInstance(context).turnOnPush().addOnCompleteListener(
            new OnCompleteListener<Void>() {
              @Override
              public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                  Log.i(TAG, "turnOnPush Complete");
                } else {
                  Log.e(TAG, "turnOnPush failed: ret=" + task.getException().getMessage());
                }
              }
            });
        }
    }
}
