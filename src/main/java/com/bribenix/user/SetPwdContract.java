/*
 * Links the set-password screen to its Delegate. The is* queries let the screen choose between the
 * register, reset, find-password and find-number flows, and the Listener's success callbacks
 * report each outcome.
 */
package com.bribenix.user;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public class SetPwdContract {
    interface Listener extends ViewListener {
        default void onRegisterSuccess () {}
        default void onResetPwdSuccess () {}
        default void onFindPwdSuccess () {}
        default void actionResetPwd () {}
        default void onLoginSuccess () {}
        default void onFindMqSuccess () {}
    }

    interface Delegate {
        String getMqNumber();
        boolean doRegisterAndGoMain();
        boolean isRegister();
        boolean isResetPwd();
        boolean isFindPwd();
        boolean isFindMq();
        void doSubmit(String fromAction);
        void doLogin();
        void doResetPwd(String mobile, String smsCode);
    }

    /**
     * The stored text is "ACTION_CHANGE_PWD", unlike LoginContract.ACTION_FIND_PWD, so the two
     * actions stay distinct strings.
     */
    public static final String ACTION_RESET_PWD = "ACTION_CHANGE_PWD";
}
