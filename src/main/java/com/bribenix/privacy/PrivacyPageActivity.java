/*
 * Shows one privacy list, either the blacklist or the basic/dynamic one, with the mode taken from
 * the delegate's action. onCreate attaches a PrivacyPageAdapter to the recycler view, starts the
 * delegate's observers, sets the title and makes the add button open the contact picker. A long
 * press stores the pressed item in po and shows a popup built by getPopupMenuItems. onMenuSelected
 * maps the chosen index through menuIds and deletes po, so a long press must happen before a menu
 * selection.
 */
package com.bribenix.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactPickerActivity;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;

import java.util.ArrayList;

import com.bribenix.adapter.PrivacyPageAdapter;
import com.bribenix.ui.BribeNixPopupMenu;

public class PrivacyPageActivity extends BaseTouchActivity<PrivacyPageDelegate> {

    /**
     * Item from the last long press. onMenuSelected deletes whatever this holds, so it is only
     * meaningful after a long press.
     */
    private PrivacyPO po;

    /**
     * The action is stored under the "ARG_ACTION" extra. The delegate's mode checks compare
     * getAction() with its ACTION_ constants, so an action matching none of them gets the
     * basic/dynamic title and observes no list.
     */
    public static void start(Context context, String action) {
        Intent intent = new Intent(context, PrivacyPageActivity.class);
        intent.putExtra("ARG_ACTION", action);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_page);

        // The adapter is built with the blacklist flag, so the mode has to be known here. init
        // runs before startObserve and the listener setup below, which both go through
        // getPageAdapter().
        getDelegate().init(R.id.privacy_page_recycler_view,
                new PrivacyPageAdapter(getDelegate().isBlacklist()));

        getDelegate().startObserve(null);
        getDelegate().getPageAdapter().setOnItemLongClickListener(new BasePageAdapter.OnItemLongClickListener<PrivacyPO>() {
            @Override
            public void onItemLongClick(BasePageAdapter<PrivacyPO> adapter, View itemView, int position) {
                // The item is saved before the menu appears because the delete in onMenuSelected
                // reads po, not the position.
                po = adapter.getItem(position);
                showPopupMenu(itemView, true);
            }
        });

        if (getDelegate().isBlacklist()) {
            setSimpleTitle(getString(R.string.privacy_page_tv_title_blacklist));
        } else {
            setSimpleTitle(getString(R.string.privacy_page_tv_title_basic_or_dynamic));
        }

        // The title bar's right icon becomes an add button that passes this page's action on to
        // the contact picker.
        final ImageView right = titleLayout.findViewById(R.id.right);
        right.setImageResource(R.drawable.ic_btn_add);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = getDelegate().getAction();
                ContactPickerActivity.startPicker(getActivity(), action);
            }
        });
    }

    @Override
    public void showEmpty(String event, boolean forceShow) {
        // Only forceShow decides visibility; event is not used.
        findViewById(R.id.layout_empty).setVisibility(forceShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public ArrayList<BribeNixPopupMenu.MenuItem> getPopupMenuItems(final boolean focus) {
        final ArrayList<BribeNixPopupMenu.MenuItem> items = new ArrayList<>();
        // menuIds holds the action id of each popup entry, by position
        if (menuIds != null) {
            // The list is cleared rather than replaced, so ids from an earlier menu never shift
            // the index lookup.
            menuIds.clear();
        } else {
            menuIds = new ArrayList<>();
        }

        if (focus) {
            items.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_delete));
            menuIds.add(0);
        }

        return items;
    }


    @Override
    public void onMenuSelected(boolean focus, int index) {
        super.onMenuSelected(focus, index);
        // index must come from the menu built by getPopupMenuItems, since it indexes menuIds. Id 0
        // deletes the item saved at the long press.
        if (menuIds.get(index) == 0) {
            getDelegate().doDelete(po);
        }
    }

}
