/*
 * Lets the user pick contacts for one of several purposes selected by the starting intent:
 * sharing, group invites, or privacy lists such as the blacklist. The delegate holds the mode, the
 * adapter and the result. onCreate shapes the UI for the mode and hands the delegate a listener,
 * through which the delegate reports loads, pick changes, submit and cancel. The activity enforces
 * a pick limit in maxCount, recomputes it on each load from excluded contacts, current picks and
 * group size, and mirrors the pick count on the submit button. In share mode the user can branch
 * into a group picker, whose result is returned as this activity's own result.
 */
package com.bribenix.contact;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;
import com.bribenix.group.GroupPickerActivity;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePickerAdapter;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;

import com.bribenix.adapter.ContactPickerAdapter;
import androidx.paging.PagedList;

public class ContactPickerActivity extends BaseTouchActivity<ContactPickerDelegate> implements View.OnClickListener,
    TextWatcher {

  public View emptyView;
  /**
   * Upper bound on picks checked by canPick; it starts at 200 and is recomputed in onLoad.
   */
  public int maxCount = 200;
  /**
   * Latest picked list reported by the delegate; the activity only assigns it.
   */
  public List<ContactPO> pickedList;
  public TextView submitButton;

  @Override
  public void afterTextChanged(Editable s) {
    // Every edit runs a paged search with the full current text; the other two watcher methods do
    // nothing.
    getDelegate().doPageSearch(s.toString());
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  public final void onSubmitClicked() {
    // Blacklist mode asks for confirmation first and submits only on the positive button, while
    // the negative button does nothing. Invite modes skip doSubmit, return the picks directly and
    // close. Other modes submit and close later through the listener's onSubmit.
    if (getDelegate().isPrivacyInsertBlacklist()) {
      showDialog(getString(R.string.contact_privacy_sc_add_to_blacklist_tip),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              getDelegate().doSubmit();
            }
          }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
          });
    } else if (getDelegate().isMemberInvitePrivate() || getDelegate().isMemberInvitePublic()) {
      getDelegate().doSetResult();
      finish();
    } else {
      getDelegate().doSubmit();
    }
  }

  public final void startGroupPicker() {
    Intent it = new Intent(ContactPickerActivity.this, GroupPickerActivity.class);
    // The request code is matched in onActivityResult below.
    startActivityForResult(it, ContactMoreDelegate.REQUEST_PICK_GROUP);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or data-less result leaves the picker open.
    if (resultCode != RESULT_OK || data == null)
      return;
    if (ContactMoreDelegate.REQUEST_PICK_GROUP == requestCode) {
      // Forwards the picked groups unchanged, marked with RESULT_IS_GROUP so the caller can tell
      // them from contact picks; an empty list is ignored.
      ArrayList<Parcelable> pickedList = data.getParcelableArrayListExtra("ARG_NEW_PICKED_LIST");
      if (pickedList == null || pickedList.isEmpty())
        return;
      Intent in = new Intent();
      in.putExtra("RESULT_IS_GROUP", true);
      in.putExtra("ARG_NEW_PICKED_LIST", pickedList);
      setResult(RESULT_OK, in);
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // The delegate is told about the cancel before the default back handling runs.
    getDelegate().doCancel();
    super.onBackPressed();
  }

  public final void updateSubmitButton(int selectedCount) {
    String submitText;
    // The label depends on the mode. The invite text shows the count and the limit, and the limit
    // is clamped at 0 because onLoad can drive maxCount below zero: with 250 group members it
    // becomes -50 and shows as 0. The button is enabled only when at least one contact is picked.
    if (getDelegate().isForShare()) {
      submitText = getString(R.string.action_send, selectedCount);
    } else if (getDelegate().isPrivacyInsertBlacklist() || getDelegate().isPrivacyInsertBasic() || getDelegate().isPrivacyInsertDynamic()) {
      submitText = getString(R.string.action_add, selectedCount);
    } else {
      submitText = getString(R.string.action_invite, selectedCount, Math.max(maxCount, 0));
    }
    submitButton.setText(submitText);
    submitButton.setEnabled(selectedCount > 0);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.to_choose_group:
      startGroupPicker();
      break;
    case R.id.btn:
      onSubmitClicked();
      break;
    default:
      break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact_picker);

    // An optional title extra overrides the default title resource.
    String customTitle = getIntent().getStringExtra("activity_title");
    if (!TextUtils.isEmpty(customTitle)) {
      setupTitle(customTitle, true, false);
    } else {
      setupTitleRes(R.string.contact_picker_tv_title, true, false);
    }

    EditText searchText = findViewById(R.id.contact_picker_et_search);
    searchText.addTextChangedListener(this);

    emptyView = findViewById(R.id.contact_picker_empty_view);

    final View post = findViewById(R.id.layout_choose_group);
    // The group chooser row appears only in share mode.
    if (getDelegate().isForShare()) {
      post.setVisibility(View.VISIBLE);
      View tvChooseGroup = post.findViewById(R.id.to_choose_group);
      tvChooseGroup.setOnClickListener(this);
    } else {
      post.setVisibility(View.GONE);
    }

    View submitContainer = findViewById(R.id.layout_select);
    // Only the right padding is replaced with the dimension; the other sides keep their values.
    submitContainer.setPadding(submitContainer.getPaddingLeft(), submitContainer.getPaddingTop(),
        getResources().getDimensionPixelSize(R.dimen.bribenix_text_padding), submitContainer.getPaddingBottom());
    TextView desButton = submitContainer.findViewById(R.id.des);
    if (getDelegate().isPrivacyInsertBlacklist() || getDelegate().isForShare()) {
      desButton.setText(R.string.selected_contacts);
    } else {
      desButton.setText(R.string.selected_members);
    }

    submitButton = submitContainer.findViewById(R.id.btn);
    submitButton.setPadding(submitButton.getPaddingLeft(), submitButton.getPaddingTop(),
        getResources().getDimensionPixelSize(R.dimen.bribenix_text_padding),
        submitButton.getPaddingBottom());
    submitButton.setOnClickListener(this);

    ContactPickerAdapter adapter = new ContactPickerAdapter();
    // The delegate must be initialised with the list view id and adapter before startObserve wires
    // up the listener.
    getDelegate().init(R.id.contact_picker_recycler_view, adapter);
    getDelegate().startObserve(new ContactPickerContract.Listener() {
      @Override
      public void onCancel() {
        ContactPickerActivity.this.finish();
      }

      @Override
      public void onSubmit() {
        getDelegate().doSetResult();
        ContactPickerActivity.this.finish();
      }

      @Override
      public boolean canPick(BasePickerAdapter<ContactPO> adapter, View view, int position) {
        // Picking is allowed while the count is below maxCount. For example, with maxCount 199 and
        // 199 picked, the pick is refused with a toast.
        if (adapter.getPickedCount() < maxCount) {
          return true;
        } else {
          showToast(getString(R.string.group_create_max_member_reached));
          return false;
        }
      }

      @Override
      public void onPickedListChanged(List<ContactPO> pickedList) {
        ContactPickerActivity.this.pickedList = pickedList;
        // The count comes from the adapter, not from the size of the reported list.
        updateSubmitButton(getDelegate().getAdapter().getPickedCount());
      }

      @Override
      public void onLoad(PagedList<ContactPO> pagedList) {
        List<ContactPO> excludeList = getDelegate().getExcludeList();
        int exclude = 0;
        if (excludeList != null)
          exclude = excludeList.size();
        int selected = getDelegate().getAdapter().getPickedCount();
        // Recompute how many more contacts may be picked
        int extra = Math.max(exclude - selected, 0);
        maxCount = 200 - extra;
        GroupVO groupVO = getDelegate().getGroupVo();
        if (groupVO != null) {
          maxCount -= groupVO.memberPoList != null ? groupVO.memberPoList.size() : 0;
        } else {
          maxCount -= 1;
        }
        updateSubmitButton(selected);
      }

      @Override
      public void onItemClicked(BasePickerAdapter<ContactPO> adapter, View view, int position) {
        // Clicking an item returns the result immediately and closes, whatever the pick count.
        getDelegate().doSetResult();
        ContactPickerActivity.this.finish();
      }
    });
  }

  @Override
  public void showEmpty(String content, boolean show) {
    // INVISIBLE keeps the list's layout space while the empty view is shown; the empty view is
    // GONE otherwise.
    getDelegate().getRecyclerView().setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /**
   * Uses plain startActivity, so no picks come back to the caller through onActivityResult.
   */
  public static void startPicker(Context context, String action) {
    Intent intent = new Intent(context, ContactPickerActivity.class);
    intent.putExtra("ARG_ACTION", action);
    context.startActivity(intent);
  }

  /**
   * Passes the action and the previous picks and expects a result under requestCode.
   */
  public static void startPickerForAction(Activity activity, int requestCode, String action, ArrayList<ContactPO> oldPicked) {
    Intent intent = new Intent(activity, ContactPickerActivity.class);
    intent.putExtra("ARG_ACTION", action);
    intent.putExtra("ARG_OLD_PICKED_LIST", oldPicked);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Passes a group instead of an action, together with the previous picks.
   */
  public static void startPickerForGroup(Activity activity, int requestCode, GroupVO groupVO, ArrayList<ContactPO> oldPicked) {
    Intent intent = new Intent(activity, ContactPickerActivity.class);
    intent.putExtra("ARG_GROUP", groupVO);
    intent.putExtra("ARG_OLD_PICKED_LIST", oldPicked);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Fixes the action to share mode, which shows the group chooser and the send label.
   */
  public static void startPickerForShare(Activity activity, int requestCode, ArrayList<ContactPO> oldPicked) {
    Intent intent = new Intent(activity, ContactPickerActivity.class);
    intent.putExtra("ARG_ACTION", "ACTION_FOR_SHARE");
    intent.putExtra("ARG_OLD_PICKED_LIST", oldPicked);
    activity.startActivityForResult(intent, requestCode);
  }
}
