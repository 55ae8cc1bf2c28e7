package com.bribenix.group;

import androidx.paging.PagedList;

import com.bribenix.base.BasePickerDelegate;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;

/**
 * Contract for picking one group member, either to remove them or to make them manager.
 */
public class MemberPickerContract {

    public static final String ACTION_REMOVE_MEMBER = "ACTION_REMOVE_MEMBER";

    public interface Listener extends BasePickerDelegate.BasePickerListener<GroupContactPO> {
        default void onLoad(PagedList<GroupContactPO> list) {
        }

        default void onDeleteMember() {

        }

        default void onChangeManager() {

        }

        default void onCancel() {

        }
    }

    /**
     * isDeleteMember and isChangeManager choose the mode; which one is set decides the callback
     * the view gets.
     */
    interface Delegate {
        /**
         * Members in this list are left out of the picker.
         */
        ArrayList<GroupContactPO> getExcludeList();

        void doSubmit(GroupContactPO pick);

        void doCancel();

        void doPageSearch(String key);

        boolean isDeleteMember();

        boolean isChangeManager();

        GroupVO getGroupVO();
    }

}
