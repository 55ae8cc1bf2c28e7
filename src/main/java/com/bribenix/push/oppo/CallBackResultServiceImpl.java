/*
 * Receives OPPO push SDK results and logs them; only a successful registration goes further,
 * sending the registration id to the server as the oppo token.
 */
package com.bribenix.push.oppo;

import static com.bribenix.push.RomPushManager.TAG;

import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.bribenix.push.RomPushManager;

public class CallBackResultServiceImpl implements ICallBackResultService {

    /**
     * Code 0 means registration succeeded; on failure registerId is logged as the message text.
     */
    @Override
    public void onRegister(int code, String registerId) {
        if (code == 0) {
            Log.i(TAG, "onRegister: 注册成功 registerId:" + registerId);
            RomPushManager.refreshedTokenToServer(registerId, "oppo");
        } else {
            Log.i(TAG, "onRegister 注册失败" +
                    " code=" + code + ",msg=" + registerId);
        }
    }

    @Override
    public void onUnRegister(int code) {
        if (code == 0) {
            Log.i(TAG, "onUnRegister 注销成功" +
                    " code=" + code);
        } else {
            Log.i(TAG, "onUnRegister 注销失败" +
                    " code=" + code);
        }
    }

    /**
     * Logs normal only when both code and status are 0; any other pair is logged as an error and
     * no action follows.
     */
    @Override
    public void onGetPushStatus(int code, int status) {
        if (code == 0 && status == 0) {
            Log.i(TAG, "onGetPushStatus Push状态正常 code=" + code + "," + "status=" + status);
        } else {
            Log.i(TAG, "onGetPushStatus Push状态错误 code=" + code + "," + "status=" + status);
        }
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
        if (code == 0 && status == 0) {
            Log.i(TAG, "onGetNotificationStatus 通知状态正常 code=" + code + "," + "status=" + status);
        } else {
            Log.i(TAG, "onGetNotificationStatus 通知状态错误 code=" + code + "," + "status=" + status);
        }
    }

    /**
     * The push-time result is logged with no further handling.
     */
    @Override
    public void onSetPushTime(int code, String s) {
        Log.i(TAG, "SetPushTime code=" + code + ",result:" + s);
    }
}
