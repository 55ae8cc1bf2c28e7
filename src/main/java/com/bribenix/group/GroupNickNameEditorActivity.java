/*
 * Edits the stored user's nickname within a group using the shared editor screen, launched with
 * the group number. The field is filled from the user's own group contact, and the submitted text
 * goes to the delegate. The screen closes on onDismissed, not on onFinished, which only runs the
 * listener's default.
 */
package com.bribenix.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bribenix.base.BaseEditorActivity;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;


public class GroupNickNameEditorActivity extends BaseEditorActivity<GroupEditorDelegate> {


    public static void start(Context context,
                             String groupMqNumber) {

        Intent intent = new Intent(context, GroupNickNameEditorActivity.class);
        intent.putExtra("ARG_GROUP_MQ_NUMBER", groupMqNumber);
        context.startActivity(intent);
    }

    @Override
    public String getEditorTitle() {

        return getString(R.string.edit_group_member_nickname);
    }

    @Override
    public void onSubmit(String text) {
        getDelegate().doUpdateGroupNickName(text);
    }

    @Override
    public String getEditorHint() {
        return getString(R.string.input_my_nick_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nicknames are capped at 16 characters.
        setMaxLength(16);

        getDelegate().startObserve(new GroupEditorContract.Listener() {
            @Override
            public void onFinished() {
                GroupEditorContract.Listener.super.onFinished();
            }

            @Override
            public void onGroupLoaded(GroupVO groupVO) {
                setEditorText(groupVO.getMyGroupContact().getGroupNickname());
            }

            @Override
            public void onDismissed() {
                finish();
            }
        });
        // Subscribes to the nickname-update result once the listener is in place.
        getDelegate().observeUpdateGroupNickNameLd();

    }

    /**
     * Returns true, so an empty nickname counts as acceptable input.
     */
    @Override
    public boolean allowEmptyText() {
        return true;
    }
}
