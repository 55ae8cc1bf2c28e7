/*
 * Binds the group view model's paged groups to the picker adapter for the group picker screen.
 * observe forwards each PagedList to submitList, then turns editing off on the adapter, which
 * makes a tap pick one group directly.
 */
package com.bribenix.group;

import com.bribenix.base.BasePickerDelegate;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.feature.group.GroupViewModel;

public class GroupPickerDelegate extends BasePickerDelegate<GroupViewModel, GroupVO, GroupPickerContract.Listener> implements GroupPickerContract.Delegate {

    public GroupPickerDelegate(BaseView view) {
        super(view);
    }

    @Override
    public void observe() {
        observePage(getViewModel().pageLD(), new BaseView.Callback<PagedList<GroupVO>>() {
            @Override
            public void onSuccess(PagedList<GroupVO> data) {
                // Each new PagedList replaces the previous one in the adapter.
                getAdapter().submitList(data);
            }
        });
        // Single selection only
        getAdapter().setEditing(false);
    }

}
