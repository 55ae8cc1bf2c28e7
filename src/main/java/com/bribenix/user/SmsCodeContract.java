/*
 * Links the SMS-code screen to its Delegate, which requests, stores and submits codes. The
 * Listener is told when a code is sent and when registration, password recovery or number recovery
 * succeeds.
 */
package com.bribenix.user;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public class SmsCodeContract {
    interface Listener extends ViewListener {
        default void onCodeSent (String smsCode) {}
        /**
         * Registration success hands back both a token and the new number, so the screen can
         * continue without another request.
         */
        default void onRegisterSuccess (String token, String mqNumber) {}
        default void onFindPwdSuccess () {}
        default void onFindMqSuccess () {}
    }

    interface Delegate {
        boolean isRegister ();
        boolean isFindMq ();
        boolean isFindPwd ();
        void doSetSmsCode (String smsCode);
        void doGetSmsCode ();
        void doGetSmsCode (String label);
        void doRegister (String mobile, String smsCode);
        void doSubmit (String action);
    }
}
