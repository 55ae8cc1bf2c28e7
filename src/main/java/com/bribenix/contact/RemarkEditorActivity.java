/*
 * Edits a contact's remark in the shared editor screen. The delegate takes the number from the
 * ARG_MQ_NUMBER extra that start sets, loads the stored contact so its remark fills the editor,
 * and receives the submitted text. The screen finishes when the delegate reports that the remark
 * was saved.
 */
package com.bribenix.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bribenix.base.BaseEditorActivity;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.chat.R;

/**
 * Screen for editing a contact's remark, opened from the contact settings screen with the
 * contact's number under ARG_MQ_NUMBER; it closes once the remark is saved.
 */
public class RemarkEditorActivity extends BaseEditorActivity<RemarkEditorDelegate> {
    public static void start(Context context, String mqNumber) {
        Intent intent = new Intent(context, RemarkEditorActivity.class);
        // The key is ContactDetailDelegate's constant, because RemarkEditorDelegate reads the
        // number from its bundle under that same key.
        intent.putExtra(ContactDetailDelegate.ARG_MQ_NUMBER, mqNumber);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both callbacks come from the delegate's observe: onContactLoaded fills the editor with
        // the stored remark, and onUpdateRemark closes the screen after a save succeeds.
        getDelegate().startObserve(new RemarkEditorDelegate.Listener() {
            @Override
            public void onUpdateRemark() {
                finish();
            }

            @Override
            public void onContactLoaded(ContactPO po) {
                setEditorText(po.remark);
            }
        });
    }

    @Override
    public String getEditorTitle() {
        return getString(R.string.shared_modify_remark);
    }

    @Override
    public String getEditorHint() {
        return getString(R.string.shared_remark);
    }

    @Override
    public void onSubmit(String text) {
        getDelegate().doUpdateRemark(text);
    }
}
