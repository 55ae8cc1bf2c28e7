package com.bribenix.user;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.model.dto.user.FindMobileDTO;

import unnamed.AccountViewModel;
import unnamed.ApiError;
import unnamed.SetMqListener;
import unnamed.SharedAccountViewModel;

/**
 * Looks up the phone number for an MQ number and hands both to later steps through the shared view
 * model.
 */
public class SetMqDelegate extends ViewDelegate<AccountViewModel, SetMqListener>
        implements SetMqContract.Delegate {
    public SharedAccountViewModel sharedViewModel;

    public SetMqDelegate(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void observe() {
        sharedViewModel = getSharedViewModel(SharedAccountViewModel.class);
        // observeNoToast leaves error messages to onFailure, which shows its own text for
        // NOT_FOUND.
        observeNoToast(getViewModel().getFindMobileResult(), new BaseView.Callback<FindMobileDTO>() {
            @Override
            public void onSuccess(FindMobileDTO data) {
                // The mobile returned by the server is stored before moving on so the SMS code
                // step can use it.
                sharedViewModel.setMobile(data.mobile);
                if (viewListener != null) {
                    viewListener.goSmsCode();
                }
            }

            @Override
            public boolean onFailure(ApiError error, String message) {
                // Notifies the view first so its loading state is cleared whatever the error.
                if (viewListener != null) {
                    viewListener.onFindMobileFailed();
                }
                switch (error) {
                    case NOT_FOUND:
                        showToast(bvContext().getString(R.string.set_mq_error_not_found));
                        // Returning true marks NOT_FOUND as handled; other errors return false for
                        // default handling.
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void doFindMobile(String mq) {
        // The MQ number is saved before the request so it survives for prefill and later screens
        // even if the lookup fails.
        sharedViewModel.setMqNumber(mq);
        getViewModel().findMobile(mq);
    }

    public String getMqNumber() {
        return sharedViewModel.getMqNumberData().getValue();
    }
}
