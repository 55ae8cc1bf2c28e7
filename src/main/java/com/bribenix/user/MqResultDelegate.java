/*
 * Drives a result screen shared by the register, find-number and reset-password flows. observe
 * reads the action that an earlier screen stored in UserSharedViewModel, then asks the listener to
 * show the matching data: the registered number, the list of found numbers, or the number being
 * reset. doSubmit and doCancel first store any non-null message as the number in the shared model,
 * then call the listener callback that matches the same action. Both rely on sharedViewModel and
 * action having been set by observe.
 */
package com.bribenix.user;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.model.dto.user.FindMqDTO;

import java.util.List;

import androidx.lifecycle.AndroidViewModel;

public class MqResultDelegate extends ViewDelegate<AndroidViewModel, MqResultContract.Listener> implements MqResultContract.Delegate {
    public UserSharedViewModel sharedViewModel;

    public MqResultDelegate(BaseView bv) {
        super(bv);
    }

    @Override
    public void observe() {
        sharedViewModel = getSharedViewModel(UserSharedViewModel.class);
        // The action is cached here, so doSubmit and doCancel route by the value read at observe
        // time.
        action = sharedViewModel.getAction();
        // With no action nothing is shown; a later doSubmit or doCancel then only stores the
        // message.
        if (action == null) {
            return;
        }

        // An action string not matched below shows nothing.
        switch (action) {
            case "ACTION_REGISTER" :
                String number = sharedViewModel.getMqNumberLD().getValue();
                if (viewListener != null) {
                    viewListener.showRegisteredMq(number);
                }
            break;

            case "ACTION_FIND_MQ_NUMBER":
                List<FindMqDTO.Mq> list = sharedViewModel.getMqListLD().getValue();
                if (viewListener != null) {
                    viewListener.showMqList(list);
                }
            break;

            case "ACTION_RESET_PWD":
                String mqNumber = sharedViewModel.getMqNumberLD().getValue();
                if (viewListener != null) {
                    viewListener.showResetPwdMq(mqNumber);
                }
            break;
        }
    }

    @Override
    public void doSubmit(final String message) {
        if (message != null) {
            sharedViewModel.setMqNumber(message);
        }

        if (action == null) {
            return;
        }
        switch (action) {
            // Register and find-number share onSubmit, while reset password has its own callback.
            case "ACTION_REGISTER":
            case "ACTION_FIND_MQ_NUMBER":
                if (viewListener != null) {
                    viewListener.onSubmit();
                }
                break;

            case "ACTION_RESET_PWD":
                if (viewListener != null) {
                    viewListener.onResetPwdSubmit();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void doCancel(final String message) {
        if (message != null) {
            sharedViewModel.setMqNumber(message);
        }

        if (action == null) {
            return;
        }
        // ACTION_RESET_PWD has no cancel callback and falls to default, as does any unknown
        // action.
        switch (action) {
            case "ACTION_REGISTER":
                if (viewListener != null) {
                    viewListener.onRegisterCancel();
                }

                break;
            case "ACTION_FIND_MQ_NUMBER":
                if (viewListener != null) {
                    viewListener.onFindMqCancel();
                }
                break;

            default:
                break;
        }
    }
}
