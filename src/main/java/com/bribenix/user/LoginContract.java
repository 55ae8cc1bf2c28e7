/*
 * Declares the login screen's two sides: a Listener of view callbacks, each a no-op by default so
 * a view overrides only what it needs, and a Delegate that runs login and navigation.
 */
package com.bribenix.user;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public class LoginContract {
    interface Listener extends ViewListener {
        default void onInputChanged (boolean filled) {}
        default void goRegister () {}
        default void goFindMq () {}
        default void onLoginSuccess () {}
        default void goProblem () {}
        default void goFindPwd () {}
    }

    interface Delegate {
        void goFindPwd();
        void doLogin ();
        void goRegister ();
        void goFindMq ();
        void goProblem ();
    }

    /**
     * The stored text differs from the constant's name, so match on the constant and not on a
     * literal.
     */
    public static final String ACTION_FIND_PWD = "ACTION_RESET_PWD";
    public static final String ACTION_REGISTER = "ACTION_REGISTER";
    public static final String ACTION_FIND_MQ_NUMBER = "ACTION_FIND_MQ_NUMBER";
}
