/*
 * Tab listing dynamic posts in a paged recycler list driven by DynamicPageDelegate. Long-pressing
 * a non-header item stores that post in mDynamicPO and opens a context menu whose entries are
 * mapped back to action ids through the parallel mMenuIndex list. Edit, confirmed delete or the
 * pin toggle then act on the stored post. The menu button in the host activity's layout opens the
 * create screen, and showEmpty swaps the list for the empty layout.
 */
package com.bribenix.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribenix.adapter.DynamicPageAdapter;
import com.bribenix.chat.R;
import com.bribenix.info.DynamicDetailActivity;
import com.bribenix.info.DynamicPageDelegate;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.ui.BribeNixPopupMenu;

import java.util.ArrayList;

public class FragmentTabDynamicInfo extends FragmentTabBase<DynamicPageDelegate> implements View.OnClickListener
{
    private static final String TAG = "FragmentTabDynamicInfo";

    /**
     * Action ids stored in mMenuIndex; menu positions shift when delete is left out, so the
     * handler switches on these ids rather than on positions.
     */
    private static final int CONTEXT_MENU_ITEM_EDIT = 1;
    private static final int CONTEXT_MENU_ITEM_DELETE = 2;
    private static final int CONTEXT_MENU_ITEM_TOGGLE_TOP = 3;

    private DynamicPO mDynamicPO;

    @Override
    View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_tab_dynamic_info, null);

        DynamicPageAdapter adapter = new DynamicPageAdapter();
        adapter.setOnItemLongClickListener(new BasePageAdapter.OnItemLongClickListener<DynamicPO>() {
            @Override
            public void onItemLongClick(BasePageAdapter<DynamicPO> ada, View view, int position) {
                // Header rows carry no post and open no menu.
                if (!ada.isHeader(position)) {
                    mDynamicPO = ada.getItem(position);
                    showContextPopupMenu(view, true);
                }
            }

        });
        ((DynamicPageDelegate)getVmDelegate()).init(R.id.dynamic_profile_recycler_view, adapter);
        ((DynamicPageDelegate)getVmDelegate()).startObserve(null);
        // menu_btn is looked up in the activity, not in mRoot, so this needs the fragment attached
        // and the host layout to contain that button.
        getActivity().findViewById(R.id.menu_btn).setOnClickListener(this);
        return mRoot;
    }

    @Override
    protected void onSelected() {
    }

    @Override
    public void showEmpty(String message, boolean needShowEmpty) {
        // Exactly one of the empty layout and the list is visible; the list is toggled only once
        // the delegate has a recycler view.
        bvRootView().findViewById(R.id.layout_empty).setVisibility(needShowEmpty ? View.VISIBLE : View.GONE);
        if (getVmDelegate().getRecyclerView() != null) {
            getVmDelegate().getRecyclerView().setVisibility(needShowEmpty ? View.GONE : View.VISIBLE);
        }
    }

    public static FragmentTabDynamicInfo newInstance() {
        Log.d(TAG, "newInstance");
        return new FragmentTabDynamicInfo();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.menu_btn:
            DynamicDetailActivity.startCreate(requireContext());
            break;
        }
    }

    @Override
    protected ArrayList<BribeNixPopupMenu.MenuItem> getContextMenuItems(boolean hasSelection) {
        ArrayList<BribeNixPopupMenu.MenuItem> items = new ArrayList<>();
        // mMenuIndex is rebuilt on every call so it lines up entry for entry with the items
        // returned.
        if (mMenuIndex != null) {
            mMenuIndex.clear();
        } else {
            mMenuIndex = new ArrayList<>();
        }

        items.add(new BribeNixPopupMenu.MenuItem(-1, R.string.shared_edit));
        mMenuIndex.add(CONTEXT_MENU_ITEM_EDIT);

        if (hasSelection) {
            items.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_delete));
            mMenuIndex.add(CONTEXT_MENU_ITEM_DELETE);
        }
        // The pin label follows the stored post's current state; with hasSelection false the list
        // is [edit, toggle top] and position 1 maps to CONTEXT_MENU_ITEM_TOGGLE_TOP, with true it
        // is [edit, delete, toggle top].
        items.add(new BribeNixPopupMenu.MenuItem(-1, mDynamicPO.isTop() ? R.string.shared_cancel_top : R.string.shared_move_top));
        mMenuIndex.add(CONTEXT_MENU_ITEM_TOGGLE_TOP);

        return items;
    }

    @Override
    public void onMenuSelected(boolean isNormalMenu, int position) {
        super.onMenuSelected(isNormalMenu, position);
        // The selected position is translated through the mMenuIndex that getContextMenuItems
        // built for this same menu.
        switch (mMenuIndex.get(position)) {
        case CONTEXT_MENU_ITEM_EDIT:
            DynamicDetailActivity.startUpdate(requireContext(), mDynamicPO);
            break;
        case CONTEXT_MENU_ITEM_DELETE:
            // Delete runs only after the user confirms; the negative button just closes the
            // dialog.
            showAlertDialog(getString(R.string.dynamic_delete_confirm_msg), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getVmDelegate().doDelete(mDynamicPO);
                }
            }, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            break;
        case CONTEXT_MENU_ITEM_TOGGLE_TOP:
            getVmDelegate().doUpdateTop(mDynamicPO);
            break;
        }
    }

}
