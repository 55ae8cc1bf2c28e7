package com.bribenix.notify;

import androidx.paging.PagedList;

import com.bribenix.base.BasePageDelegate;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.feature.notify.NotifyViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.notify.NotifyDTO;

/**
 * Page-list delegate of the system notifications: the user's notices from the server, newest
 * page first, replace the adapter's list as they arrive.
 */
public class NotifyPageDelegate extends BasePageDelegate<NotifyViewModel, NotifyDTO, NotifyPageContract.Listener> {

    public NotifyPageDelegate(BaseView view) {
        super(view);
    }

    @Override
    public void observe() {
        observe(getViewModel().pageLD(), false, true, new BaseView.Callback<PagedList<NotifyDTO>>() {
            @Override
            public void onSuccess(PagedList<NotifyDTO> data) {
                getPageAdapter().submitList(data);
            }
        });
        getViewModel().doPage();
    }
}
