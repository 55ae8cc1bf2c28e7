/*
 * Declares the dial-pad contract. Listener callbacks all default to no-ops, so implementers
 * override only the events they need. A package-private delegate has flags that tell which mode
 * the pad runs in, such as dial pad, follow, invite or group creation, and do methods that start
 * the matching actions.
 */
package com.bribenix.call;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;

public class DialPadContract {
    public interface Listener extends ViewListener {
        default void onLoad(@NonNull ContactVO contact) {
        }

        default void onVerCodeChanged(boolean isEnough, @NonNull String plus) {
        }

        default void onContactPicked() {
        }

        default void onGroupMemberInvite() {
        }

        default void onFlowContact() {
        }

        default void onContactDuplicated() {
        }
    }

    interface Delegate {
        boolean isDialPad();

        boolean isFollowContact();

        boolean isInviteMember();

        boolean isCreateGroup();

        /**
         * These three getters are nullable, so callers must handle a missing exclude list, group
         * or contact.
         */
        @Nullable
        ArrayList<ContactPO> getExcludeList();

        @Nullable
        GroupVO getGroupVo();

        @Nullable
        ContactVO getContactVo();

        void doOneAndBasic(@NonNull String mqNumber);

        void doSendMessage();

        void doPickContact();

        void doFlowContact(@NonNull String plus);

        void doInviteGroupMember(@NonNull String plus);
    }
}
