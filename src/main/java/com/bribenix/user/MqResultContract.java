package com.bribenix.user;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.dto.user.FindMqDTO;

import java.util.List;

public class MqResultContract {
    interface Listener extends ViewListener {
        /**
         * Defaults are empty, so only the handled results need overriding.
         */
        default void actionRegister (String mobile) {}
        default void actionResetPwd (String mobile) {}
        default void actionFindMqNumber (List<FindMqDTO.Mq> mqDTOList) {}
        default void goLogin () {}
        default void goSetPwd () {}
        default void goMain () {}
        default void goQuit () {}
    }

    interface Delegate {
        /**
         * The action string selects how cancel and submit behave.
         */
        void doCancel (String action);
        void doSubmit (String action);
    }
}
