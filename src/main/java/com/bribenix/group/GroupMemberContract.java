/*
 * Defines the group member list's Delegate and Listener. The Delegate exposes the members, the
 * group and whether it is private, opens the contact picker or dial pad, and deletes a batch of
 * members. The Listener's callbacks for loading, navigation, deletion and member changes all
 * default to no-ops.
 */
package com.bribenix.group;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberContract {

    /**
     * Actions for inviting to a private group, inviting to a public group and deleting members;
     * each value equals its constant's name.
     */
    public static final String ACTION_MEMBER_INVITE_PRIVATE = "ACTION_MEMBER_INVITE_PRIVATE";
    public static final String ACTION_MEMBER_INVITE_PUBLIC = "ACTION_MEMBER_INVITE_PUBLIC";
    public static final String ACTION_MEMBER_DELETE = "ACTION_MEMBER_DELETE";

    interface Delegate {
        boolean isGroupPrivate();

        List<GroupContactPO> getMemberList();

        void goContactPicker();

        void goDialPad();

        void doDeleteMember(ArrayList<GroupContactPO> members);

        GroupVO getGroupVo();
    }

    interface Listener extends ViewListener {
        default void onLoad(List<GroupContactPO> list) {
        }

        default void goDialPad(GroupVO groupVO) {

        }

        default void goContactPicker(GroupVO groupVO) {

        }

        default void onDeleteMember() {

        }

        default void onMembersChanged(List<GroupContactPO> memberPoList) {
        }

        default void onDeleteSuccess() {
        }
    }

}
