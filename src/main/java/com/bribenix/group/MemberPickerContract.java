/*
 * Defines the member picker. The Delegate supplies the excluded members and the group, submits or
 * cancels a pick, searches by key, and reports whether the picker deletes a member or changes the
 * manager. The Listener adapts the base picker's GroupContactPO callbacks to this screen's own
 * method names. Every callback defaults to a no-op except canPick and onItemLongClick, which
 * return true and false, and the two overrides that forward.
 */
package com.bribenix.group;

import androidx.paging.PagedList;

import android.view.View;

import com.bribenix.base.BasePickerDelegate;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePickerAdapter;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;

public class MemberPickerContract {

    public static final String ACTION_REMOVE_MEMBER = "ACTION_REMOVE_MEMBER";

    public interface Listener extends BasePickerDelegate.PickerListener<GroupContactPO> {
        default void onLoad(PagedList<GroupContactPO> list) {
        }

        default void onDeleteMember() {

        }

        default void onChangeManager() {

        }

        default void onCancel() {

        }

        // The picker screen's names, and the base picker's events passed on to them.

        default void onPageLoaded(PagedList<GroupContactPO> page) {
        }

        default void onFinish() {
        }

        default void onRemoveSuccess() {
        }

        default void onBack() {
        }

        default void onPickedChanged(List<GroupContactPO> poList) {
        }

        default void onItemClick(BasePickerAdapter<GroupContactPO> adapter, View view, int position) {
        }

        default boolean onItemLongClick(BasePickerAdapter<GroupContactPO> adapter, View view, int position) {
            return false;
        }

        /**
         * Every row is pickable unless a view overrides this.
         */
        @Override
        default boolean canPick(BasePickerAdapter<GroupContactPO> adapter, View view, int position) {
            return true;
        }

        /**
         * Forwards to onPickedChanged, and onItemClicked below forwards to onItemClick. A view
         * overrides the screen-named methods and still receives the base picker's events.
         */
        @Override
        default void onPickedListChanged(List<GroupContactPO> list) {
            onPickedChanged(list);
        }

        @Override
        default void onItemClicked(BasePickerAdapter<GroupContactPO> adapter, View view, int position) {
            onItemClick(adapter, view, position);
        }
    }

    interface Delegate {
        ArrayList<GroupContactPO> getExcludeList();

        void doSubmit(GroupContactPO pick);

        void doCancel();

        void doPageSearch(String key);

        boolean isDeleteMember();

        boolean isChangeManager();

        GroupVO getGroupVO();
    }

}
