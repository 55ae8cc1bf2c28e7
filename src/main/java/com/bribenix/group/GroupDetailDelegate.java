/*
 * Connects the group detail screen to GroupViewModel. observe reads the group passed in the bundle
 * and watches its live value, updating the name and nickname rows itself and forwarding sorted
 * data to the listener. It also watches the destroy and quit results, which clear the group's chat
 * and post a contact update before telling the listener. The do and go methods turn listener
 * requests into view-model calls or screen launches, and getGroupVo gives them the latest copy of
 * the group.
 */
package com.bribenix.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupQuery;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;

import unnamed.AppPreferences;
import com.bribenix.eventbus.ContactUpdatedEvent;
import org.greenrobot.eventbus.EventBus;
import com.bribenix.bribenix_sdk_android.feature.group.GroupViewModel;
import androidx.lifecycle.Observer;

public class GroupDetailDelegate extends ViewDelegate<GroupViewModel, GroupDetailContract.Listener> implements GroupDetailContract.Delegate {
    /**
     * Extra key for the parcelable GroupVO that this delegate reads from its bundle.
     */
    public static final String ARG_GROUP = "ARG_GROUP";
    public static final int REQUEST_CHANGE_MANAGER = 0;

    public final LinearLayout mLlGroupName;
    public final TextView mTvGroupName;
    public final TextView mTvGroupNickname;

