/*
 * Lists contacts in a paged RecyclerView through the delegate, which calls goContactDetail when a
 * row is tapped so that ContactDetailActivity opens for that number. A long press saves the row's
 * position in a field and then opens a popup with two entries. onMenuSelected reads that saved
 * position, so it depends on a long press having happened first. Entry 0 asks the delegate to
 * follow the contact at that position. Any other entry deletes the contactPo of the adapter item
 * at that position.
 */
package com.bribenix.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bribenix.adapter.ContactPageAdapter;
import com.bribenix.base.BaseTouchActivity;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.chat.R;
import com.bribenix.ui.BribeNixPopupMenu;

import java.util.ArrayList;

/**
 * Page of the people who added the user as a contact, opened from "who added me" on the contacts
 * page. A row opens the person's details; long-pressing it offers to add them back or delete them.
 */
public class PendingContactPageActivity extends BaseTouchActivity<ContactPageDelegate> {

    /** Position of the row last long-pressed; the popup's entries act on it. */
    private int position;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PendingContactPageActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain privacy_page_recycler_view, which init is given, and
        // layout_empty, which showEmpty toggles.
        setContentView(R.layout.activity_privacy_page);
        setSimpleTitle(getString(R.string.pending_contact_list_tv_title));
        // The adapter is handed to the delegate here, and the long-press listener below reaches it
        // again through getPageAdapter, so init has to run first.
        getDelegate().init(R.id.privacy_page_recycler_view, new ContactPageAdapter());
        getDelegate().startObserve(new ContactPageContract.Listener() {
            @Override
            public void goContactDetail(String mqNumber) {
                ContactDetailActivity.start(getActivity(), mqNumber);
            }
        });
        getDelegate().getPageAdapter().setOnItemLongClickListener(new BasePageAdapter.OnItemLongClickListener<ContactVO>() {
            @Override
            public void onItemLongClick(BasePageAdapter<ContactVO> adapter, View itemView, int position) {
                // The class-qualified field is needed because the callback's parameter has the
                // same name. This value is all that onMenuSelected knows about which row was
                // pressed.
                PendingContactPageActivity.this.position = position;
                showPopupMenu(itemView, true);
            }
        });
    }

    @Override
    public void showEmpty(String event, boolean show) {
        findViewById(R.id.layout_empty).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public ArrayList<BribeNixPopupMenu.MenuItem> getPopupMenuItems(boolean focus) {
        ArrayList<BribeNixPopupMenu.MenuItem> items = new ArrayList<>();
        // onMenuSelected maps index 0 to follow and every other index to delete, so swapping these
        // two entries would swap the actions.
        items.add(new BribeNixPopupMenu.MenuItem(-1, R.string.shared_add));
        items.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_delete));
        return items;
    }

    @Override
    public void onMenuSelected(boolean focus, int index) {
        super.onMenuSelected(focus, index);
        if (index == 0) {
            getDelegate().doFollowContact(position);
        } else {
            // Follow takes only the position, while delete takes the contactPo of the adapter item
            // at that position.
            getDelegate().doDeleteContact(getDelegate().getPageAdapter().getItem(position).contactPo);
        }
    }
}
