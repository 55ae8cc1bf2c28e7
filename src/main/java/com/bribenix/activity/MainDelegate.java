package com.bribenix.activity;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;

import unnamed.AccountViewModel;
import unnamed.ContactPageObserver;
import unnamed.MainViewModel;

/**
 * Connects the main view to two view models: MainViewModel for basic info and AccountViewModel for
 * the user.
 */
public class MainDelegate extends ViewDelegate<MainViewModel, ContactPageObserver> implements
        MainContract.Delegate {

    public AccountViewModel userViewModel;

    public MainDelegate(BaseView baseView) {
        super(baseView);
        userViewModel = getViewModel(AccountViewModel.class);
    }

    @Override
    public void observe() {
        observeSilently(getViewModel().getBasicInfo(), new BaseView.Callback<BasicPO>() {
            @Override
            public void onSuccess(BasicPO response) {
                if (viewListener != null) {
                    viewListener.showBasicInfo(response);
                }
            }
        });
        // Observing with a null callback keeps the user-info stream active; the load that follows
        // fills it.
        observeSilently(userViewModel.getUserInfo(), null);
        userViewModel.loadUserInfo();
    }

    @Override
    public void goContactPage() {
        if (viewListener != null) {
            viewListener.goContactPage();
        }
    }
}
