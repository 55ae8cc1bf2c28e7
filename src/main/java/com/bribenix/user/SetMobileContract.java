/*
 * Lets the mobile-entry screen show a register, reset-password or find-number variant, and submit
 * through one action-keyed Delegate method.
 */
package com.bribenix.user;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public class SetMobileContract {
    interface Listener extends ViewListener {
        default void showRegister () {}
        default void showResetPwd () {}
        default void showFindMq () {}
        default void goRegister () {}
        default void goFindPwd () {}
        default void goFindMq () {}
    }

    interface Delegate {
        void doSubmit (String action);
    }
}
