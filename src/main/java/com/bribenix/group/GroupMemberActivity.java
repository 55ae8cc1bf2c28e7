/*
 * Shows a group's members in a grid followed by an invite entry and, for the group owner, a remove
 * entry, and sends each tap to the matching screen. The delegate supplies the group from the
 * launch extras and pushes member lists through onMembersChanged. That callback stores the list,
 * rebuilds the entry types and refreshes the adapter. Taps are resolved by position: members take
 * the first slots, then the invite entry, then the remove entry.
 */
package com.bribenix.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bribenix.activity.DialerActivity;
import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.contact.ContactPickerActivity;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;

import com.bribenix.adapter.GroupMemberAdapter;

public class GroupMemberActivity extends BaseTouchActivity<GroupMemberDelegate> {

    private GridView gridView;
    private GroupMemberAdapter adapter;
    private List<GroupContactPO> memberList;
    /**
     * Extra grid entry types shown after the members: 0 is the invite entry and 1 is the remove
     * entry. The list is rebuilt in place on every member update.
     */
    private ArrayList<Integer> itemTypes = new ArrayList<>();

    /**
     * Rebuilds itemTypes from memberList and the owner check. An owner viewing 3 members gets [0,
     * 1] and a non-owner gets [0]. An owner alone in the group also gets [0], because a size of 1
     * fails the check. A null list leaves itemTypes empty.
     */
    private void updateItemTypes() {
        itemTypes.clear();

        if (memberList == null) {
            return;
        }

        // 添加成员入口
        itemTypes.add(0);

        // 群主可删除成员
        if (getDelegate().isAdmin() && memberList.size() >= 2) {
            itemTypes.add(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_member);

        setupTitleRes(R.string.group_member_tv_title,
                true, false);

        gridView = findViewById(R.id.group_members);
        adapter = new GroupMemberAdapter(this, gridView);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long l) {

                if (adapter == null) {
                    return;
                }

                // Position equal to the member count is the slot right after the last member; for
                // example, position 4 with 4 members is the invite entry.
                if (position == adapter.getMemberCount()) {
                    // 添加

                    GroupVO groupVo = getDelegate().getGroupVo();
                    GroupCreateActivity.startInvite(getActivity(),
                            groupVo);
                } else if (position == adapter.getMemberCount() + 1) {
                    // 删除

                    GroupVO groupVo = getDelegate().getGroupVo();
                    // The owner is passed to the picker as its preselected list, together with the
                    // remove action string and request code 0.
                    ArrayList<GroupContactPO> defaultSelectedList = new ArrayList<>();
                    defaultSelectedList.add(groupVo.ownerPo);
                    // 删除成员
                    GroupMemberPickerActivity.startPicker(getActivity(),
                            0,
                            "ACTION_REMOVE_MEMBER",
                            groupVo,
                            defaultSelectedList);
                } else if (position >= 0 && position < adapter.getMemberCount()) {

                    GroupContactPO po = memberList.get(position);
                    // 查看联系人
                    ContactDetailActivity.start(getActivity(), po.memberMqNumber);
                }
            }
        });

        getDelegate().startObserve(new GroupMemberContract.Listener() {
            @Override
            public void onDeleteSuccess() {
                GroupMemberContract.Listener.super.onDeleteSuccess();
            }

            @Override
            public void onMembersChanged(List<GroupContactPO> memberPoList) {
                // The list is kept for index lookups on tap. The entry types are rebuilt before
                // both go to the adapter, so the trailing entries match the new member count.
                memberList = memberPoList;
                updateItemTypes();

                adapter.setData(memberList,
                        itemTypes);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void goDialPad(GroupVO groupVo) {

                DialerActivity.startInviteMember(getActivity(),
                        0,
                        groupVo,
                        null);
            }

            @Override
            public void goContactPicker(GroupVO groupVo) {

                ContactPickerActivity.startPickerForGroup(getActivity(),
                        0,
                        groupVo,
                        null);
            }
        });
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_group_member_default;
    }

    /**
     * Stores the group under the delegate's ARG_GROUP key, the same key getGroupVo reads it back
     * from.
     */
    public static void start(Context context, GroupVO groupVo) {

        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra(GroupMemberDelegate.ARG_GROUP, groupVo);
        context.startActivity(intent);
    }

}
