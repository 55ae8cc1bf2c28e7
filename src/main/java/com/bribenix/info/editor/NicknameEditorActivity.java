/*
 * Edits the nickname: loads it into the base editor capped at 16 characters, submits through the
 * delegate and finishes on the update callback. With no allowEmptyText override, the base class's
 * default governs empty input.
 */
package com.bribenix.info.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bribenix.base.BaseEditorActivity;
import com.bribenix.chat.R;
import com.bribenix.info.BasicProfileDelegate;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;

import com.bribenix.info.BasicProfileContract;

public class NicknameEditorActivity extends BaseEditorActivity<BasicProfileDelegate> {
    public static void start(Context context) {
        Intent i = new Intent(context, NicknameEditorActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 characters is the nickname cap.
        setMaxLength(16);
        getDelegate().startObserve(new BasicProfileContract.Listener() {
            @Override
            public void onLoad(BasicPO baseResponse) {
                setEditorText(baseResponse.nickname);
            }

            @Override
            public void onUpdateBasic(BasicPO baseResponse) {
                // Leaves only after the delegate confirms the update.
                finish();
            }
        });

        getDelegate().observeUpdateNickname();
    }


    @Override
    public String getEditorTitle() {
        return getString(R.string.nickname_editor_tv_title);
    }

    @Override
    public String getEditorHint() {
        return getString(R.string.nickname_editor_et_hint);
    }

    @Override
    public void onSubmit(String text) {
        // The text goes to the delegate unchanged; the 16-character cap is applied by the base
        // editor before submission.
        getDelegate().doUpdateNickname(text);
    }
}
