/*
 * Shows a paged list of pending contacts from which the user can follow or delete entries.
 * Positions include header rows, so doFollowContact and getFocusedItem both reject positions
 * inside the header range. Delete falls back to the focused item when no contact is given. A
 * successful follow and a successful delete both show the server message, notify the listener and
 * set the shared refresh flag.
 */
package com.bribenix.contact;

import android.view.View;

import androidx.paging.PagedList;

import com.bribenix.base.BasePageDelegate;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePageAdapter;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;

import unnamed.ContactRefresher;
import unnamed.ContactViewModel;

public class ContactPageDelegate extends BasePageDelegate<ContactViewModel, ContactVO, ContactPageContract.Listener>
    implements ContactPageContract.Delegate {

  public ContactPageDelegate(BaseView baseView) {
    super(baseView);
  }

  @Override
  public void doDeleteContact(ContactPO po) {
    // A null argument falls back to the focused item, which is null while focus is on a header
    // (see getFocusedItem).
    if (po == null) {
      ContactVO focusedItem = getFocusedItem();
      if (focusedItem != null) {
        po = focusedItem.contactPo;
      }
    }
    if (po == null)
      return;

    ContactQuery query = new ContactQuery();
    query.targetMqNumber = po.mqNumber;
    getViewModel().deleteContactQuery(query);
  }

  @Override
  public void doFollowContact(int position) {
    // Positions below the header count belong to headers. For example, with one header, position 0
    // is ignored and position 1 is the first contact; positions at or beyond the item count are
    // ignored as well.
    if (position < getPageAdapter().getHeaderCount())
      return;

    if (position >= getPageAdapter().getItemCount())
      return;

    ContactPO po = getPageAdapter().getItem(position).contactPo;
    if (po == null)
      return;
    ContactQuery query = new ContactQuery();
    query.targetMqNumber = po.mqNumber;

    // The follow query carries a new ContactVO built from the PO, rather than the list item
    // itself.
    query.vo = new ContactVO(po);

    getViewModel().insertContactQuery(query);
  }

  @Override
  public void observe() {
    observeDefault(getViewModel().getPendingContacts(), new BaseView.Callback<PagedList<ContactVO>>() {
      @Override
      public void onSuccess(PagedList<ContactVO> pagedList) {
        // Each successful emission replaces the adapter's whole list with the new PagedList.
        getPageAdapter().submitList(pagedList);
      }
    });
    //添加联系人
    observeDefault(getViewModel().insertContact(), new BaseView.Callback<BaseDTO>() {
      @Override
      public void onSuccess(BaseDTO data) {
        showToast(data.msg);
        if (viewListener != null) {
          viewListener.onFollowContact();
        }
        ContactRefresher.getInstance().setNeedRefresh(true);
      }
    });
    //删除联系人
    observeDefault(getViewModel().deleteContact(), new BaseView.Callback<BaseDTO>() {
      @Override
      public void onSuccess(BaseDTO data) {
        showToast(data.msg);
        if (viewListener != null) {
          viewListener.onDeleteContact();
        }
        // Unlike ContactMoreDelegate, a delete here also flags the contact list for refresh.
        ContactRefresher.getInstance().setNeedRefresh(true);
      }
    });

    getPageAdapter().setOnItemClickListener(new BasePageAdapter.OnItemClickListener<ContactVO>() {
      @Override
      public void onItemClick(BasePageAdapter<ContactVO> adapter, View view, int position) {
        // Opens the detail screen only when the clicked row has a contact.
        ContactPO po = adapter.getItem(position).contactPo;
        if (viewListener != null && po != null) {
          viewListener.goContactDetail(po.mqNumber);
        }
      }
    });
  }

  @Override
  public ContactVO getFocusedItem() {
    // Focus on a header reports no item. With one header, focus 0 yields null; a focus of -1 is
    // below any header count, so it yields null too.
    if (getFocusedPosition() < getPageAdapter().getHeaderCount())
      return null;
    return super.getFocusedItem();
  }
}
