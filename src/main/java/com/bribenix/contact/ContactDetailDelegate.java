/*
 * Holds the logic behind the contact detail screen on top of ContactViewModel. The contact number
 * comes from the bundle key ARG_MQ_NUMBER; doContactVo loads that contact, and getContactVo reads
 * the view model's latest result, returning null until one exists. The follow, delete and send
 * actions use that loaded contact and do nothing without it, while observe turns successful insert
 * and delete results into a toast and a listener callback.
 */
package com.bribenix.contact;

import android.content.Intent;

import com.bribenix.base.BasePageDelegate;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;

import unnamed.ContactRefresher;
import unnamed.ContactViewModel;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public class ContactDetailDelegate extends BasePageDelegate<ContactViewModel, DynamicPO, ContactDetailContract.Listener> implements
      ContactDetailContract.Delegate {

  public static final String ARG_MQ_NUMBER = "ARG_MQ_NUMBER";

  public ContactDetailDelegate(BaseView baseView) {
    super(baseView);
  }

  @Override
  public void doContactVo() {
    String mqNumber = getMqNumber();
    getViewModel().requestOneAndBasic(mqNumber);
  }

  @Override
  public void observe() {
    observeDefault(getViewModel().insertContact(), new BaseView.Callback<BaseDTO>() {
      @Override
      public void onSuccess(BaseDTO baseDTO) {
        showToast(baseDTO.msg);
        if (viewListener != null) {
          viewListener.onFollowContact();
        }
        // Only a successful follow flags the contact refresher; a delete does not.
        ContactRefresher.getInstance().setNeedRefresh(true);
      }
    });
    observeDefault(getViewModel().deleteContact(), new BaseView.Callback<BaseDTO>() {
      @Override
      public void onSuccess(BaseDTO baseDTO) {
        showToast(baseDTO.msg);
        if (viewListener != null) {
          viewListener.onDeleteContact();
        }
      }
    });
  }

  @Override
  public void doFollowContact() {
    ContactVO contactVO = getContactVo();
    if (contactVO != null) {
      ContactQuery query = new ContactQuery();
      // The target number comes from the loaded contact, not from the bundle.
      query.targetMqNumber = contactVO.contactPo.mqNumber;
      query.vo = getContactVo();
      getViewModel().insertContactQuery(query);
    }
  }

  @Override
  public void doDeleteContact() {
    ContactVO contactVO = getContactVo();
    if (contactVO != null) {
      ContactQuery contactQuery = new ContactQuery();
      contactQuery.targetMqNumber = contactVO.contactPo.mqNumber;
      getViewModel().deleteContactQuery(contactQuery);
    }
  }

  @Override
  public String getMqNumber() {
    return getBundle().getString(ARG_MQ_NUMBER);
  }

  @Override
  public void doSendMessage() {
    ContactVO contactVo = getContactVo();
    if (contactVo != null) {
      // The extra key matches ChatDelegate.INTENT_EXTRA_CHAT_CONTACT, and the chat screen is
      // reached by this action string rather than by class.
      Intent intent = new Intent("com.bribenix.chat.startChat");
      intent.putExtra("chatContact", new ChatContact(contactVo));
      bvContext().startActivity(intent);
    }
  }

  @Override
  public ContactVO getContactVo() {
    // A null Resource means no load result yet; a Resource that is present may still carry null
    // data.
    Resource<ContactVO> lhcv = getViewModel().getOneAndBasicContact().getValue();
    if (lhcv != null) {
      return lhcv.data;
    }
    return null;
  }
}
