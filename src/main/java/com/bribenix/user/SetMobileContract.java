package com.bribenix.user;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public class SetMobileContract {
    /**
     * Empty defaults let each screen override only its own flow.
     */
    interface Listener extends ViewListener {
        default void onRegister () {}
        default void onFindPwd () {}
        default void onFindMqNumber () {}
        default void goRegister () {}
        default void goFindPwd () {}
        default void goFindMqNumber () {}
    }

    interface Delegate {
        /**
         * The action string selects register, find-password or find-number handling.
         */
        void doSubmit (String action);
    }
}
