package com.bribenix.activity;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.feature.basic.BasicViewModel;
import com.bribenix.bribenix_sdk_android.feature.user.UserViewModel;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;

/**
 * Connects the main view to two view models: BasicViewModel for basic info and UserViewModel for
 * the user.
 */
public class MainDelegate extends ViewDelegate<BasicViewModel, MainContract.Listener> implements
        MainContract.Delegate {

    public UserViewModel userViewModel;

    public MainDelegate(BaseView baseView) {
        super(baseView);
        userViewModel = getViewModel(UserViewModel.class);
    }

    @Override
    public void observe() {
        observeSilently(getViewModel().oneSelf(), new BaseView.Callback<BasicPO>() {
            @Override
            public void onSuccess(BasicPO response) {
                if (viewListener != null) {
                    viewListener.onLoadUserBasic(response);
                }
            }
        });
        // Observing with a null callback keeps the password-check stream active; the check that
        // follows stores whether the user has a password.
        observeSilently(userViewModel.checkPwd(), null);
        userViewModel.doCheckPwd();
    }

    @Override
    public void goContactPage() {
        if (viewListener != null) {
            viewListener.goContactPage();
        }
    }
}
