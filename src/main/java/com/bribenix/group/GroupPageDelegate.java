/*
 * Feeds the group view model's paged groups into the page adapter and forwards the two
 * create-group actions to the view listener. observe subscribes through observePage, and each
 * delivered PagedList replaces the adapter's current list via submitList.
 */
package com.bribenix.group;

import com.bribenix.base.BasePageDelegate;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.feature.group.GroupViewModel;

public class GroupPageDelegate extends BasePageDelegate<GroupViewModel, GroupVO, GroupPageContract.Listener> implements GroupPageContract.Delegate {

    public GroupPageDelegate(BaseView view) {
        super(view);
    }

    @Override
    public void observe() {
        observePage(getViewModel().pageLD(), new BaseView.Callback<PagedList<GroupVO>>() {
            @Override
            public void onSuccess(PagedList<GroupVO> data) {
                // Each new PagedList replaces the previous one in the adapter rather than being
                // appended to it.
                getPageAdapter().submitList(data);
            }
        });
    }

    @Override
    public void goCreatePublic() {
        // A tap with no listener attached is dropped rather than failing.
        if (viewListener != null) {
            viewListener.goCreatePublic();
        }
    }

    @Override
    public void goCretePrivate() {
        if (viewListener != null) {
            viewListener.goCreatePrivate();
        }
    }

}
