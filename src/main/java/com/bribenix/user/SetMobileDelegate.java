/*
 * Chooses the behaviour of the mobile-number screen from the action stored in UserSharedViewModel.
 * observe() tells the view which variant to show. doSubmit saves the number to the shared model
 * and then asks the view to go to the next step for that same action. doSubmit relies on observe()
 * having run first, since sharedViewModel and action are both set there.
 */
package com.bribenix.user;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;

import androidx.lifecycle.AndroidViewModel;

public class SetMobileDelegate extends ViewDelegate<AndroidViewModel, SetMobileContract.Listener>
        implements SetMobileContract.Delegate {
    public UserSharedViewModel sharedViewModel;

    public SetMobileDelegate(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void observe() {
        sharedViewModel = getSharedViewModel(UserSharedViewModel.class);
        action = sharedViewModel.getAction();
        // An action other than these three triggers no view callback, and a null action makes this
        // String switch throw NullPointerException.
        switch (action) {
            case "ACTION_REGISTER":
                if (viewListener != null) {
                    viewListener.showRegister();
                }
                break;
            case "ACTION_FIND_MQ_NUMBER":
                if (viewListener != null) {
                    viewListener.showFindMq();
                }
                break;
            case "ACTION_RESET_PWD":
                if (viewListener != null) {
                    viewListener.showResetPwd();
                }
                break;
        }
    }

    @Override
    public void doSubmit(String number) {
        // The number is saved before branching, so it is already in the shared model when any
        // navigation callback runs.
        sharedViewModel.setMobile(number);
        switch (action) {
            case "ACTION_REGISTER":
                if (viewListener != null) {
                    viewListener.goRegister();
                }
                break;
            case "ACTION_FIND_MQ_NUMBER":
                if (viewListener != null) {
                    viewListener.goFindMq();
                }
                break;
            // The reset-password action continues into the find-password step.
            case "ACTION_RESET_PWD":
                if (viewListener != null) {
                    viewListener.goFindPwd();
                }
                break;
        }
    }
}
