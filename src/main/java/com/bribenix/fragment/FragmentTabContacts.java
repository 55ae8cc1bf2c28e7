/*
 * Builds a contacts tab with these parts: an indexed fast-scroll list with an empty state, links
 * to pending contacts and group management, a popup menu to add a contact or create a group, and a
 * long-press menu to delete a contact. The delegate owns the adapter and the RecyclerView;
 * setupView hands it the list id and a new adapter, then registers a listener whose onLoad
 * flattens the delivered VO into headers, dividers and contact rows. The popup and context menus
 * share mMenuIndex, which maps each shown item's index to a menu constant so onMenuSelected can
 * dispatch. A long press stores the chosen contact in mCurrentPo, which the delete confirmation
 * later reads.
 */
package com.bribenix.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.bribenix.BribenixApp;
import com.bribenix.activity.DialerActivity;
import com.bribenix.adapter.ContactMultipleAdapter;
import com.bribenix.adapter.binder.DividerBinder;
import com.bribenix.adapter.binder.HeaderBinder;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.contact.ContactMultipleContract;
import com.bribenix.contact.ContactMultipleDelegate;
import com.bribenix.contact.PendingContactPageActivity;
import com.bribenix.group.GroupCreateActivity;
import com.bribenix.group.GroupPageActivity;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactMultipleVO;
import com.bribenix.ui.BribeNixPopupMenu;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabContacts extends FragmentTabBase2<ContactMultipleDelegate> implements View.OnClickListener {
    private static final String TAG = "MQTabContacts";

    /**
     * The popup constants (10 to 12) and the context constant (2) must stay distinct, because one
     * switch over mMenuIndex dispatches both menus.
     */
    private static final int MSG_UPDATE_NETWORK_STATE = 0;
    private static final int MENU_ITEM_ADD_CONTACT = 10;
    private static final int MENU_ITEM_CREATE_PRIVATE_GROUP = 11;
    private static final int MENU_ITEM_CREATE_PUBLIC_GROUP = 12;

    private static final int CONTEXT_MENU_ITEM_DELETE_CONTACT = 2;

    private View mEmptyView;

    /**
     * Contact under the most recent long press; deletion acts on whatever this holds when the
     * dialog's first listener runs.
     */
    private ContactPO mCurrentPo;

    private IndexFastScrollRecyclerView mRecyclerView;

    @Override
    protected void onRightBtnClicked() {

    }

    @Override
    protected void onMenuBtnClicked(View v) {
        showPopupMenu(v);
    }

    @Override
    protected void onSelected() {

    }

    @Override
    public View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_tab_contacts, null);

        mEmptyView = mRoot.findViewById(R.id.layout_empty);

        // Both header links may be absent from the layout; when present, clicks on them go to this
        // fragment's onClick.
        View whoAddMeView = mRoot.findViewById(R.id.who_add_me);
        if (whoAddMeView != null) {
            whoAddMeView.setOnClickListener(this);
        }

        View groupManagementView = mRoot.findViewById(R.id.group_management);
        if (groupManagementView != null) {
            groupManagementView.setOnClickListener(this);
        }

        getVmDelegate().init(R.id.contact_list, new ContactMultipleAdapter());
        // The cast requires the delegate's RecyclerView, found by the id passed to init, to be an
        // IndexFastScrollRecyclerView.
        mRecyclerView = (IndexFastScrollRecyclerView) getVmDelegate().getRecyclerView();
        // On F21Pro the index bar is hidden, and onLoad then also skips updateSections.
        if (BribenixApp.isF21Pro()) {
            mRecyclerView.setIndexBarVisibility(false);
        } else {
            mRecyclerView.setIndexBarVisibility(true);
            mRecyclerView.setIndexBarTransparentValue(0);
            mRecyclerView.setIndexBarStrokeVisibility(false);
            mRecyclerView.setIndexBarTextColor(R.color.text_color_secondary_bribenix);
            mRecyclerView.setIndexbarWidth(getContext().getResources().getDimensionPixelSize(R.dimen.fast_scroller_width));
            mRecyclerView.setIndexTextSize(12);
            mRecyclerView.setPreviewTransparentValue(0.2f);
        }

        mRecyclerView.setLayoutManager(new ContactsLayoutManager(requireContext()));
        getVmDelegate().startObserve(new ContactMultipleContract.Listener() {
            @Override
            public void onLoad(ContactMultipleAdapter aAdapter, ContactMultipleVO aVO) {
                // When there are no contacts at all, the adapter is cleared with a section index
                // of -1 and the empty view replaces the list.
                if (aVO.isAllEmpty()) {
                    aAdapter.setData(null, -1);
                    showEmpty(null, true);
                } else {
                    showEmpty(null, false);

                    // Items are flattened in order: an optional recent header and its contacts
                    // (type 0), then the all-contacts header carrying the count and its contacts
                    // (type 1). A divider goes between consecutive contacts, but not before the
                    // first one.
                    final List<Object> items = new ArrayList<>();

                    if (!aVO.isRecentEmpty()) {
                        items.add(new HeaderBinder.HeaderItem(
                                bvContext().getString(R.string.shared_recent_add)));
                        for (int i = 0; i < aVO.getRecentSize(); i++) {
                            if (i != 0) {
                                items.add(new DividerBinder.DividerItem());
                            }
                            items.add(new ContactMultipleAdapter.Contact(0, aVO.getRecentPoList().get(i)));
                        }
                    }

                    int second = -1;
                    if (!aVO.isAllEmpty()) {
                        items.add(new HeaderBinder.HeaderItem(
                                bvContext().getString(R.string.shared_contact_title, aVO.getAllSize())));
                        // second is the index of the first row after the all-contacts header. For
                        // example, 2 recent and 3 total contacts give header 0, contact 1, divider
                        // 2, contact 3 and header 4, so second is 5 and the last contact sits at
                        // index 9.
                        second = items.size();
                        for (int i = 0; i < aVO.getAllSize(); i++) {
                            if (i != 0) {
                                items.add(new DividerBinder.DividerItem());
                            }
                            items.add(new ContactMultipleAdapter.Contact(1, aVO.getAllPoList().get(i)));
                        }
                    }
                    aAdapter.setData(items, second);
                    if (!BribenixApp.isF21Pro()) {
                        // The index bar's sections are recomputed only when the bar is shown.
                        mRecyclerView.updateSections();
                    }
                }
            }

            @Override
            public void onDeleteContact() {
            }

            @Override
            public void goContactDetail(String mqNumber) {
                // requireContext throws if the fragment is detached when this navigation is
                // requested.
                ContactDetailActivity.start(requireContext(), mqNumber);
            }

            @Override
            public void goGroupPage() {
            }
        });

        getVmDelegate().getAdapter().setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only contact rows open the context menu. Headers and dividers return false, so
                // the long press is not consumed.
                Object item = adapter.getItem(position);
                if (item instanceof ContactMultipleAdapter.Contact) {
                    ContactMultipleAdapter.Contact current = (ContactMultipleAdapter.Contact) item;
                    mCurrentPo = current.po;
                } else {
                    return false;
                }

                // Passing true makes getContextMenuItems offer the delete item.
                showContextPopupMenu(view, true);
                return true;
            }
        });

        return mRoot;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static FragmentTabContacts newInstance() {
        Log.d(TAG, "newInstance");
        FragmentTabContacts fragment = new FragmentTabContacts();
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending messages so none are handled after the view is destroyed.
        mMyHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected ArrayList<BribeNixPopupMenu.MenuItem> getMenuItems() {
        ArrayList<BribeNixPopupMenu.MenuItem> menuItems = new ArrayList<>();
        // The index list is rebuilt on each build so that entry i holds the constant for menu item
        // i.
        if (mMenuIndex != null) {
            mMenuIndex.clear();
        } else {
            mMenuIndex = new ArrayList<>();
        }
        menuItems.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_add_contact));
        mMenuIndex.add(MENU_ITEM_ADD_CONTACT);
        menuItems.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_create_private_group));
        mMenuIndex.add(MENU_ITEM_CREATE_PRIVATE_GROUP);
        menuItems.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_create_public_group));
        mMenuIndex.add(MENU_ITEM_CREATE_PUBLIC_GROUP);

        return menuItems;
    }

    @Override
    protected ArrayList<BribeNixPopupMenu.MenuItem> getContextMenuItems(boolean isSelected) {
        ArrayList<BribeNixPopupMenu.MenuItem> menuItems = new ArrayList<>();
        if (mMenuIndex != null) {
            mMenuIndex.clear();
        } else {
            mMenuIndex = new ArrayList<>();
        }
        // With isSelected false the context menu has no items.
        if (isSelected) {
            menuItems.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_delete));
            mMenuIndex.add(CONTEXT_MENU_ITEM_DELETE_CONTACT);
        }
        return menuItems;
    }

    private void onAddContactClicked() {
        DialerActivity.startFollowContact(requireActivity());
    }

    private void onCreateGroupClicked(boolean isPrivate) {
        if (isPrivate) {
            GroupCreateActivity.startPrivateCreate(requireContext());
        } else {
            GroupCreateActivity.startPublicCreate(requireContext());
        }
    }

    private void onDeleteClicked() {
        // The first listener deletes mCurrentPo through the delegate; the second does nothing.
        showAlertDialog(BribenixApp.getInstance().getString(R.string.delete_contact_title),
                new DialogInterface.OnClickListener() {
                    // continue with alert_delete
                    public void onClick(DialogInterface dialog, int which) {
                        getVmDelegate().doDeleteContact(mCurrentPo);
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    @Override
    public void onMenuSelected(boolean context, int index) {
        super.onMenuSelected(context, index);
        // index is the shown item's position, and mMenuIndex turns it into a constant. This works
        // only if the menu being selected from was the last one built, since both builders
        // overwrite the same list.
        switch (mMenuIndex.get(index)) {
            case MENU_ITEM_ADD_CONTACT:
                onAddContactClicked();
                break;
            case MENU_ITEM_CREATE_PRIVATE_GROUP:
                onCreateGroupClicked(true);
                break;
            case MENU_ITEM_CREATE_PUBLIC_GROUP:
                onCreateGroupClicked(false);
                break;
            case CONTEXT_MENU_ITEM_DELETE_CONTACT:
                onDeleteClicked();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.who_add_me:
                onWhoAddedMeClicked();
                break;
            case R.id.group_management:
                onGroupManagementClicked();
                break;
            default:
                break;
        }
    }

    private void onWhoAddedMeClicked() {
        if (getActivity() != null) {
            PendingContactPageActivity.start(getActivity());
        }
    }

    private void onGroupManagementClicked() {
        if (getActivity() != null) {
            GroupPageActivity.start(getActivity());
        }
    }

    @Override
    public void showEmpty(String aConversationID, boolean aShow) {
        // aConversationID is not used here; the empty view and the list are always given opposite
        // visibility.
        mEmptyView.setVisibility(aShow ? View.VISIBLE : View.GONE);
        if (getVmDelegate().getRecyclerView() != null) {
            getVmDelegate().getRecyclerView().setVisibility(aShow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Only MSG_UPDATE_NETWORK_STATE is matched, and it does nothing. The no-argument Handler is
     * bound to the looper of the thread that constructs the fragment.
     */
    private Handler mMyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_NETWORK_STATE:
                    break;
            }
        }
    };

    /**
     * A plain linear layout manager whose only change is to drop scroll requests for position -1;
     * its constructors just forward to LinearLayoutManager.
     */
    private class ContactsLayoutManager extends LinearLayoutManager {

        public ContactsLayoutManager(Context context) {
            super(context);
        }

        public ContactsLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public ContactsLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void scrollToPositionWithOffset(int position, int offset) {
            // Ignore requests without a valid target position
            if (position != -1) {
                super.scrollToPositionWithOffset(position, offset);
            }
        }
    }
}
