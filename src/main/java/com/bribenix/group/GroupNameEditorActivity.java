/*
 * Edits a group's name in the shared editor screen. It is launched with the group number and fills
 * the field with the current name when the delegate loads the group. The submitted text goes to
 * the delegate for the update.
 */
package com.bribenix.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bribenix.base.BaseEditorActivity;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;


public class GroupNameEditorActivity extends BaseEditorActivity<GroupEditorDelegate> {


    public static void start(Context context,
                             String groupMqNumber) {

        Intent intent = new Intent(context, GroupNameEditorActivity.class);
        intent.putExtra("ARG_GROUP_MQ_NUMBER", groupMqNumber);
        context.startActivity(intent);
    }

    @Override
    public String getEditorTitle() {

        return getString(R.string.edit_group_name);
    }

    @Override
    public void onSubmit(String text) {
        getDelegate().doUpdateGroupName(text);
    }

    @Override
    public String getEditorHint() {
        return getString(R.string.input_chat_group_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Names are capped at 20 characters, longer than the 16 allowed for nicknames.
        setMaxLength(20);

        getDelegate().startObserve(new GroupEditorContract.Listener() {
            @Override
            public void onFinished() {
                finish();
            }

            @Override
            public void onGroupLoaded(GroupVO groupVO) {
                setEditorText(groupVO.groupPo.name);
            }
        });
        // Subscribes to the name-update result after the listener is registered; the listener
        // closes the screen on onFinished.
        getDelegate().observeUpdateGroupNameLd();

    }
}
