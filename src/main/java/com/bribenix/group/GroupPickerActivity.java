/*
 * Shows a single-choice list of groups; tapping one stores it as the activity result and closes
 * the screen. onCreate binds the layout, hands the recycler view id and a GroupPickerAdapter to
 * the delegate, then starts observing with a listener whose item click calls doSetResult before
 * finish. showEmpty swaps the list for the empty view.
 */
package com.bribenix.group;

import android.os.Bundle;
import android.view.View;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePickerAdapter;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.List;

import com.bribenix.adapter.GroupPickerAdapter;

public class GroupPickerActivity extends BaseTouchActivity<GroupPickerDelegate> {

    public View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_picker);
        setupTitleRes(R.string.group_picker_tv_title, true, false);
        emptyView = findViewById(R.id.group_picker_empty_view);
        GroupPickerAdapter adapter = new GroupPickerAdapter();
        // The list and its adapter are registered with the delegate before observation starts, so
        // page data has an adapter to go to.
        getDelegate().init(R.id.group_picker_recycler_view, adapter);
        getDelegate().startObserve(new GroupPickerContract.Listener() {

            // Picked-list changes are ignored because the result is taken on the click itself.
            @Override
            public void onPickedListChanged(List<GroupVO> list) {
            }

            @Override
            public void onItemClicked(BasePickerAdapter<GroupVO> adapter, View view, int position) {
                // The result must be set before finish, since Android delivers it to the caller as
                // the activity closes.
                getDelegate().doSetResult();
                finish();
            }

            @Override
            public boolean canPick(BasePickerAdapter<GroupVO> adapter, View view, int position) {
                // Not consulted: the delegate turns editing off, so a tap picks the group directly.
                return true;
            }
        });
    }

    @Override
    public void showEmpty(String message, boolean emptyList) {
        // With an empty list the recycler view goes INVISIBLE and keeps its layout space, while
        // the empty view is GONE otherwise and takes none; message is not used.
        getDelegate().getRecyclerView().setVisibility(emptyList ? View.INVISIBLE : View.VISIBLE);
        emptyView.setVisibility(emptyList ? View.VISIBLE : View.GONE);
    }
}
