/*
 * Drives a member picker for one group in three modes chosen by the action string: changing the
 * group manager, removing members, or plain picking that returns a result. observe reads the group
 * from the bundle, subscribes to its member pages minus excluded members, starts an empty search
 * and, per mode, sets the adapter's editing flag and watches the matching view model result.
 * doSubmit then sends a ManagerQuery, a GroupMemberQuery built from the picked members, or sets
 * the result and finishes.
 */
package com.bribenix.group;

import android.os.Bundle;

import com.bribenix.base.BasePickerDelegate;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupMemberQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.ManagerQuery;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import com.bribenix.bribenix_sdk_android.feature.group.GroupViewModel;
import androidx.paging.PagedList;

public class MemberPickerDelegate extends BasePickerDelegate<GroupViewModel, GroupContactPO, MemberPickerContract.Listener> implements MemberPickerContract.Delegate {

    /**
     * Bundle key under which the caller stores the GroupVO parcelable that getGroupVO reads.
     */
    public static final String ARG_GROUP = "ARG_GROUP";
    public static final String ACTION_CHANGE_MANAGER = "ACTION_CHANGE_MANAGER";
    /**
     * Matched against getAction by value, so delete mode needs an action string of
     * ACTION_REMOVE_MEMBER.
     */
    public static final String ACTION_DELETE_MEMBER = "ACTION_REMOVE_MEMBER";

    public MemberPickerDelegate(BaseView view) {
        super(view);
    }

    /* Overrides */

    @Override
    public void observe() {
        // observe requires ARG_GROUP in the bundle, since vo.groupPo is read at once.
        GroupVO vo = getGroupVO();
        String[] excludeMqs = getExcludeMqs();
        // 指定群聊的成员清单
        observePage(getViewModel().getMemberPages(vo.groupPo.mqNumber, excludeMqs), new BaseView.Callback<PagedList<GroupContactPO>>() {
            @Override
            public void onSuccess(PagedList<GroupContactPO> data) {
                // Besides filling the adapter, each page is handed to the listener through
                // onPageLoaded.
                getPageAdapter().submitList(data);
                if (viewListener != null) {
                    viewListener.onPageLoaded(data);
                }
            }
        });
        // 初始加载全量列表
        doPageSearch("");
        // Manager change picks one member, so editing is off; its result shows the returned
        // message as a toast and ends through onFinish.
        if (isChangeManager()) {
            getAdapter().setEditing(false);
            observeDefault(getViewModel().getChangeManagerResult(), new BaseView.Callback<BaseDTO>() {
                @Override
                public void onSuccess(BaseDTO dto) {
                    showToast(dto.msg);
                    if (viewListener != null) {
                        viewListener.onFinish();
                    }
                }
            });
        } else if (isDeleteMember()) {
            // Removal allows several picks with editing on; on success only onRemoveSuccess is
            // called, with no toast.
            getAdapter().setEditing(true);
            observeDefault(getViewModel().getDeleteMemberResult(), new BaseView.Callback<BaseDTO>() {
                @Override
                public void onSuccess(BaseDTO dto) {
                    if (viewListener != null) {
                        viewListener.onRemoveSuccess();
                    }
                }
            });
        }
    }

    @Override
    public void doPageSearch(String key) {
        getViewModel().searchMembers(key);
    }

    @Override
    public void doSubmit(GroupContactPO po) {
        // In manager mode po is the tapped member and becomes the target; the picked list is not
        // used.
        if (isChangeManager()) {
            GroupVO vo = getGroupVO();
            ManagerQuery query = new ManagerQuery();
            query.groupMqNumber = vo.groupPo.mqNumber;
            query.targetMqNumber = po.memberMqNumber;
            getViewModel().changeManager(query);
        } else if (isDeleteMember()) {
            GroupVO vo = getGroupVO();
            GroupMemberQuery query = new GroupMemberQuery();
            // The requesting user's number comes from AppPreferences, sent together with the group
            // and its owner, so vo.ownerPo must be set in delete mode.
            query.mqNumber = AppPreferences.getInstance().getMqNumber();
            query.groupMqNumber = vo.groupPo.mqNumber;
            query.ownerMqNumber = vo.ownerPo.memberMqNumber;
            query.memberMqNumbers = new ArrayList<>();
            // Every picked member's number is sent in picked-list order and po is ignored; an
            // empty picked list sends an empty list.
            for (GroupContactPO ite : getAdapter().getPickedList()) {
                query.memberMqNumbers.add(ite.memberMqNumber);
            }
            getViewModel().deleteMembers(query);
        } else {
            // Any other action, including none, just returns the choice and closes the screen.
            doSetResult();
            requireActivity().finish();
        }
    }

    @Override
    public void doCancel() {
        if (viewListener != null) {
            viewListener.onBack();
        }
    }

    /**
     * Maps the exclude list to member numbers in the same order, so two excluded members give a
     * two-element array of their memberMqNumber values; a null list gives a zero-length array, so
     * getMemberPages never receives null.
     */
    private String[] getExcludeMqs() {
        List<GroupContactPO> excludeList = getExcludeList();
        String[] excludeMqs;
        if (excludeList != null) {
            excludeMqs = new String[excludeList.size()];
            for (int i = 0; i < excludeList.size(); i++) {
                excludeMqs[i] = excludeList.get(i).memberMqNumber;
            }
        } else {
            excludeMqs = new String[0];
        }
        return excludeMqs;
    }

    @Override
    public GroupVO getGroupVO() {
        Bundle bundle = getBundle();
        // getParcelable returns null when ARG_GROUP is absent.
        return bundle.getParcelable(ARG_GROUP);
    }

    @Override
    public boolean isChangeManager() {
        // Constant first, so a null action yields false instead of throwing.
        return ACTION_CHANGE_MANAGER.equals(getAction());
    }

    @Override
    public boolean isDeleteMember() {
        return ACTION_DELETE_MEMBER.equals(getAction());
    }

}
