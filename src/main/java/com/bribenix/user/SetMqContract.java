package com.bribenix.user;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public class SetMqContract {
    interface Listener extends ViewListener {
        default void onFindMobile () {}
        default void onNotFindMobile () {}
    }

    interface Delegate {
        /**
         * The outcome is reported through onFindMobile or onNotFindMobile.
         */
        void doFindMobile (String mobile);
    }
}
