/*
 * Pairs the group-creation screen's Delegate with its Listener. The Delegate submits, removes a
 * picked contact and reports whether it is creating or inviting to a private or public group. The
 * Listener's callbacks all default to doing nothing, so a view overrides only those it needs.
 */
package com.bribenix.group;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

public class GroupCreateContract {

    interface Delegate {
        void doSubmit();

        void doRemovePicked(ContactPO contact);

        boolean isCreatePrivate();

        boolean isCreatePublic();

        boolean isInvitePrivate();

        boolean isInvitePublic();

        GroupVO getGroupVo();
    }

    interface Listener extends ViewListener {
        default void onCreatePublic() {

        }

        default void onCreatePrivate() {
        }

        default void onInvitePrivate() {
        }

        default void onInvitePublic() {
        }
    }

}
