/*
 * Stand-in for com.heytap.msp.push.callback.ICallBackResultService of the HeyTap (OPPO) push SDK
 * (not on Maven Central): the results HeytapPushManager reports; code 0 is success.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);
}
