/*
 * Receives push SDK results through ICallBackResultService and logs each one under the MQ.RomPush
 * tag. Only a successful registration does more: the register id is passed to
 * RomPushManager.refreshTokenToServer along with a fixed provider string.
 */
package unnamed;

import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

public class OppoPushCallback implements ICallBackResultService {

    private static final String LOG_TAG = "MQ.RomPush";

    @Override
    public void onGetNotificationStatus(int code, int status) {
        // Status counts as normal only when both code and status are 0; the two branches differ
        // only in their log text.
        if (code == 0 && status == 0) {
            Log.i(LOG_TAG, "onGetNotificationStatus 通知状态正常 " + "code=" + code + ",status=" + status);
        } else {
            Log.i(LOG_TAG, "onGetNotificationStatus 通知状态错误 " + "code=" + code + ",status=" + status);
        }
    }

    @Override
    public void onGetPushStatus(int code, int status) {
        if (code == 0 && status == 0) {
            Log.i(LOG_TAG, "onGetPushStatus Push状态正常 " + "code=" + code + ",status=" + status);
        } else {
            Log.i(LOG_TAG, "onGetPushStatus Push状态错误 " + "code=" + code + ",status=" + status);
        }
    }

    @Override
    public void onRegister(int code, String msg) {
        // A code of 0 means success, and msg then carries the register id. On failure msg is only
        // logged with the code, and nothing is sent to the server.
        if (code == 0) {
            Log.i(LOG_TAG, "onRegister: 注册成功 registerId:" + msg);
            RomPushManager.refreshTokenToServer(msg, "oppo");
        } else {
            Log.i(LOG_TAG, "onRegister " + "注册失败 " + "code=" + code + ",msg=" + msg);
        }
    }

    @Override
    public void onSetPushTime(int code, String result) {
        Log.i(LOG_TAG, "SetPushTime " + "code=" + code + ",result:" + result);
    }

    @Override
    public void onUnRegister(int code) {
        if (code == 0) {
            Log.i(LOG_TAG, "onUnRegister " + "注销成功 " + "code=" + code);
        } else {
            Log.i(LOG_TAG, "onUnRegister " + "注销失败 " + "code=" + code);
        }
    }
}
