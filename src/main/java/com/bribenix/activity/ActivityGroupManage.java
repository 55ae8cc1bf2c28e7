/*
 * Shows a screen listing groups, with a title bar whose menu offers to create a public or a
 * private group. onCreate reads the title from the launching intent and then builds the title bar
 * and a RecyclerView fed by a one-row adapter. When the menu button is tapped, the base activity
 * calls getMenuItems, which fills the shared mMenuIndex in the same order as the menu entries.
 * onMenuSelected later maps the chosen position back through that list. Each create action shows a
 * short toast.
 */
package com.bribenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.chat.R;
import com.bribenix.ui.ListViewHolder;
import com.bribenix.ui.BribeNixPopupMenu;

import java.util.ArrayList;

public class ActivityGroupManage extends BribeNixBaseActivity {
    private static final String TAG = "ActivityGroupManage";

    /* Menu item id */
    private static final int MENU_ITEM_CREATE_PUBLIC_GROUP = 1;
    private static final int MENU_ITEM_CREATE_PRIVATE_GROUP = 2;

    private String mTitle;
    private GroupListAdapter mGroupListAdapter;

    private RecyclerView mGroupListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manage);
        // Must run before initView, which reads mTitle.
        parseIntent();
        initView();
    }

    private void parseIntent() {
        final Intent intent = getIntent();
        // Null when the launcher set no such extra; initView then shows an empty title.
        mTitle = intent.getStringExtra("activity_title");
    }

    private void initView() {
        // Shows both the back and menu buttons; tapping the menu leads back here through
        // getMenuItems.
        setupTitle(mTitle == null ? "" : mTitle, true, true);
        mGroupListView = findViewById(R.id.group_list);
        mGroupListView.setLayoutManager(new LinearLayoutManager(this));
        mGroupListAdapter = new GroupListAdapter();
        mGroupListView.setAdapter(mGroupListAdapter);
    }

    @Override
    protected ArrayList<BribeNixPopupMenu.MenuItem> getMenuItems() {
        ArrayList<BribeNixPopupMenu.MenuItem> items = new ArrayList<>();

        // The base class calls getMenuItems twice each time the menu opens, so clearing keeps the
        // index at two entries instead of growing to four, six and so on.
        if (null != mMenuIndex) {
            mMenuIndex.clear();
        } else {
            mMenuIndex = new ArrayList<>();
        }

        items.add(new BribeNixPopupMenu.MenuItem(-1,
                R.string.menu_create_public_group));
        mMenuIndex.add(MENU_ITEM_CREATE_PUBLIC_GROUP);

        items.add(new BribeNixPopupMenu.MenuItem(-1,
                R.string.menu_create_private_group));
        mMenuIndex.add(MENU_ITEM_CREATE_PRIVATE_GROUP);

        return items;
    }

    @Override
    public void onMenuSelected(boolean cancel, int position) {
        // The base call dismisses the popup before any action runs, on cancel as well.
        super.onMenuSelected(cancel, position);
        if (cancel) {
            return;
        }
        // Position 0 maps to MENU_ITEM_CREATE_PUBLIC_GROUP (1) and position 1 to
        // MENU_ITEM_CREATE_PRIVATE_GROUP (2), matching the order the entries were added.
        int operation = mMenuIndex.get(position);
        switch (operation) {
            case MENU_ITEM_CREATE_PUBLIC_GROUP:
                onCreatePublicGroup();
                break;
            case MENU_ITEM_CREATE_PRIVATE_GROUP:
                onCreatePrivateGroup();
                break;
            default:
                break;
        }
    }

    private void onCreatePublicGroup() {
        Toast.makeText(this, "on create public group", Toast.LENGTH_SHORT).show();
    }

    private void onCreatePrivateGroup() {
        Toast.makeText(this, "on create private group", Toast.LENGTH_SHORT).show();
    }

    public class GroupListAdapter extends RecyclerView.Adapter<GroupListViewHolder> {
        @Override
        public GroupListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupListViewHolder(
                    LayoutInflater.from(ActivityGroupManage.this).inflate(
                            GroupListViewHolder.itemLayout(), parent, false));
        }

        /**
         * Binds the same default avatar and fixed two text lines to every position; position is
         * not read.
         */
        @Override
        public void onBindViewHolder(GroupListViewHolder holder, int position) {
            // TODO: update data;
            holder.itemAvatar.setImageResource(R.drawable.default_avatar_large);
            holder.itemLine1.setText("group(003)");
            holder.itemLine2.setText("private group");
        }

        @Override
        public int getItemCount() {
            // A constant count, so the list always shows exactly one row.
            return 1;
        }
    }

    public class GroupListViewHolder extends ListViewHolder {
        public GroupListViewHolder(View itemView) {
            super(itemView);
            // Hides the trailing text and icon that the shared row layout provides.
            itemEndText.setVisibility(View.GONE);
            itemEndIcon.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            getLayoutPosition();
        }
    }
}
