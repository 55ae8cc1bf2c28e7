/*
 * Defines the group-detail screen's Delegate and Listener. The Delegate exposes the group and
 * whether the user owns it, and carries out sending a message, quitting, destroying and changing
 * the manager. The Listener's load, change, quit and destroy callbacks all default to no-ops.
 */
package com.bribenix.group;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

public class GroupDetailContract {
    interface Delegate {
        GroupVO getGroupVo();

        void goSendMessage();

        boolean isGroupOwner();

        void doQuitGroup();

        void doDestroyGroup();

        void goChangeManager();
    }

    interface Listener extends ViewListener {
        default void onLoad(GroupVO groupVO) {

        }

        default void onQuitGroup() {
        }

        default void onDestroyGroup() {

        }

        default void onGroupVoChanged(GroupVO groupVO) {
        }

        default void onGroupQuit() {
        }

        default void onGroupDestroyed() {
        }
    }
}
