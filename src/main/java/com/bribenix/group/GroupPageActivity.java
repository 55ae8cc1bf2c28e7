/*
 * Lists the user's groups, opens a chat when a group is tapped, and offers public or private group
 * creation from a popup menu. The delegate owns the paged list and its adapter. The activity
 * supplies the row layout through an inner adapter and starts the create screens when the delegate
 * calls back. Menu positions map to actions through menuIds, which getPopupMenuItems rebuilds each
 * time it builds the menu.
 */
package com.bribenix.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;

import com.bribenix.ui.BribeNixPopupMenu;

public class GroupPageActivity extends BaseTouchActivity<GroupPageDelegate> {

    public static void start(Context context) {


        context.startActivity(new Intent(context, GroupPageActivity.class));
    }

    @Override
    public ArrayList<BribeNixPopupMenu.MenuItem> getPopupMenuItems() {
        // menuIds is reset so that index 0 maps to public creation and index 1 to private, in the
        // same order as the entries.
        ArrayList<BribeNixPopupMenu.MenuItem> entries = new ArrayList<>();
        if (menuIds != null) {
            menuIds.clear();
        } else {
            menuIds = new ArrayList<>();
        }
        entries.add(new BribeNixPopupMenu.MenuItem(-1, R.string.shared_create_public_group));
        entries.add(new BribeNixPopupMenu.MenuItem(-1, R.string.shared_create_private_group));
        menuIds.add(0);
        menuIds.add(1);

        return entries;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_page);
        setTitleText(R.string.group_page_tv_title);

        GroupPageAdapter adapter = new GroupPageAdapter();

        getDelegate().init(R.id.group_page_recycler_view, adapter);
        getDelegate().startObserve(new GroupPageContract.Listener() {
                             @Override
                             public void goCreatePublic() {
                                 GroupCreateActivity.startPublicCreate(getActivity());
                             }

                             @Override
                             public void goCreatePrivate() {

                                 GroupCreateActivity.startPrivateCreate(getActivity());
                             }
                         }

        );

        getDelegate().getPageAdapter().setOnItemClickListener(new BasePageAdapter.OnItemClickListener<GroupVO>() {
            @Override
            public void onItemClick(BasePageAdapter<GroupVO> adapter, View view, int position) {
                GroupVO groupVO = adapter.getItem(position);
                if (groupVO != null) {
                    // Opens the chat through an implicit action string rather than a class, with
                    // the group wrapped as a ChatContact under the chatContact key. Null items are
                    // skipped.
                    Intent intent = new Intent("com.bribenix.chat.startChat");
                    intent.putExtra("chatContact", new ChatContact(groupVO));
                    bvContext().startActivity(intent);
                }
            }
        });

        // Shows an add icon in the title bar's right slot.
        ImageView rightView = (ImageView) titleLayout.findViewById(R.id.right);
        rightView.setImageResource(R.drawable.ic_btn_add);
    }

    @Override
    public void onMenuSelected(boolean popup, int itemId) {
        super.onMenuSelected(popup, itemId);
        // The base handles the call first, and when popup is true this method stops there.
        // Otherwise itemId indexes menuIds; for example, itemId 1 gives 1, which starts private
        // creation through goCretePrivate.
        if (popup) {
            return;
        }

        switch (menuIds.get(itemId)) {
            case 0:
                getDelegate().goCreatePublic();
                break;
            case 1:
                getDelegate().goCretePrivate();
                break;
        }
    }

    @Override
    public void showEmpty(String message, boolean show) {

        View emptyView = this.findViewById(R.id.layout_empty);
        // Hidden as INVISIBLE, so the empty layout keeps its space.
        emptyView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Supplies only the row layout; everything else comes from the shared group page adapter.
     */
    public class GroupPageAdapter extends com.bribenix.adapter.GroupPageAdapter {

        @Override
        public int itemLayoutRes() {
            return R.layout.item_group_page;
        }
    }
}
