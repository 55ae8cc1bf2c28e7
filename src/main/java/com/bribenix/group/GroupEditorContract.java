/*
 * Defines the group editor's Delegate and Listener. The Delegate updates the group's name or the
 * member's nickname and observes each update's result. The Listener gets load and saved callbacks,
 * which default to no-ops apart from the two that forward.
 */
package com.bribenix.group;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

public class GroupEditorContract {

    interface Delegate {
        GroupVO getGroupVo();

        String getMqNumber();

        void observeUpdateGroupNameLd();

        void observeUpdateGroupNickNameLd();

        void doUpdateGroupName(String name);

        void doUpdateGroupNickName(String nick);
    }

    interface Listener extends ViewListener {
        default void onLoad(GroupVO groupVO) {

        }

        /**
         * A saved name by default calls onFinished, while a saved nickname, below, calls
         * onDismissed. A view that overrides only onFinished or onDismissed therefore still reacts
         * to these saves.
         */
        default void onGroupNameUpdated() {
            onFinished();
        }

        default void onGroupNickNameUpdated() {
            onDismissed();
        }

        /**
         * The editor screens' names: the group is loaded, the name is saved, the nickname is saved.
         */
        default void onGroupLoaded(GroupVO groupVO) {
        }

        default void onFinished() {
        }

        default void onDismissed() {
        }
    }
}
