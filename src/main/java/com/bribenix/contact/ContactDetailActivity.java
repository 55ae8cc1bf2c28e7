/*
 * Shows a contact's profile for the number passed to start. onCreate reads that number back
 * through the delegate, builds the title, registers a listener that closes the screen after the
 * contact is deleted or followed, and places ContactProfileFragment in the layout.
 */
package com.bribenix.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;

import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.fragment.ContactProfileFragment;

public class ContactDetailActivity extends BaseTouchActivity<ContactDetailDelegate>
    implements View.OnClickListener {
  public static void start(Context context, String mqNumber) {
    Intent intent = new Intent(context, ContactDetailActivity.class);
    intent.putExtra(ContactDetailDelegate.ARG_MQ_NUMBER, mqNumber);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact_detail);
    String mqNumber = getDelegate().getMqNumber();
    // When the number is the user's own, the title gets no right-hand button to
    // ContactMoreActivity, and the fragment's third flag is false.
    boolean isMe = MqConfig.getMqNumberNotNull().equals(mqNumber);
    if (!isMe) {
      setSimpleTitle(getString(R.string.contact_detail_tv_title));
      titleLayout.findViewById(R.id.right).setOnClickListener(this::onClick);
    } else {
      setupTitleRes(R.string.contact_detail_tv_title, true, false);
    }
    getDelegate().startObserve(new ContactDetailContract.Listener() {
      @Override
      public void onDeleteContact() {
        finish();
      }

      @Override
      public void onFollowContact() {
        finish();
      }
    });
    ContactProfileFragment profileFragment = ContactProfileFragment.getInstance(true, true, !isMe, mqNumber);
    getSupportFragmentManager().beginTransaction().replace(R.id.contact_detail_fragment, profileFragment).commit();
  }

  @Override
  public void onClick(View v) {
    int vId = v.getId();
    // Only the right-hand title button reaches here, and it is wired up only for other users'
    // profiles.
    if (vId == R.id.right) {
      ContactMoreActivity.start(this, getDelegate().getMqNumber());
    }
  }
}