    public GroupDetailDelegate(BaseView baseView) {
        super(baseView);

        mLlGroupName = (LinearLayout)findViewById(R.id.group_detail_ll_group_name);

        //群名称
        mTvGroupName = (TextView)findViewById(R.id.group_detail_tv_group_name);
        // Marks the name text as selected while its row has focus. The nickname row below does the
        // same.
        mLlGroupName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mTvGroupName.setSelected(hasFocus);
            }
        });

        //群成员
        LinearLayout groupMember = (LinearLayout)findViewById(R.id.group_detail_ll_group_member);

        //群昵称
        LinearLayout llGroupNickname = (LinearLayout)findViewById(R.id.group_detail_ll_group_nickname);
        mTvGroupNickname = (TextView)findViewById(R.id.group_detail_tv_group_nickname);
        llGroupNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mTvGroupNickname.setSelected(hasFocus);
            }
        });

        // All three rows share onClick, which opens the name editor, member list or nickname
        // editor.
        mLlGroupName.setOnClickListener(this::onClick);
        groupMember.setOnClickListener(this::onClick);
        llGroupNickname.setOnClickListener(this::onClick);
    }

    @Override
    public void observe() {
        // The bundle copy's group number keys the live data observed below. The success callbacks
        // also build their ChatContact from this copy.
        GroupVO vo = (GroupVO)getBundle().getParcelable(ARG_GROUP);

        getViewModel().getGroupLd(vo.groupPo.mqNumber).observe(bvLifecycleOwner(), new Observer<GroupVO>() {
            @Override
            public void onChanged(GroupVO groupVO) {
                if (groupVO != null) {
                    mTvGroupName.setText(groupVO.getShowName(bvContext()));
                    // Shows the user's group nickname, or the not-set string when the group has no
                    // entry for the user.
                    mTvGroupNickname.setText(groupVO.getMyGroupContact() != null ? groupVO.getMyGroupContact().getGroupNickname() : bvContext().getString(R.string.shared_not_set));

                    // Only the owner sees the group-name row and its divider, so only the owner
                    // can open the name editor.
                    if (!isGroupOwner()) {
                        mLlGroupName.setVisibility(View.GONE);
                        findViewById(R.id.divider1).setVisibility(View.GONE);
                    } else {
                        mLlGroupName.setVisibility(View.VISIBLE);
                        findViewById(R.id.divider1).setVisibility(View.VISIBLE);
                    }

                    if (viewListener != null) {
                        // Members are sorted before the listener trims and reorders them.
                        groupVO.sortMember();
                        viewListener.onGroupVoChanged(groupVO);
                    }
                } else {
                    if (viewListener != null) {
                        viewListener.onGroupVoChanged(null);
                    }
                }
            }
        });

        observeDefault(getViewModel().getDestroyGroupLd(), new BaseView.Callback<BaseDTO>() {
            @Override
            public void onSuccess(BaseDTO baseDTO) {
                // After a successful destroy, the local chat for the group's token is deleted and
                // a ContactUpdatedEvent is posted on EventBus, before the listener closes the
                // screen.
                ChatContact chatContact = new ChatContact(vo);
                Chat.deleteByToken(bvContext().getContentResolver(), chatContact.token);
                EventBus.getDefault().post(new ContactUpdatedEvent(chatContact));

                if (viewListener != null) {
                    viewListener.onGroupDestroyed();
                }
            }
        });

        observeDefault(getViewModel().getQuitGroupLd(), new BaseView.Callback<BaseDTO>() {
            @Override
            public void onSuccess(BaseDTO baseDTO) {
                // A successful quit does the same cleanup as destroy and then notifies
                // onGroupQuit.
                ChatContact chatContact = new ChatContact(vo);
                Chat.deleteByToken(bvContext().getContentResolver(), chatContact.token);
                EventBus.getDefault().post(new ContactUpdatedEvent(chatContact));

                if (viewListener != null) {
                    viewListener.onGroupQuit();
                }
            }
        });
    }

    @Override
    public void doDestroyGroup() {
        // The result arrives through getDestroyGroupLd, which observe watches.
        GroupVO groupVO = getGroupVo();
        GroupQuery query = new GroupQuery();
        query.groupMqNumber = groupVO.groupPo.mqNumber;
        getViewModel().destroyGroup(query);
    }

    @Override
    public void doQuitGroup() {
        // The result arrives through getQuitGroupLd, which observe watches.
        GroupVO groupVO = getGroupVo();
        GroupQuery query = new GroupQuery();
        query.groupMqNumber = groupVO.groupPo.mqNumber;
        getViewModel().quitGroup(query);
    }

    @Override
    public void goChangeManager() {
        GroupVO vo = getGroupVo();
        ArrayList<GroupContactPO> excludes = new ArrayList<>();
        excludes.add(vo.ownerPo);
        // The owner is excluded so the new manager must be another member.
        GroupMemberPickerActivity.startPicker(requireActivity(), 0, "ACTION_CHANGE_MANAGER", vo, excludes);
    }

    @Override
    public void goSendMessage() {
        GroupVO groupVO = getGroupVo();
        // Opens the chat screen by implicit action, passing the group as a ChatContact extra.
        Intent intent = new Intent("com.bribenix.chat.startChat");
        ChatContact chatContact = new ChatContact(groupVO);
        intent.putExtra("chatContact", chatContact);
        bvContext().startActivity(intent);
    }

    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.group_detail_ll_group_name) {
            GroupVO groupVO = getGroupVo();
            GroupNameEditorActivity.start(bvContext(), groupVO.groupPo.mqNumber);
        } else if (id == R.id.group_detail_ll_group_member) {
            GroupVO groupVO = getGroupVo();
            GroupMemberActivity.start(bvContext(), groupVO);
        } else if (id == R.id.group_detail_ll_group_nickname) {
            GroupVO groupVO = getGroupVo();
            GroupNickNameEditorActivity.start(bvContext(), groupVO.groupPo.mqNumber);
        }
    }

    @Override
    public boolean isGroupOwner() {
        // Compares the signed-in account with the owner of the latest group copy.
        String accountName = AppPreferences.getInstance().getMqNumber();
        GroupVO groupVo = getGroupVo();
        return accountName.equals(groupVo.ownerPo.memberMqNumber);
    }

    @Override
    public GroupVO getGroupVo() {
        Bundle arguments = getBundle();
        GroupVO vo = (GroupVO)arguments.getParcelable(ARG_GROUP);
        // Prefers the live value and falls back to the bundle copy while the live data holds
        // nothing.
        if (vo != null && vo.groupPo != null) {
            GroupVO newVo = getViewModel().getGroupLd(vo.groupPo.mqNumber).getValue();
            if (newVo != null) {
                vo = newVo;
            }
        }

        return vo;
    }

}
