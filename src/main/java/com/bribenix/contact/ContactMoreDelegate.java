/*
 * Drives a single-contact detail screen. It loads one contact by the number passed in the screen's
 * arguments, and turns follow, delete and blacklist actions into queries on the contact and
 * privacy view models. observe() subscribes to every result stream and starts the load with
 * requestOneAndBasic, so it has to run before the actions have any visible effect. Results reach
 * the view listener through callbacks. The current contact is not kept in a field: getContactVo
 * reads the latest value of the observed stream on each call, so each do-method returns without
 * effect until that load has produced data.
 */
package com.bribenix.contact;

import android.os.Bundle;

import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;

import com.bribenix.bribenix_sdk_android.resource.Status;
import unnamed.ContactRefresher;
import unnamed.ContactViewModel;
import androidx.lifecycle.Observer;
import com.bribenix.bribenix_sdk_android.feature.privacy.PrivacyViewModel;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public class ContactMoreDelegate extends ViewDelegate<ContactViewModel, ContactMoreContract.Listener>
    implements ContactMoreContract.Delegate {
  /**
   * Bundle key under which the caller passes the contact's number; getMqNumber reads it back.
   */
  public static final String ARG_MQ_NUMBER = "ARG_MQ_NUMBER";
  /**
   * Request codes for pick results; ContactPickerActivity starts the group picker with
   * REQUEST_PICK_GROUP and matches the same value in onActivityResult.
   */
  public static final int REQUEST_PICK_CONTACT = 0;
  public static final int REQUEST_PICK_GROUP = 1;

  /**
   * Second view model for blacklist and privacy state, obtained once in the constructor next to
   * the delegate's own ContactViewModel.
   */
  public final PrivacyViewModel privacyViewModel;

  public ContactMoreDelegate(BaseView baseView) {
    super(baseView);
    privacyViewModel = getViewModel(PrivacyViewModel.class);
  }

  @Override
  public void doDeleteContact() {
    ContactVO contactVO = getContactVo();
    if (contactVO == null) {
      return;
    }
    ContactQuery query = new ContactQuery();
    // Deleting is keyed only by the contact's number.
    query.targetMqNumber = contactVO.contactPo.mqNumber;
    getViewModel().deleteContactQuery(query);
  }

  @Override
  public void doFollowContact() {
    ContactVO contactVO = getContactVo();
    if (contactVO == null) {
      return;
    }
    ContactQuery query = new ContactQuery();
    query.targetMqNumber = contactVO.contactPo.mqNumber;
    // Unlike delete, the follow query also carries the loaded contact object, which is read from
    // the stream again here.
    query.vo = getContactVo();
    getViewModel().insertContactQuery(query);
  }

  @Override
  public void doReplaceBlacklist(boolean inBlacklist) {
    ContactVO contactVo = getContactVo();
    if (contactVo == null) {
      return;
    }
    ContactPO contactPo = contactVo.contactPo;
    if (contactPo == null) {
      return;
    }
    // True adds the contact to the blacklist and false removes it. Both send a one-element array
    // that pairs the user's own number with the contact, and the outcome comes back through the
    // shared callback registered in observe.
    if (inBlacklist) {
      privacyViewModel.doInsertBlacklist(new PrivacyPO[]{new PrivacyPO(getSelfMqNumber(), contactPo)});
    } else {
      privacyViewModel.doDeleteBlacklist(new PrivacyPO[]{new PrivacyPO(getSelfMqNumber(), contactPo)});
    }
  }

  @Override
  public ContactVO getContactVo() {
    // getValue returns the last emitted Resource without subscribing. It is null before the first
    // emission, and its data may itself be null.
    Resource<ContactVO> resource = getViewModel().getOneAndBasicContact().getValue();
    if (resource != null) {
      return resource.data;
    }
    return null;
  }

  @Override
  public String getMqNumber() {
    Bundle args = getBundle();
    // Returns null when the caller did not put the key in the arguments.
    return args.getString(ARG_MQ_NUMBER);
  }

  @Override
  public boolean isContactFollowedByMe() {
    ContactVO contactVo = getContactVo();
    if (contactVo != null) {
      return contactVo.contactPo.isMyContact();
    } else {
      return false;
    }
  }

  @Override
  public void observe() {
    // On each successful load the listener receives the contact, and the privacy record for that
    // contact is observed as well.
    observeSilently(getViewModel().getOneAndBasicContact(),
        new BaseView.Callback<ContactVO>() {
          @Override
          public void onSuccess(ContactVO contactVO) {
            if (viewListener != null) {
              viewListener.onLoadContact(contactVO);
            }
            observeSilently(privacyViewModel.oneContact(contactVO.contactPo), null);
          }
        });
    String mqNumber = getMqNumber();
    // Starts the load whose result the observer registered above receives.
    getViewModel().requestOneAndBasic(mqNumber);

    // One callback serves both the blacklist insert and delete streams: the listener gets true on
    // success and false on failure, whichever operation ran.
    BaseView.Callback<BaseDTO> defaultCallback = new BaseView.Callback<BaseDTO>() {
      @Override
      public void onSuccess(BaseDTO baseDTO) {
        if (viewListener != null) {
          viewListener.onReplaceBlackList(true);
        }
      }

      @Override
      public boolean onFailure(Status error, String message) {
        if (viewListener != null) {
          viewListener.onReplaceBlackList(false);
        }
        return false;
      }
    };
    observeNoLoading(privacyViewModel.insertBlacklist(mqNumber), defaultCallback);
    // The delete stream is requested with an empty array, keyed by the same number as the insert
    // stream.
    observeNoLoading(privacyViewModel.deleteBlacklist(mqNumber, new PrivacyPO[0]), defaultCallback);

    observeDefault(getViewModel().insertContact(), new BaseView.Callback<BaseDTO>() {
      @Override
      public void onSuccess(BaseDTO data) {
        showToast(data.msg);
        if (viewListener != null) {
          viewListener.onFollowContact();
        }
        // Flags the contact list for reload after a follow; the delete callback below does not set
        // this flag.
        ContactRefresher.getInstance().setNeedRefresh(true);
      }
    });

    observeDefault(getViewModel().deleteContact(), new BaseView.Callback<BaseDTO>() {
      @Override
      public void onSuccess(BaseDTO data) {
        showToast(data.msg);
        if (viewListener != null) {
          viewListener.onDeleteContact();
        }
      }
    });

    // The privacy record is observed as a plain value rather than a Resource. Null values are
    // skipped, and a single emission updates both the blacklist toggle and the privacy settings.
    privacyViewModel.onePrivacy(mqNumber).observe(bvLifecycleOwner(), new Observer<PrivacyPO>() {
      @Override
      public void onChanged(PrivacyPO privacyPO) {
        if (privacyPO != null && viewListener != null) {
          viewListener.onLoadBlacklist(privacyPO.isInBlacklist());
          viewListener.onLoadPrivacySettings(privacyPO);
        }
      }
    });
  }
}
