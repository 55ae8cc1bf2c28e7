/*
 * Backs the group member screens: it reads the group from the screen's arguments, answers member
 * and ownership lookups, and sends member removals to the group view model. observe subscribes to
 * the member list and the delete result and forwards each to the registered view listener. It also
 * wires adapter taps to a profile or contact-detail screen. Member lookups read the view model's
 * current member value for the group and owner numbers, so they depend on a list having been
 * loaded.
 */
package com.bribenix.group;

import android.view.View;

import com.bribenix.base.BaseRecyclerDelegate;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.info.BasicProfileActivity;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseListAdapter;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupMemberQuery;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import androidx.lifecycle.Observer;
import com.bribenix.bribenix_sdk_android.feature.group.GroupViewModel;

public class GroupMemberDelegate extends BaseRecyclerDelegate<GroupViewModel, GroupMemberContract.Listener>
        implements GroupMemberContract.Delegate {
    public static final String ARG_GROUP = "ARG_GROUP";

    public GroupMemberDelegate(BaseView baseView) {
        super(baseView);
    }

    @Override
    public GroupVO getGroupVo() {
        // Read from the bundle on every call rather than cached, so each caller gets the
        // parcelable passed at launch.
        return getBundle().getParcelable(ARG_GROUP);

    }

    @Override
    public void goDialPad() {
        if (viewListener != null) {
            viewListener.goDialPad(getGroupVo());
        }
    }

    @Override
    public void goContactPicker() {
        if (viewListener != null) {
            GroupVO groupVO = getGroupVo();
            viewListener.goContactPicker(groupVO);
        }
    }

    /**
     * A null list deletes only the focused member and refuses when that member is the owner. A
     * non-null list sends every member number it holds, with no owner check, and an empty list
     * still sends a query with no numbers. The query also carries the stored user number, the
     * group number and the owner number.
     */
    @Override
    public void doDeleteMember(ArrayList<GroupContactPO> memberList) {
        GroupVO groupVo = getGroupVo();
        GroupMemberQuery query = new GroupMemberQuery();
        query.mqNumber = AppPreferences.getInstance().getMqNumber();
        query.groupMqNumber = groupVo.groupPo.mqNumber;
        query.ownerMqNumber = groupVo.ownerPo.memberMqNumber;
        query.memberMqNumbers = new ArrayList<>();

        if (memberList == null) {
            // 单个删除
            GroupContactPO po = getMemberList().get(getFocusedPosition());
            // Exact, case-sensitive match against the owner number; on a match the method returns
            // before any request is built.
            if (po.memberMqNumber.equals(groupVo.ownerPo.memberMqNumber)) {

                // 不能删除群主
                return;
            } else {
                query.memberMqNumbers.add(po.memberMqNumber);
            }
        } else {
            for (GroupContactPO p : memberList) {
                query.memberMqNumbers.add(p.memberMqNumber);
            }
        }

        getViewModel().deleteMembers(query);
    }

    @Override
    public List<GroupContactPO> getMemberList() {

        GroupVO groupVo = getGroupVo();
        // Reads the current value instead of waiting for a load, so the result can be null before
        // the first member list arrives.
        return getViewModel().getMembers(groupVo.groupPo.mqNumber,
                groupVo.ownerPo.memberMqNumber).getValue();
    }

    public String getSelectedMemberName() {

        GroupContactPO po = getMemberList().get(getFocusedPosition());
        return po.getShowName(bvContext());
    }

    /**
     * Like getSelectedMemberName, this indexes the member list by the focused position, so a focus
     * outside the list throws.
     */
    public boolean isAdminSelected() {
        GroupVO groupVo = getGroupVo();
        GroupContactPO po = getMemberList().get(getFocusedPosition());
        return po.memberMqNumber
                .equalsIgnoreCase(groupVo.ownerPo.memberMqNumber);
    }

    /**
     * True when the user number stored in app preferences matches the owner's, ignoring case. The
     * member grid uses this to decide whether to offer removal.
     */
    public boolean isAdmin() {
        return getGroupVo().ownerPo.memberMqNumber
                .equalsIgnoreCase(AppPreferences.getInstance().getMqNumber());
    }

    @Override
    public boolean isGroupPrivate() {
        return getGroupVo().groupPo.isPrivate();
    }

    @Override
    public void observe() {
        GroupVO groupVO = getBundle().getParcelable(ARG_GROUP);

        getViewModel().getMembers(groupVO.groupPo.mqNumber,
                groupVO.ownerPo.memberMqNumber)
                .observe(bvLifecycleOwner(), new Observer<List<GroupContactPO>>() {
                    @Override
                    public void onChanged(List<GroupContactPO> memberPoList) {
                        // Updates are dropped while no view listener is registered; the
                        // subscription is tied to the view's lifecycle owner.
                        if (viewListener != null) {
                            viewListener.onMembersChanged(memberPoList);
                        }
                    }
                });

        observeDefault(getViewModel().getDeleteResult(),
                new BaseView.Callback<BaseDTO>() {
                    @Override
                    public void onSuccess(BaseDTO data) {
                        if (viewListener != null) {
                            viewListener.onDeleteSuccess();
                        }
                    }
                });

        // The tap handler is attached only when the base has an adapter. Tapping your own entry
        // opens your profile, and tapping any other entry opens that contact's details.
        if (getAdapter() != null) {
            getAdapter().setOnItemClickListener(new BaseListAdapter.OnItemClickListener<GroupContactPO>() {
                @Override
                public void onItemClick(BaseListAdapter<GroupContactPO> adapter, View view, int position) {
                    GroupContactPO po = getMemberList().get(position);
                    if (po != null) {
                        if (po.memberMqNumber.equalsIgnoreCase(AppPreferences.getInstance().getMqNumber())) {
                            BasicProfileActivity.start(bvContext());
                        } else {
                            ContactDetailActivity.start(bvContext(), po.memberMqNumber);
                        }
                    }
                }
            });
        }

    }

    @Override
    public BaseListAdapter<GroupContactPO> getAdapter() {
        return (BaseListAdapter<GroupContactPO>) super.getAdapter();
    }
}
