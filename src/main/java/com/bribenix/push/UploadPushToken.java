/*
 * Sends, removes and retries the device push token on the server through AppStore.doPushToken.
 * upload and remove are synchronized on the class and record a server code of 0 in
 * RomPushManager.useRomPush and AppPreference; retryUpload reads the current vendor registration
 * id and calls upload on a new thread.
 */
package com.bribenix.push;

import static com.bribenix.push.RomPushManager.TAG;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.bribenix.BribenixApp;
import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.feature.app.AppStore;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.resource.NetworkResource;
import com.bribenix.bribenix_sdk_android.resource.Resource;
import com.bribenix.utils.BrandHelper;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

public class UploadPushToken {
    /**
     * Skips sending once useRomPush is true, so after one accepted upload later tokens, refreshed
     * ones included, are not sent again in this process. An empty token or contact id also returns
     * without a request.
     */
    public static synchronized void upload(String os, String token, String dqContactId) {
        if (RomPushManager.useRomPush) {
            Log.i(TAG, "upload: uploaded token");
            return;
        }
        if (TextUtils.isEmpty(token)) {
            Log.w(TAG, "UploadPushToken upload: token is null");
            return;
        }
        if (TextUtils.isEmpty(dqContactId)) {
            Log.w(TAG, "UploadPushToken upload: dq contact id is null");
            return;
        }
        // The request is keyed by the number from MqConfig; dqContactId only gates the call above.
        AppStore.getInstance().doPushToken(MqConfig.getMqNumberNotNull(), "update",
                token, os, new NetworkResource.Callback<BaseDTO>() {
                    @Override
                    public void onSuccess(BaseDTO baseDTO) {
                        // Only code 0 counts as accepted; any other code leaves both flags
                        // unchanged.
                        if (baseDTO.code == 0) {
                            RomPushManager.useRomPush = true;
                            AppPreference.getInstance().setPushSupported(true);

                        }
                    }

                    @Override
                    public void onFailure(Resource<?> resource) {

                    }
                });
    }

    /**
     * Sends a remove action with empty token and os for the given contact id, and on code 0 clears
     * useRomPush and the stored push support flag.
     */
    public static synchronized void remove(String dqContactId) {
        if (TextUtils.isEmpty(dqContactId)) {
            Log.w(TAG, "UploadPushToken remove: dq contact id is null");
            return;
        }
        Log.d(TAG, "UploadPushToken remove: " + dqContactId);
        AppStore.getInstance().doPushToken(dqContactId, "remove", "", "",
                new NetworkResource.Callback<BaseDTO>() {
                    @Override
                    public void onSuccess(BaseDTO baseDTO) {
                        Log.i(TAG, "UploadPushToken remove success " + baseDTO.code + "; msg " + baseDTO.msg);
                        if (baseDTO.code == 0) {
                            RomPushManager.useRomPush = false;
                            AppPreference.getInstance().setPushSupported(false);
                        }
                    }

                    @Override
                    public void onFailure(Resource<?> resource) {
                        Log.w(TAG, "UploadPushToken remove onFailure");
                    }
                });
    }

    /**
     * Huawei returns without uploading because its token comes from
     * RomPushManager.initOnActivityCreate. An unmatched brand sends Build.BOARD as os with an
     * empty token, which upload rejects, so that case logs a warning and sends nothing.
     */
    public static void retryUpload(String dqContactId) {
        String os = "";
        String token = "";
        if (BrandHelper.isOPPO()) {
            os = "oppo";
            token = HeytapPushManager.getRegisterID();
        } else if (BrandHelper.isVIVO()) {
            os = "vivo";
            token = PushClient.getInstance(BribenixApp.appContext).getRegId();
        } else if (BrandHelper.isXiaomi()) {
            os = "xiaomi";
            token = MiPushClient.getRegId(BribenixApp.appContext);
        } else if (BrandHelper.isHuawei()) {
            return;
        }
        else {
            os = Build.BOARD;
        }
        // Copies into effectively final locals so the lambda can capture them.
        String finalOs = os;
        String finalToken = token;
        new Thread(() -> upload(finalOs, finalToken, dqContactId)).start();
    }
}
