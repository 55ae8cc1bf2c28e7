/*
 * Backs the group name and nickname editors. The group number comes from the bundle, and
 * getGroupVo reads the cached group from the view model's live data. Both update methods do
 * nothing until that data has a value. Update results reach the listener only after the matching
 * observeUpdate method has registered its callback.
 */
package com.bribenix.group;

import android.os.Bundle;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupNameQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupNickNameQuery;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import com.bribenix.bribenix_sdk_android.feature.group.GroupViewModel;
import androidx.lifecycle.Observer;

public class GroupEditorDelegate extends ViewDelegate<GroupViewModel, GroupEditorContract.Listener> implements GroupEditorContract.Delegate {
    public static final String ARG_GROUP_MQ_NUMBER = "ARG_GROUP_MQ_NUMBER";

    public GroupEditorDelegate(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void doUpdateGroupName(String name) {
        GroupVO groupVO = getGroupVo();
        // The cached group's name is changed before the query is built from it.
        if (groupVO != null) {
            groupVO.groupPo.name = name;
            GroupNameQuery query = new GroupNameQuery(groupVO);
            getViewModel().updateGroupName(query);
        }
    }

    @Override
    public void doUpdateGroupNickName(String nickName) {
        GroupVO groupVO = getGroupVo();
        if (groupVO != null) {
            String accountName = AppPreferences.getInstance().getMqNumber();

            // Matching ignores case. The rebuilt list holds the same item objects, and only the
            // user's entry gets the new nickname.
            List<GroupContactPO> membersList = new ArrayList<>();
            for (GroupContactPO item : groupVO.memberPoList) {
                if (item.memberMqNumber.equalsIgnoreCase(accountName)) {
                    item.groupNickName = nickName;
                }

                membersList.add(item);
            }

            groupVO.memberPoList = membersList;
            // The request carries only the account, the group number and the new nickname.
            GroupNickNameQuery query = new GroupNickNameQuery(accountName, groupVO.groupPo.mqNumber, nickName);
            getViewModel().updateGroupNickName(query);
        }
    }

    @Override
    public String getMqNumber() {
        Bundle arguments = getBundle();
        return arguments.getString(ARG_GROUP_MQ_NUMBER);
    }

    @Override
    public void observe() {
        // The key observed is the ARG_GROUP_MQ_NUMBER value from the bundle.
        String accountName = getMqNumber();
        getViewModel().getGroupLd(accountName).observe(bvLifecycleOwner(), new Observer<GroupVO>() {
            @Override
            public void onChanged(GroupVO vo) {
                // Null values are not forwarded to the listener.
                if (viewListener != null && vo != null) {
                    viewListener.onGroupLoaded(vo);
                }
            }
        });
    }

    @Override
    public void observeUpdateGroupNameLd() {
        observeDefault(getViewModel().getUpdateGroupNameLd(), new BaseView.Callback<BaseDTO>() {
            @Override
            public void onSuccess(BaseDTO baseDTO) {
                if (viewListener != null) {
                    viewListener.onGroupNameUpdated();
                }
            }
        });
    }

    @Override
    public void observeUpdateGroupNickNameLd() {
        observeDefault(getViewModel().getUpdateGroupNickNameLd(), new BaseView.Callback<BaseDTO>() {
            @Override
            public void onSuccess(BaseDTO baseDTO) {
                if (viewListener != null) {
                    viewListener.onGroupNickNameUpdated();
                }
            }
        });
    }

    @Override
    public GroupVO getGroupVo() {
        String groupMqNumber = getMqNumber();
        // Returns null until the live data holds a value.
        return getViewModel().getGroupLd(groupMqNumber).getValue();
    }
}
