/*
 * Bridges a chat screen to ContactViewModel: doOneAndBasic asks the view model for a contact by
 * target, observe forwards the loaded contact or a not-found failure to the view listener, and the
 * two go methods open the contact detail or group detail screen.
 */
package com.bribenix.chat;

import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.group.GroupDetailActivity;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import com.bribenix.bribenix_sdk_android.resource.Status;

import unnamed.ContactViewModel;

public class ChatDelegate extends ViewDelegate<ContactViewModel, ChatContract.Listener>
      implements ChatContract.Delegate {

  public static final String INTENT_EXTRA_CHAT_CONTACT = "chatContact";

  public ChatDelegate(BaseView baseView) {
    super(baseView);
  }

  @Override
  public void observe() {
    observeSilently(getViewModel().getOneAndBasicContact(), new BaseView.Callback<ContactVO>() {
      @Override
      public void onSuccess(ContactVO contactVO) {
        // The listener may be null, so each callback checks before forwarding.
        if (viewListener != null) {
          viewListener.onContactLoaded(contactVO);
        }
      }

      @Override
      public boolean onFailure(Status code, String msg) {
        // Only NOT_FOUND is handled here: it shows a toast, tells the listener the load failed and
        // returns true; every other status returns false.
        switch (code) {
        case NOT_FOUND:
          showToast(bvContext().getString(R.string.search_contact_not_found));
          if (viewListener != null) {
            viewListener.onContactLoadFailed();
          }
          return true;
        default:
        }
        return false;
      }
    });
  }

  @Override
  public void doOneAndBasic(String target) {
    getViewModel().requestOneAndBasic(target);
  }

  @Override
  public void goContactDetail(String targetMqNumber) {
    ContactDetailActivity.start(bvContext(), targetMqNumber);
  }

  @Override
  public void goGroupSetting(GroupVO groupVO) {
    GroupDetailActivity.start(bvContext(), groupVO);
  }
}
