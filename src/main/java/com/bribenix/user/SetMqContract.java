package com.bribenix.user;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public class SetMqContract {
    interface Listener extends ViewListener {
        default void goSmsCode () {}
        default void onFindMobileFailed () {}
    }

    interface Delegate {
        /**
         * The outcome is reported through goSmsCode or onFindMobileFailed.
         */
        void doFindMobile (String mobile);
    }
}
