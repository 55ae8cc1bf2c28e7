package com.bribenix.contact;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;

import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.feature.dynamic.DynamicContract;
import com.bribenix.bribenix_sdk_android.feature.dynamic.DynamicViewModel;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.resource.Resource;
import com.bribenix.bribenix_sdk_android.resource.Status;
import com.bribenix.base.BasePageDelegate;

import unnamed.ContactViewModel;

/**
 * Delegate of the contact profile: a header with the contact (and its basic info) above the list of
 * the contact's dynamics. The contact comes from the ContactViewModel of the screen's view-model
 * store, so the host screen reads the same contact and can ask for it again.
 */
public class ContactProfileDelegate extends BasePageDelegate<ContactViewModel, DynamicPO, ContactProfileContract.Listener>
      implements ContactProfileContract.Delegate {

  public static final String ARG_SHOW_BASIC = "ARG_SHOW_BASIC";
  public static final String ARG_SHOW_DYNAMIC_DETAIL = "ARG_SHOW_DYNAMIC_DETAIL";
  public static final String ARG_MQ_NUMBER = "ARG_MQ_NUMBER";

  public final DynamicViewModel dynamicViewModel;

  public ContactProfileDelegate(BaseView baseView) {
    super(baseView);
    dynamicViewModel = getViewModel(DynamicViewModel.class);
    // Empty states are reported under the dynamic page's action, which the profile view shows in
    // its header.
    action = DynamicContract.ACTION_PAGE_CONTACT;
  }

  @Override
  public boolean showBasic() {
    // Bundle.getBoolean gives false for a missing key, so without arguments neither the basic info
    // nor the dynamics are shown.
    return getBundle().getBoolean(ARG_SHOW_BASIC);
  }

  @Override
  public boolean showDynamicDetail() {
    return getBundle().getBoolean(ARG_SHOW_DYNAMIC_DETAIL);
  }

  @Override
  public String getMqNumber() {
    // Null when the argument is missing; it is passed on to the requests as it is.
    return getBundle().getString(ARG_MQ_NUMBER);
  }

  @Override
  public ContactVO getContactVo() {
    // Null until the first load has finished.
    Resource<ContactVO> resource = getViewModel().getOneAndBasicContact().getValue();
    if (resource != null) {
      return resource.data;
    }
    return null;
  }

  @Override
  public void observe() {
    observeSilently(getViewModel().getOneAndBasicContact(), new BaseView.Callback<ContactVO>() {
      @Override
      public void onSuccess(final ContactVO contactVO) {
        // A success without data leaves the header as it was.
        if (contactVO == null) {
          return;
        }
        // The header is the list's first child, which exists only after the list has been laid
        // out, so it is bound on the list's next turn.
        getRecyclerView().post(new Runnable() {
          @Override
          public void run() {
            BaseViewHolder header = getHeaderViewHolder();
            // The header is missing if the list has no children yet, and the listener may be gone
            // by the time the posted task runs.
            if (header != null && viewListener != null) {
              viewListener.onLoad(header, contactVO);
            }
          }
        });
      }

      // Both failure overloads, by status or by code, tell the listener the same way.
      @Override
      public boolean onFailure(Status errorStatus, String msg) {
        if (viewListener != null) {
          viewListener.onFailure();
        }
        return false;
      }

      @Override
      public boolean onFailure(int code, String msg) {
        if (viewListener != null) {
          viewListener.onFailure();
        }
        return false;
      }
    });
    // Must match the check in doContactVo, so the dynamics are observed exactly when they are
    // requested. Otherwise the adapter never gets a list.
    if (showDynamicDetail()) {
      observeSilently(dynamicViewModel.pageContact(), new BaseView.Callback<PagedList<DynamicPO>>() {
        @Override
        public void onSuccess(@NonNull PagedList<DynamicPO> page) {
          getPageAdapter().submitList(page);
        }
      });
    }
  }

  /**
   * Loads the contact with its basic info and, when the dynamics are shown, the contact's
   * dynamics.
   */
  @Override
  public void doContactVo() {
    String mqNumber = getMqNumber();
    // The contact is requested even when the dynamics are not shown.
    getViewModel().requestOneAndBasic(mqNumber);
    if (showDynamicDetail()) {
      dynamicViewModel.doPageContact(mqNumber);
    }
  }
}
