/*
 * Edits the job position: the base editor is filled from the loaded profile and capped at 8
 * characters, empty text is accepted, and the screen finishes when the delegate reports the
 * update.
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

public class PositionEditorActivity extends BaseEditorActivity<BasicProfileDelegate> {
    public static void start(Context context) {
        Intent i = new Intent(context, PositionEditorActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Positions are limited to 8 characters, the shortest cap of these editors.
        setMaxLength(8);
        getDelegate().startObserve(new BasicProfileContract.Listener() {
            @Override
            public void onLoad(BasicPO baseResponse) {
                setEditorText(baseResponse.position);
            }

            @Override
            public void onUpdateBasic(BasicPO baseResponse) {
                finish();
            }
        });

        getDelegate().observeUpdatePosition();
    }

    @Override
    public String getEditorTitle() {
        return getString(R.string.position_editor_tv_title);
    }

    @Override
    public String getEditorHint() {
        return getString(R.string.position_editor_et_hint);
    }

    @Override
    public boolean allowEmptyText() {
        // An empty position is accepted so the field can be cleared.
        return true;
    }

    @Override
    public void onSubmit(String text) {
        getDelegate().doUpdatePosition(text);
    }

}
