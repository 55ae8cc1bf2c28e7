/*
 * Looks up the mobile number for an MQ number and reports the result to SetMqActivity's listener.
 * doFindMobile records the MQ number in the shared model and starts the request. The findMobile
 * result observed in observe() stores the returned mobile and tells the view to go on to SMS code
 * entry.
 */
package com.bribenix.user;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.feature.user.UserViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.user.FindMobileDTO;
import com.bribenix.bribenix_sdk_android.resource.Status;

public class SetMqDelegate extends ViewDelegate<UserViewModel, SetMqContract.Listener>
        implements SetMqContract.Delegate {
    public UserSharedViewModel sharedViewModel;

    public SetMqDelegate(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void observe() {
        sharedViewModel = getSharedViewModel(UserSharedViewModel.class);
        observeNoToast(getViewModel().findMobile(), new BaseView.Callback<FindMobileDTO>() {
            @Override
            public void onSuccess(FindMobileDTO data) {
                sharedViewModel.setMobile(data.mobile);
                if (viewListener != null) {
                    viewListener.goSmsCode();
                }
            }

            @Override
            public boolean onFailure(Status error, String message) {
                // The view is told first on every failure, so its progress indicator is hidden.
                // NOT_FOUND then shows its own message and returns true, and any other status
                // returns false.
                if (viewListener != null) {
                    viewListener.onFindMobileFailed();
                }
                switch (error) {
                    case NOT_FOUND:
                        showToast(bvContext().getString(R.string.set_mq_error_not_found));
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void doFindMobile(String mq) {
        // Stored before the request starts, so getMqNumber can return it when the screen is built
        // again.
        sharedViewModel.setMqNumber(mq);
        getViewModel().doFindMobile(mq);
    }

    public String getMqNumber() {
        return sharedViewModel.getMqNumberLD().getValue();
    }
}
