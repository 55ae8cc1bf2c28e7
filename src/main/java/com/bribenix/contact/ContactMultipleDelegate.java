/*
 * Backs a contact list that mixes an entrance row, which leads to groups, with contact rows. It
 * routes row clicks to the listener and deletes either a contact passed in or the one at the
 * focused row. observe wires the contacts stream into the adapter via the listener, handles the
 * delete result and installs the click listener. The last delete query is kept in contactQuery so
 * that a NOT_FOUND failure can be handled as a completed deletion.
 */
package com.bribenix.contact;

import android.view.View;

import com.bribenix.base.BaseMultipleDelegate;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;
import com.bribenix.bribenix_sdk_android.model.vo.ContactMultipleVO;

import com.bribenix.bribenix_sdk_android.resource.Status;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribenix.adapter.ContactMultipleAdapter;
import unnamed.ContactViewModel;
import androidx.lifecycle.Observer;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.bribenix.adapter.binder.EntranceBinder;

public class ContactMultipleDelegate extends BaseMultipleDelegate<ContactViewModel, ContactMultipleContract.Listener> implements
    ContactMultipleContract.Delegate {
  /**
   * Last delete query sent; it is read in the NOT_FOUND branch and stays null until the first
   * delete.
   */
  public ContactQuery contactQuery;

  public ContactMultipleDelegate(BaseView baseView) {
    super(baseView);
  }

  @Override
  public void doDeleteContact(ContactPO contactPO) {
    // With a null argument the focused row is used instead, and -1 means no row is focused. The
    // cast requires the focused row to be a contact row, not the entrance row.
    if (contactPO == null) {
      if (getFocusedPosition() == -1)
        return;
      contactPO = ((ContactMultipleAdapter.Contact) getAdapter().getItem(getFocusedPosition())).po;
    }
    // Also covers a contact row whose po is null.
    if (contactPO == null)
      return;
    contactQuery = new ContactQuery();
    contactQuery.targetMqNumber = contactPO.mqNumber;
    getViewModel().deleteContactQuery(contactQuery);
  }

  @Override
  public void observe() {
    getViewModel().getMultipleContacts().observe(bvLifecycleOwner(), new Observer<ContactMultipleVO>() {
      @Override
      public void onChanged(ContactMultipleVO contactMultipleVO) {
        if (viewListener != null) {
          viewListener.onLoad(getAdapter(), contactMultipleVO);
        }
      }
    });
    //从通讯录删除联系人
    observeDefault(getViewModel().deleteContact(), new BaseView.Callback<BaseDTO>() {
      @Override
      public void onSuccess(BaseDTO data) {
        showToast(data.msg);
        if (viewListener != null) {
          viewListener.onDeleteContact();
        }
      }

      @Override
      public boolean onFailure(Status e, String message) {
        // NOT_FOUND means the contact is already gone on the other side, so the query is applied
        // to the local cache and the success message is shown. This case returns true and every
        // other status returns false.
        switch (e) {
          case NOT_FOUND:
            if (contactQuery != null) {
              getViewModel().cacheContact(contactQuery);
              showToast(bvContext().getString(R.string.delete_success_msg));
            }
            return true;
          default:
            return false;
        }
      }
    });
    getAdapter().setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Dispatches by row type: the entrance row opens the group page, contact rows open that
        // contact's detail, and any other type is ignored.
        Object object = adapter.getItem(position);
        if (object instanceof EntranceBinder.EntranceItem) {
          if (viewListener != null) {
            viewListener.goGroupPage();
          }
        } else if (object instanceof ContactMultipleAdapter.Contact) {
          if (viewListener != null) {
            ContactMultipleAdapter.Contact contactItem = (ContactMultipleAdapter.Contact) object;
            viewListener.goContactDetail(contactItem.po.mqNumber);
          }
        }
      }
    });
  }

  @Override
  public ContactMultipleAdapter getAdapter() {
    // Narrows the base adapter type; this requires the adapter installed through the base class to
    // be a ContactMultipleAdapter.
    return (ContactMultipleAdapter) super.getAdapter();
  }
}
