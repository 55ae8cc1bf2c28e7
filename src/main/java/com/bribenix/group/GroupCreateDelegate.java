/*
 * Logic behind the member-selection screen: it decides the mode, builds the server queries, and
 * observes the view model's results. The create modes come from comparing getAction() with the two
 * action constants, and the invite modes from whether the ARG_GROUP group is private. observe and
 * doSubmit test the modes in the same order, so each mode registers one result callback and sends
 * one kind of request. The queries are built from the list adapter's current contacts. Success is
 * reported through viewListener so that the activity can finish.
 */
package com.bribenix.group;

import com.bribenix.base.BaseListDelegate;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.group.MqCreateDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupCreateQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupMemberQuery;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import com.bribenix.bribenix_sdk_android.feature.group.GroupViewModel;
import com.bribenix.bribenix_sdk_android.model.po.GroupPO;

public class GroupCreateDelegate extends
    BaseListDelegate<GroupViewModel, ContactPO, GroupCreateContract.Listener>
    implements
    GroupCreateContract.Delegate {

    /**
     * Values the activity's starters put under "ARG_ACTION"; getAction() is compared against them.
     */
    public static final String ACTION_GROUP_CREATE_PUBLIC = "ACTION_GROUP_CREATE_PUBLIC";
    public static final String ACTION_GROUP_CREATE_PRIVATE = "ACTION_GROUP_CREATE_PRIVATE";

    /**
     * Request codes the activity's onActivityResult switches on; they must stay distinct.
     */
    public static final int REQUEST_PICK_FROM_PICKER = 1;
    public static final int REQUEST_PICK_FROM_DIAL_PAD = 2;

    public static final String ARG_GROUP = "ARG_GROUP";

    public GroupCreateDelegate(BaseView bv) {
        super(bv);
    }

    @Override
    public void observe() {
        if (isCreatePublic()) {
            // Both create modes observe the same insert LiveData; only the listener method they
            // call differs.
            observeDefault(getViewModel().insertLD(), new BaseView.Callback<MqCreateDTO>() {
                @Override
                public void onSuccess(MqCreateDTO value) {
                    GroupCreateDelegate.this.showToast(value.msg);
                    if (viewListener != null) {
                        viewListener.onCreatePublic();
                    }
                }
            });
        } else if (isCreatePrivate()) {
            observeDefault(getViewModel().insertLD(), new BaseView.Callback<MqCreateDTO>() {
                @Override
                public void onSuccess(MqCreateDTO value) {
                    GroupCreateDelegate.this.showToast(value.msg);
                    if (viewListener != null) {
                        viewListener.onCreatePrivate();
                    }
                }
            });
        } else if (isInvitePublic()) {
            observeDefault(getViewModel().memberInsertLD(), new BaseView.Callback<BaseDTO>() {
                @Override
                public void onSuccess(BaseDTO value) {
                    showToast(bvContext().getString(R.string.public_group_created_notice));

                    if (viewListener != null) {
                        viewListener.onInvitePublic();
                    }
                }
            });
        } else if (isInvitePrivate()) {
            observeDefault(getViewModel().memberInsertLD(), new BaseView.Callback<BaseDTO>() {
                @Override
                public void onSuccess(BaseDTO value) {
                    // Assumes the group has an ownerPo. The owner, matched by mqNumber ignoring
                    // case, sees the server message; anyone else sees the generic private-group
                    // notice.
                    if (getGroupVo().ownerPo.memberMqNumber.equalsIgnoreCase(
                        AppPreferences.getInstance().getMqNumber())) {
                        showToast(value.msg);
                    } else {
                        showToast(bvContext().getString(R.string.private_group_created_notice));
                    }

                    if (viewListener != null) {
                        viewListener.onInvitePrivate();
                    }
                }
            });
        }
    }

    @Override
    public void doRemovePicked(ContactPO vo) {
        List<ContactPO> newVos = new ArrayList<>(
            getListAdapter().getCurrentList());
        // A null vo removes the focused item instead. List.remove drops the first entry equal to
        // it, and the copy is submitted so that the adapter receives a new list.
        newVos.remove(vo == null ? (ContactPO) getFocusedItem() : vo);
        getListAdapter().submitList(newVos);
    }

    @Override
    public void doSubmit() {
        if (isCreatePublic()) {
            doCreate(GroupPO.TYPE_PUBLIC);
        } else if (isCreatePrivate()) {
            doCreate(GroupPO.TYPE_PRIVATE);
        } else if (isInvitePublic()) {
            doUpdateMemberInsert(GroupPO.TYPE_PUBLIC);
        } else if (isInvitePrivate()) {
            doUpdateMemberInsert(GroupPO.TYPE_PRIVATE);
        }
    }

    private void doCreate(int groupType) {
        List<ContactPO> toDisplay = getListAdapter().getCurrentList();
        // Creating needs more than one picked contact; with one or none, a toast is shown and no
        // request is sent. The user's own mqNumber goes into query.mqNumber, not into the member
        // list.
        if (toDisplay.size() > 1) {
            GroupCreateQuery query = new GroupCreateQuery();
            query.groupType = groupType;
            query.contactPOList = toDisplay;

            query.memberMqNumberList = new ArrayList<>();
            for (ContactPO c : toDisplay) {
                query.memberMqNumberList.add(c.mqNumber);
            }
            query.mqNumber = AppPreferences.getInstance().getMqNumber();
            getViewModel().doInsert(query);
        } else {
            showToast(bvContext().getString(R.string.group_create_min_member_required));
        }
    }

    private void doUpdateMemberInsert(int groupType) {
        List<ContactPO> toDisplay = getListAdapter().getCurrentList();
        // An empty selection returns without a toast; the activity already disables Complete at
        // zero.
        if (toDisplay.isEmpty()) {
            return;
        }

        GroupVO groupVo = getGroupVo();

        GroupMemberQuery query = new GroupMemberQuery();
        query.groupType = groupType;
        // The target group is identified by groupPo.mqNumber and its owner by
        // ownerPo.memberMqNumber, so both must be non-null here.
        query.groupMqNumber = groupVo.groupPo.mqNumber;
        query.ownerMqNumber = groupVo.ownerPo.memberMqNumber;
        query.memberMqNumbers = new ArrayList<>();
        for (ContactPO c : toDisplay) {
            query.memberMqNumbers.add(c.mqNumber);
        }
        query.contactPOList = toDisplay;

        ((GroupViewModel) getViewModel(GroupViewModel.class)).doUpdateMemberInsert(query);
    }

    /**
     * Reads the same key the activity's startInvite writes; it is null in the create modes.
     */
    @Override public GroupVO getGroupVo() {
        return getBundle().getParcelable("ARG_GROUP");
    }

    @Override public boolean isCreatePublic() {
        return ACTION_GROUP_CREATE_PUBLIC.equals(getAction());
    }

    @Override public boolean isCreatePrivate() {
        return ACTION_GROUP_CREATE_PRIVATE.equals(getAction());
    }

    /**
     * Invite mode depends only on a group being present. If an action and a group were both
     * supplied, the create checks win, because observe and doSubmit test them first.
     */
    @Override public boolean isInvitePublic() {
        GroupVO group = getGroupVo();
        return group != null && !group.groupPo.isPrivate();
    }

    @Override public boolean isInvitePrivate() {
        GroupVO group = getGroupVo();
        return group != null && group.groupPo.isPrivate();
    }
}
