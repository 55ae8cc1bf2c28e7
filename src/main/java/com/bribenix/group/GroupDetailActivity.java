/*
 * Shows a group's details and lets the user act on it. The delegate watches the group and passes
 * each new GroupVO to onGroupVoChanged, which rebuilds the title, member count, nickname and
 * member grid, and decides which owner-only or member-only buttons are visible. Quit and destroy
 * events from the delegate finish the screen. Grid taps and button clicks go through the item
 * listener and onClick. They either open other screens or show confirm dialogs whose positive
 * action calls back into the delegate. memberList and selectedPositions are handed to the adapter
 * and refilled on every group update.
 */
package com.bribenix.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bribenix.BribenixApp;
import com.bribenix.activity.ActivityMyInfo;
import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import com.bribenix.adapter.GroupMemberAdapter;

public class GroupDetailActivity extends BaseTouchActivity<GroupDetailDelegate> implements View.OnClickListener {

    /**
     * Members shown in the grid, owner first, indexed by grid position. It is reassigned on each
     * non-null group update.
     */
    public List<GroupContactPO> memberList;

    public TextView tvGroupMember;

    public TextView tvGroupNickname;

    public GridView membersGrid;
    /**
     * Action flags handed to the adapter together with memberList. updateActionItems refills it
     * with 0, plus 1 when the user owns a group of two or more.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();

    public GroupMemberAdapter membersAdapter;

    /**
     * Group number used by the clear-message dialog. It stays null until the first non-null group
     * update arrives.
     */
    public String groupMqNumber;
    public View viewAllMembers;

