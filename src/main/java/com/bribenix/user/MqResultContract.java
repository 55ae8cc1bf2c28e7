/*
 * Defines how the screen showing a found or registered number talks to its logic. The Listener
 * receives a single number or a list to display, and the Delegate handles cancel and submit, keyed
 * by an action string.
 */
package com.bribenix.user;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.dto.user.FindMqDTO;

import java.util.List;

public class MqResultContract {
    interface Listener extends ViewListener {
        default void showRegisteredMq (String mqNumber) {}
        default void showResetPwdMq (String mqNumber) {}
        default void showMqList (List<FindMqDTO.Mq> mqDTOList) {}
        default void onResetPwdSubmit () {}
        default void onSubmit () {}
        default void onRegisterCancel () {}
        default void onFindMqCancel () {}
    }

    interface Delegate {
        /**
         * One cancel and one submit method serve every flow, and the action string passed in tells
         * them apart.
         */
        void doCancel (String action);
        void doSubmit (String action);
    }
}
