/*
 * Edits the profile's company field: the base editor is capped at 32 characters and filled from
 * the loaded profile. Submitted text goes to the delegate, and the screen closes once the delegate
 * reports the basic profile updated.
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

public class CompanyEditorActivity extends BaseEditorActivity<BasicProfileDelegate> {
    public static void start(Context context) {
        Intent i = new Intent(context, CompanyEditorActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Company names are limited to 32 characters, twice the nickname limit.
        setMaxLength(32);
        getDelegate().startObserve(new BasicProfileContract.Listener() {
            @Override
            public void onLoad(BasicPO baseResponse) {
                setEditorText(baseResponse.company);
            }

            @Override
            public void onUpdateBasic(BasicPO baseResponse) {
                // Closing is driven by the update callback, so a submit that never produces an
                // update leaves the editor open.
                finish();
            }
        });

        getDelegate().observeUpdateCompany();
    }

    @Override
    public String getEditorTitle() {
        return getString(R.string.company_editor_tv_title);
    }

    @Override
    public String getEditorHint() {
        return getString(R.string.company_editor_et_hint);
    }

    @Override
    public boolean allowEmptyText() {
        // An empty submission is allowed, which lets the user clear the company field.
        return true;
    }

    @Override
    public void onSubmit(String text) {
        getDelegate().doUpdateCompany(text);
    }
}