    /**
     * Passes the group as a parcelable extra under GroupDetailDelegate.ARG_GROUP, the same key the
     * delegate reads back.
     */
    public static void start(Context context, GroupVO vo) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra(GroupDetailDelegate.ARG_GROUP, vo);
        context.startActivity(intent);
    }

    /**
     * Finds the views and wires the grid and clicks before starting the delegate's observer, so
     * the first group update can already reach every view it touches.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);

        tvGroupMember = findViewById(R.id.group_detail_tv_group_member);
        tvGroupMember.setSelected(true);
        viewAllMembers = findViewById(R.id.view_all_members);
        viewAllMembers.setOnClickListener(this);

        tvGroupNickname = findViewById(R.id.group_detail_tv_group_nickname);

        membersGrid = findViewById(R.id.group_members);
        membersAdapter = new GroupMemberAdapter(this, membersGrid);
        membersGrid.setAdapter(membersAdapter);
        membersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (membersAdapter == null) {
                    return;
                }

                // Positions past the members are actions. With 5 members, position 5 opens the
                // invite screen and position 6 opens the removal picker. The picker's exclude list
                // holds the owner, so the owner cannot be picked.
                if (position == membersAdapter.getMemberCount()) {
                    GroupVO vo = getDelegate().getGroupVo();
                    GroupCreateActivity.startInvite(getActivity(), vo);
                } else if (position == membersAdapter.getMemberCount() + 1) {
                    GroupVO vo = getDelegate().getGroupVo();
                    ArrayList<GroupContactPO> excludes = new ArrayList<>();
                    excludes.add(vo.ownerPo);
                    GroupMemberPickerActivity.startPicker(getActivity(), 0, "ACTION_REMOVE_MEMBER", vo, excludes);
                } else if (position >= 0 && position < membersAdapter.getMemberCount()) {
                    GroupContactPO po = memberList.get(position);
                    String accountName = AppPreferences.getInstance().getMqNumber();
                    if (accountName.equals(po.memberMqNumber)) {
                        ActivityMyInfo.start(getActivity());
                    } else {
                        ContactDetailActivity.start(getActivity(), po.memberMqNumber);
                    }

                }
            }
        });

        // Quit and destroy callbacks come from the delegate only after the request succeeds and
        // the group's chat has been deleted.
        getDelegate().startObserve(new GroupDetailContract.Listener() {
            @Override
            public void onGroupQuit() {
                GroupDetailActivity.this.finish();
            }

            @Override
            public void onGroupDestroyed() {
                GroupDetailActivity.this.finish();
            }

            @Override
            public void onGroupVoChanged(final GroupVO vo) {
                // The delegate sends null when the live data has no group, and the screen then
                // keeps its last state.
                if (vo == null) {
                    return;
                }
                groupMqNumber = vo.groupPo.mqNumber;
                // The title is the settings label followed by the private or public label in
                // brackets.
                String altStr = getString(R.string.group_settings);
                altStr += "(";
                if (vo.groupPo.isPrivate()) {
                    altStr += GroupDetailActivity.this.getString(R.string.shared_private_group);
                } else {
                    altStr += GroupDetailActivity.this.getString(R.string.shared_public_group);
                }
                altStr += ")";
                setupTitle(altStr, true, false);
                tvGroupMember.setText(getResources().getQuantityString(R.plurals.person, vo.memberPoList.size(), vo.memberPoList.size()));
                GroupContactPO myContact = null;
                String myAccountName = AppPreferences.getInstance().getMqNumber();
                // Linear scan for the signed-in account. If the account is not a member, the
                // nickname text is left as it was.
                for (int i = 0; i < vo.memberPoList.size(); i++) {
                    if (myAccountName.equals(vo.memberPoList.get(i).memberMqNumber)) {
                        myContact = vo.memberPoList.get(i);
                        break;
                    }
                }
                if (myContact != null) {
                    tvGroupNickname.setText(myContact.getShowName(GroupDetailActivity.this));
                }

                // The grid shows at most 10 members on F21Pro and 30 otherwise. For example, 35
                // members with a limit of 30 gives iconNum 30.
                int maxGridCount = BribenixApp.isF21Pro() ? 10 : 30;
                int iconNum = Math.min(vo.memberPoList.size(), maxGridCount);
                // memberList is a view over vo.memberPoList, so moving the owner below also
                // reorders that list. The owner is moved to index 0 only when among the first
                // iconNum members.
                memberList = vo.memberPoList.subList(0, iconNum);
                GroupContactPO ownerPo = null;
                for (int i = 0; i < memberList.size(); i++) {
                    if (memberList.get(i).memberMqNumber.equals(vo.ownerPo.memberMqNumber)) {
                        ownerPo = memberList.remove(i);
                        break;
                    }
                }
                if (ownerPo != null) {
                    memberList.add(0, ownerPo);
                }

                // Runs before setData so the adapter receives this group's action flags.
                updateActionItems(vo.memberPoList);

                membersAdapter.setData(memberList, selectedPositions);
                membersAdapter.notifyDataSetChanged();
                // The view-all entry appears only when members were cut off, e.g. 30 shown of 35.
                if (memberList.size() < vo.memberPoList.size()) {
                    viewAllMembers.setVisibility(View.VISIBLE);
                } else {
                    viewAllMembers.setVisibility(View.GONE);
                }

                View btnDestroy = findViewById(R.id.group_detail_btn_destroy_group);
                View btnQuit = findViewById(R.id.group_detail_btn_quit_group);

                // Owners get the destroy button and everyone else gets the quit button. Both route
                // to onClick.
                if (getDelegate().isGroupOwner()) {
                    btnDestroy.setVisibility(View.VISIBLE);
                    btnQuit.setVisibility(View.GONE);

                    btnDestroy.setOnClickListener(GroupDetailActivity.this);
                } else {
                    btnDestroy.setVisibility(View.GONE);
                    btnQuit.setVisibility(View.VISIBLE);
                    btnQuit.setOnClickListener(GroupDetailActivity.this);
                }

                View layoutTransfer = findViewById(R.id.transfer_manager_layout);
                View transferButton = layoutTransfer.findViewById(R.id.transfer_manager);
                // Transfer needs another member to hand over to, so it shows only for an owner of
                // a group with more than one member.
                if (getDelegate().isGroupOwner() && vo.memberPoList.size() > 1) {
                    layoutTransfer.setVisibility(View.VISIBLE);
                    transferButton.setOnClickListener(GroupDetailActivity.this);
                } else {
                    layoutTransfer.setVisibility(View.GONE);
                }
            }
        });

        // These rows reach the same onClick switch as the activity's other listeners.
        findViewById(R.id.group_detail_ll_group_clear_message).setOnClickListener(this::onClick);

        findViewById(R.id.group_detail_btn_quit_group).setOnClickListener(this::onClick);

        // On F21Pro, focus moves 100 ms after creation to the view with id left, if the layout has
        // one.
        if (BribenixApp.isF21Pro()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View left = findViewById(R.id.left);
                    if (left != null) {
                        left.requestFocus();
                    }
                }
            }, 100L);
        }
    }

    /**
     * Only the first listener acts; the second does nothing. Confirming deletes this group's chat,
     * keyed by groupMqNumber, through the content resolver.
     */
    public final void showClearMessageDialog() {
        String msg = getString(R.string.clear_group_detail_confirm);
        showDialog(msg,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Chat.deleteByToken(getContentResolver(), groupMqNumber);
                }
            },
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
    }

    /**
     * Confirming asks the delegate to quit. The screen closes later through onGroupQuit, once the
     * quit succeeds.
     */
    public final void showExitDialog() {
        String msg = getString(R.string.exit_group_title);
        showDialog(msg,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    getDelegate().doQuitGroup();
                }
            },
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
    }

    /**
     * Confirming asks the delegate to destroy the group. The screen closes later through
     * onGroupDestroyed.
     */
    public final void showDisbandDialog() {
        String msg = getString(R.string.disband_group_title);
        showDialog(msg,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    getDelegate().doDestroyGroup();
                }
            },
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
    }

    /**
     * Dispatches clicks from the view-all entry and the destroy, quit, transfer and clear-message
     * views. Other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
        case R.id.view_all_members:
            openMemberList();
            break;
        case R.id.group_detail_btn_destroy_group:
            showDisbandDialog();
            break;
        case R.id.group_detail_btn_quit_group:
            showExitDialog();
            break;
        case R.id.transfer_manager:
            getDelegate().goChangeManager();
            break;
        case R.id.group_detail_ll_group_clear_message:
            showClearMessageDialog();
            break;
        }
    }

    /**
     * Opens the full member list using the delegate's latest group, not the trimmed memberList.
     */
    public final void openMemberList() {
        GroupVO vo = getDelegate().getGroupVo();
        GroupMemberActivity.start(bvContext(), vo);
    }

    // 重建网格的操作项，群主时隐藏退群按钮
    public final void updateActionItems(List<GroupContactPO> members) {
        selectedPositions.clear();

        if (members == null) {
            return;
        }

        // Index 0 is always added and index 1 only for an owner of two or more members. An owner
        // of a one-member group gets just [0].
        selectedPositions.add(Integer.valueOf(0));
        if (getDelegate().isGroupOwner() && members.size() >= 2) {
            selectedPositions.add(Integer.valueOf(1));
        }

        // 群主隐藏退群按钮
        if (getDelegate().isGroupOwner()) {
            View btnQuit = findViewById(R.id.group_detail_btn_quit_group);
            btnQuit.setVisibility(View.GONE);
        }
    }

}
