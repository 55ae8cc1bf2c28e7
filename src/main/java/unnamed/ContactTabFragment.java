/*
 * Runs the contacts tab. It inflates the layout, hands the list to a ContactMultipleDelegate, and
 * rebuilds the adapter rows each time the delegate's observer reports new contact data. Menu
 * building and menu handling share the inherited menuIds list: getMenuItems or getMenuItemsForMode
 * fill it in step with the entries they return, and onMenuItemSelected maps the chosen index back
 * through it to an action id. A long press on a contact row stores it in selectedContact and opens
 * the action menu, whose delete entry asks for confirmation and then passes that contact to the
 * delegate. Taps on the header rows open the pending-contact and group pages.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bribenix.BribenixApp;
import com.bribenix.activity.DialerActivity;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.contact.ContactMultipleDelegate;
import com.bribenix.contact.PendingContactPageActivity;
import com.bribenix.group.GroupCreateActivity;
import com.bribenix.group.GroupPageActivity;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactMultipleVO;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ContactTabFragment extends BaseFragment<ContactMultipleDelegate> implements View.OnClickListener  {

    /**
     * Shown instead of the list when there is no data. It is assigned in onCreateContentView, so
     * showEmpty must not run before that.
     */
    public View emptyView;
    /**
     * Set by the long-press listener and read only when deletion is confirmed. It stays null until
     * a contact row has been long-pressed.
     */
    public ContactPO selectedContact;
    /**
     * The delegate's recycler view, cast to the fast-scroll type. The cast requires the
     * contact_list view in the layout to be an IndexFastScrollRecyclerView.
     */
    public IndexFastScrollRecyclerView indexScroller;

    public static ContactTabFragment newInstance() {
        Log.d("MQTabContacts", "newInstance");
        ContactTabFragment fragment = new ContactTabFragment();
        return fragment;
    }

    /**
     * No message kind has its own branch. Pending messages are dropped in onDestroyView so none
     * outlive the view.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    public ArrayList<ActionMenu.MenuItemEntry> getMenuItems() {
        // The list is cleared rather than replaced so that it stays index-aligned with the
        // returned entries: entry i has action id menuIds.get(i).
        ArrayList<ActionMenu.MenuItemEntry> entries = new ArrayList<>();
        if (menuIds != null) {
            menuIds.clear();
        } else {
            menuIds = new ArrayList<>();
        }

        // add contact
        entries.add(new ActionMenu.MenuItemEntry(-1, R.string.menu_add_contact));
        // onMenuItemSelected routes id 10 to openDialer, so the add-contact entry opens the dialer
        // screen.
        menuIds.add(10);

        // create private group
        entries.add(new ActionMenu.MenuItemEntry(-1, R.string.menu_create_private_group));
        // Id 11 leads to openCreateGroup(true).
        menuIds.add(11);

        // create public group
        entries.add(new ActionMenu.MenuItemEntry(-1, R.string.menu_create_public_group));
        // Id 12 leads to openCreateGroup(false).
        menuIds.add(12);

        return entries;
    }

    public final void openDialer() {
        // requireActivity throws if the fragment is not attached when the menu item is chosen.
        DialerActivity.startFollowContact(requireActivity());
    }

    /**
     * selectedContact is read when the positive button is pressed, not when the dialog opens. A
     * later long press before confirmation therefore changes which contact is deleted.
     */
    public final void confirmDeleteContact() {
        showConfirmDialog(BribenixApp.getInstance().getString(R.string.delete_contact_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDelegate().doDeleteContact(selectedContact);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // to do nothing but close
            }
        });
    }

    public final void openCreateGroup(boolean isPrivate) {
        if (isPrivate) {
            GroupCreateActivity.startPrivateCreate(requireContext());
        } else {
            GroupCreateActivity.startPublicCreate(requireContext());
        }
    }

    public final void openGroupPage() {
        // When the fragment is detached this does nothing instead of throwing.
        if (getActivity() != null) {
            GroupPageActivity.start(getActivity());
        }
    }

    public final void openPendingContactPage() {
        if (getActivity() != null) {
            PendingContactPageActivity.start(getActivity());
        }
    }

    @Override
    public ArrayList<ActionMenu.MenuItemEntry> getMenuItemsForMode(boolean isCABMode) {
        ArrayList<ActionMenu.MenuItemEntry> entries = new ArrayList<>();
        if (menuIds != null) {
            menuIds.clear();
        } else {
            menuIds = new ArrayList<>();
        }
        if (isCABMode) {
            // delete contact
            entries.add(new ActionMenu.MenuItemEntry(-1, R.string.menu_delete));
            menuIds.add(2);
        }

        return entries;
    }

    @Override
    public void onClick(View v) {
        // Both header rows get this listener in onCreateContentView, and clicks from other views
        // are ignored.
        switch (v.getId()) {
            case R.id.who_add_me:
                openPendingContactPage();
                break;
            case R.id.group_management:
                openGroupPage();
                break;
        }
    }

    @Override
    public void onViewCreated(View view) {
        bindViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onMenuItemSelected(boolean isCABMode, int index) {
        super.onMenuItemSelected(isCABMode, index);

        // The index must come from the menu built by the most recent getMenuItems or
        // getMenuItemsForMode call. For example, in action mode index 0 maps to id 2, which leads
        // to confirmDeleteContact. An index past the list throws IndexOutOfBoundsException.
        int menuId = menuIds.get(index);
        switch (menuId) {
            case 2:
                confirmDeleteContact();
                break;
            case 10:
                openDialer();
                break;
            case 11:
                openCreateGroup(true);
                break;
            case 12:
                openCreateGroup(false);
                break;
        }

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_contacts, null);
        emptyView = rootView.findViewById(R.id.layout_empty);

        // Both header rows are optional in the layout, so each listener is attached only when the
        // view exists.
        View whoIAddMe = rootView.findViewById(R.id.who_add_me);
        if (whoIAddMe != null) whoIAddMe.setOnClickListener(this);
        View groupManagement = rootView.findViewById(R.id.group_management);
        if (groupManagement != null) groupManagement.setOnClickListener(this);

        // init must run first, because getRecyclerView and getAdapter below read what it sets up.
        getDelegate().init(R.id.contact_list, new ContactListAdapter());
        this.indexScroller = (IndexFastScrollRecyclerView) getDelegate().getRecyclerView();

        // When isF21Pro is true the index bar is hidden and left unstyled. Otherwise it is shown
        // and styled from app resources.
        if(BribenixApp.isF21Pro()){
            indexScroller.setIndexBarVisibility(false);
        }else{
            indexScroller.setIndexBarVisibility(true);
            indexScroller.setIndexBarTransparentValue(0);
            indexScroller.setIndexBarStrokeVisibility(false);
            indexScroller.setIndexBarTextColor(R.color.text_color_secondary_bribenix);
            indexScroller.setIndexbarWidth((int) getContext().getResources().getDimensionPixelSize(R.dimen.fast_scroller_width));
            indexScroller.setIndexTextSize(12);
            indexScroller.setPreviewTransparentValue(0.2f);
        }
        // The layout manager below ignores scrolls to position -1.
        indexScroller.setLayoutManager(new SafeLinearLayoutManager(requireContext()));

        getDelegate().startObserve(new ContactObserver2() {
            @Override
            public void onDataChanged(ContactListAdapter adapter, ContactMultipleVO vo) {
                // With no contacts at all, the adapter gets null items and -1 as the index
                // position, and the empty view replaces the list.
                if (vo.isAllEmpty()) {
                    adapter.setItems(null, -1);
                    showEmpty(null, true);
                } else {
                    showEmpty(null, false);

                    // Rows mix headers, dividers and contacts. poTypeIndexPosition marks where the
                    // all-contacts rows start and stays -1 without that section.
                    List<Object> items = new ArrayList<>();
                    int poTypeIndexPosition = -1;

                    // recent
                    if (!vo.isRecentEmpty()) {
                        // Dividers go only between contacts. Three recent contacts give header,
                        // c0, divider, c1, divider, c2, which is six rows.
                        items.add(new HeaderItem.HeaderData(bvContext().getString(R.string.shared_recent_add)));

                        int counter = 0;
                        while (counter < vo.getRecentSize()) {
                            if (counter != 0) items.add(new DividerItem.DividerData());
                            // Type 0 marks recent rows and type 1 marks the full contact list.
                            items.add(new ContactListAdapter.ContactItem(0, vo.getRecentPoList().get(counter)));
                            counter++;
                        }
                    }

                    // contact
                    if (!vo.isAllEmpty()) {
                        // The header text is formatted with the total contact count.
                        items.add(new HeaderItem.HeaderData(bvContext().getString(R.string.shared_contact_title, vo.getAllSize())));
                        // For example, with two recent contacts the list already holds four rows,
                        // so the first all-contacts row is at index 4.
                        poTypeIndexPosition = items.size();
                        int counter = 0;
                        while (counter < vo.getAllSize()) {
                            if (counter != 0) items.add(new DividerItem.DividerData());
                            items.add(new ContactListAdapter.ContactItem(1, vo.getAllPoList().get(counter)));
                            counter++;
                        }
                    }

                    adapter.setItems(items, poTypeIndexPosition);

                    // Called only in the branch where the index bar was enabled.
                    if (!BribenixApp.isF21Pro()) {
                        indexScroller.a();
                    }
                }
            }

            @Override
            public void onEmptyData() {
            }

            @Override
            public void goContactDetail(String contactId) {
                ContactDetailActivity.start(requireContext(), contactId);
            }

            @Override
            public void onRefreshed() {

            }
        });
        getDelegate().getAdapter().setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseListAdapterRef adapter, View view, int position) {
                // Only contact rows open the menu. Headers and dividers return false, so the long
                // press stays unhandled.
                Object item = adapter.getItem(position);

                if (item instanceof ContactListAdapter.ContactItem) {
                    ContactListAdapter.ContactItem contactItem = (ContactListAdapter.ContactItem) item;
                    selectedContact = contactItem.contact;
                    showActionMenu(view, true);
                    return true;
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void showEmpty(String msg, boolean isShow) {
        // The empty view and the recycler view are always set to opposite visibility.
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (getDelegate().getRecyclerView() != null) {
            getDelegate().getRecyclerView().setVisibility(isShow ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Drops scrollToPositionWithOffset calls for position -1. Every other position goes to
     * LinearLayoutManager unchanged.
     */
    public class SafeLinearLayoutManager extends LinearLayoutManager {
        public SafeLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void scrollToPositionWithOffset(int position, int offset) {
            if (position != -1) {
                super.scrollToPositionWithOffset(position, offset);
            }
        }
    }
}
