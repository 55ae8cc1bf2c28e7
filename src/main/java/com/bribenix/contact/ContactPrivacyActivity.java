/*
 * Shows a contact's three privacy switches and forwards each click to ContactPrivacyDelegate; the
 * contact's number arrives as an intent extra.
 */
package com.bribenix.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;


public class ContactPrivacyActivity extends BaseTouchActivity<ContactPrivacyDelegate> implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_privacy);
        setupTitleRes(R.string.contact_privacy_tv_title, true, false);

        // The delegate closes the screen through onBlackListAdded, which it raises after a successful
        // blacklist update.
        getDelegate().startObserve(new ContactPrivacyContract.Listener() {
            @Override
            public void onBlackListAdded() {
                finish();
            }
        });
        // CompoundButton toggles itself before calling its click listener, so by the time onClick
        // reaches the delegate, the switch already shows the new value it will send.
        findViewById(R.id.contact_privacy_sc_basic).setOnClickListener(this);
        findViewById(R.id.contact_privacy_sc_dynamic).setOnClickListener(this);
        findViewById(R.id.contact_privacy_sc_blacklist).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.contact_privacy_sc_basic) {
            getDelegate().doReplaceBasic();
        } else if (id == R.id.contact_privacy_sc_dynamic) {
            getDelegate().doReplaceDynamic();
        } else if (id == R.id.contact_privacy_sc_blacklist) {
            getDelegate().doReplaceBlacklist();
        }
    }

    /**
     * Puts the contact's number under the delegate's key, where getMqNumber reads it back from the
     * screen's bundle.
     */
    public static void start(Context context, String mqNumber) {
        Intent starter = new Intent(context, ContactPrivacyActivity.class);
        starter.putExtra(ContactPrivacyDelegate.ARG_MQ_NUMBER, mqNumber);
        context.startActivity(starter);
    }
}
