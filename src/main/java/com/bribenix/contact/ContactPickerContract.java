/*
 * Declares the contact picker contract. The listener extends the generic picker listener for
 * ContactPO and adds paged-load, submit and cancel callbacks. The delegate runs keyword searches,
 * submits or cancels, and exposes the group.
 */
package com.bribenix.contact;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;

import com.bribenix.base.BasePickerDelegate;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

public class ContactPickerContract {
    public interface Listener extends BasePickerDelegate.PickerListener<ContactPO> {
        default void onLoad(PagedList<ContactPO> contactList) {
        }

        default void onSubmit() {
        }

        default void onCancel() {
        }
    }

    interface Delegate {
        void doPageSearch(@NonNull String keyword);

        void doCancel();

        void doSubmit();

        /**
         * Flags for the purpose the picker serves: chat, sharing, privacy lists, or private and
         * public member invites and group creation.
         */
        boolean isForChat();

        boolean isForShare();

        boolean isPrivacyInsertBasic();

        boolean isPrivacyInsertDynamic();

        boolean isPrivacyInsertBlacklist();

        boolean isMemberInvitePrivate();

        boolean isMemberInvitePublic();

        boolean isGroupCreatePrivate();

        boolean isGroupCreatePublic();

        GroupVO getGroupVo();
    }
}
