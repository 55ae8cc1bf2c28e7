/*
 * Backs a number-entry screen that looks up a contact by an 8-character input and then acts on it
 * in one of four modes, read from the launching action and arguments: create group, follow
 * contact, invite into a group, or plain dial pad. Typing in the DialerInputLayout triggers
 * requestOneAndBasic on the ContactViewModel. Its getOneAndBasicContact LiveData both notifies the
 * listener and serves as the source for getContactVo. The do* actions read that loaded contact and
 * then send insert queries whose results are observed in observe, return a picked contact as the
 * activity result, or open a chat.
 */
package com.bribenix.call;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.query.contact.ContactQuery;
import com.bribenix.bribenix_sdk_android.model.query.group.GroupMemberQuery;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.widget.DialerInputLayout;

import java.util.ArrayList;
import java.util.Collections;

import com.bribenix.bribenix_sdk_android.resource.Status;
import unnamed.AppPreferences;
import unnamed.ChatListManager;
import unnamed.ContactViewModel;
import com.bribenix.bribenix_sdk_android.feature.group.GroupViewModel;
import com.bribenix.bribenix_sdk_android.resource.Resource;

public class DialPadDelegate extends ViewDelegate<ContactViewModel, DialPadContract.Listener>
        implements DialPadContract.Delegate {

    /**
     * Action strings compared with getAction() to choose the mode.
     */
    public static final String ACTION_CREATE_GROUP = "ACTION_CREATE_GROUP";
    public static final String ACTION_FOLLOW_CONTACT = "ACTION_FOLLOW_CONTACT";
    /**
     * Key for the already-picked contacts in the arguments bundle; its string value differs from
     * the constant's name, so callers must use the constant.
     */
    public static final String ARG_EXCLUDE_CONTACT_LIST = "ARG_OLD_PICKED_CONTACT_LIST";
    public static final String ARG_NEW_PICKED_CONTACT_ITEM = "ARG_NEW_PICKED_CONTACT_ITEM";
    /**
     * A GroupVO under this key switches the delegate into invite mode.
     */
    public static final String ARG_GROUP = "ARG_GROUP";
    /**
     * A separate view model, used only for the member-insert request and its result.
     */
    public final GroupViewModel groupViewModel;

    public DialPadDelegate(BaseView bv) {
        super(bv);
        groupViewModel = getViewModel(GroupViewModel.class);
    }

    @Override
    public void doFlowContact(String mqNumber) {
        // Nothing is sent until a lookup has produced a contact.
        ContactVO viewContact = getContactVo();
        if (viewContact != null) {
            ContactQuery query = new ContactQuery();
            query.targetMqNumber = mqNumber;
            query.vo = viewContact;
            // The outcome arrives on insertContact(), which observe() watches.
            getViewModel().insertContactQuery(query);
        }
    }

    @Override
    public void doInviteGroupMember(String mqNumber) {

        ContactVO viewContact = getContactVo();
        GroupVO groupVO = getGroupVo();
        // Needs both a loaded contact and a group from the arguments; otherwise it returns without
        // a request.
        if (viewContact == null || groupVO == null) {
            return;
        }

        GroupMemberQuery query = new GroupMemberQuery();

        query.groupType = groupVO.groupPo.type;
        query.groupMqNumber = groupVO.groupPo.mqNumber;
        query.ownerMqNumber = groupVO.ownerPo.memberMqNumber;
        // Invites exactly one member, the typed number, with the loaded contact's record as its
        // single contact entry.
        query.memberMqNumbers = new ArrayList<>();
        query.memberMqNumbers.add(mqNumber);

        query.contactPOList = new ArrayList<>();
        query.contactPOList = Collections.singletonList(viewContact.contactPo);

        // The result is observed in observe() only when isInviteMember() was true at that time.
        groupViewModel.doUpdateMemberInsert(query);
    }

    @Override
    public void doOneAndBasic(String accountNumber) {
        getViewModel().requestOneAndBasic(accountNumber);
    }

    @Override
    public void doPickContact() {
        ContactVO viewContact = getContactVo();
        if (viewContact != null) {
            ArrayList<ContactPO> contactList = getExcludeList();
            ContactPO contactPO = viewContact.contactPo;

            // 判断 新添加的contact 是否已存在
            boolean contains = false;
            // Matching is by mqNumber, ignoring case, to catch re-picking a contact. A null
            // exclude list means there is nothing to exclude.
            for (ContactPO po : contactList != null ? contactList : Collections.<ContactPO>emptyList()) {
                if (po.mqNumber.equalsIgnoreCase(contactPO.mqNumber)) {
                    contains = true;
                    break;
                }
            }

            // A duplicate only notifies the listener; no activity result is set.
            if (contains) {
                if (viewListener != null)
                    viewListener.onContactDuplicated();
            } else {
                if (viewListener != null) {
                    // The picked ContactPO goes back as RESULT_OK under
                    // ARG_NEW_PICKED_CONTACT_ITEM; this happens only when a listener is attached.
                    Intent data = new Intent();
                    data.putExtra(ARG_NEW_PICKED_CONTACT_ITEM, contactPO);
                    Activity activity = requireActivity();
                    activity.setResult(Activity.RESULT_OK, data);
                    viewListener.onContactPicked();
                }
            }
        }
    }

    @Override
    public void doSendMessage() {
        ContactVO contact = getContactVo();
        if (contact != null) {
            // Opens the chat screen by action string, passing a ChatContact built from the loaded
            // contact under chatContact.
            Intent i = new Intent("com.bribenix.chat.startChat");
            ChatContact to = new ChatContact(contact);
            i.putExtra("chatContact", new ChatContact(to));
            bvContext().startActivity(i);
        }
    }

    @Override
    public @Nullable
    ContactVO getContactVo() {
        // Returns the data of the latest Resource on the lookup LiveData, or null before any
        // lookup has emitted.
        Resource<ContactVO> res = getViewModel().getOneAndBasicContact().getValue();
        if (res != null) {
            return res.data;
        }
        return null;
    }

    @Override
    public ArrayList<ContactPO> getExcludeList() {
        // Null when the caller passed no list; doPickContact treats that as empty.
        return getBundle().getParcelableArrayList(ARG_EXCLUDE_CONTACT_LIST);
    }

    @Override
    public GroupVO getGroupVo() {
        return getBundle().getParcelable(ARG_GROUP);
    }

    @Override
    public boolean isCreateGroup() {
        return ACTION_CREATE_GROUP.equals(getAction());
    }

    @Override
    public boolean isInviteMember() {
        return getGroupVo() != null;
    }

    @Override
    public boolean isFollowContact() {
        return ACTION_FOLLOW_CONTACT.equals(getAction());
    }

    @Override
    public boolean isDialPad() {
        // The dial pad is the fallback: true only when none of the create-group, follow and invite
        // modes applies.
        return !isCreateGroup() && !isFollowContact() && !isInviteMember();
    }

    @Override
    public void observe() {

        // Own number, read once, so the user cannot look themselves up.
        String myNumber = AppPreferences.getInstance().getMqNumber();

        final DialerInputLayout d = findViewById(R.id.dialer_input);

        // The input starts as "A" with the cursor after it, so typing appends to that first
        // character.
        d.setText("A");
        d.setSelection(d.getText().length());
        d.setOnChangedListener(new DialerInputLayout.OnChangedListener() {
            @Override
            public void onChanged(CharSequence s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A trailing * or # is deleted at once; the deletion fires onTextChanged again
                // with the shorter text.
                if (s.toString().endsWith("*") || s.toString().endsWith("#")) {
                    d.getEditableText().delete(s.length() - 1, s.length());
                } else {
                    // Exactly 8 characters triggers a lookup: "A1234567" requests that contact and
                    // reports onVerCodeChanged(true, ...), while "A123456" only reports false.
                    if (s.length() == 8) {
                        // Matching the own number, ignoring case, shows a toast and stops without
                        // a lookup or a listener call, so the listener keeps its last state.
                        if(myNumber.equalsIgnoreCase(s.toString())){
                            showToast(bvContext().getString(R.string.shared_can_not_input_own_mq_number));
                            return;
                        }
                        doOneAndBasic(s.toString());
                        if (viewListener != null) {
                            viewListener.onVerCodeChanged(true, s.toString());
                        }
                    } else {
                        if (viewListener != null)
                            viewListener.onVerCodeChanged(false, s.toString());
                    }
                }
            }
        });

        observeDefault(getViewModel().getOneAndBasicContact(), new BaseView.Callback<ContactVO>() {
            @Override
            public void onSuccess(ContactVO data) {
                // A successful lookup hands the contact to the listener.
                if (viewListener != null)
                    viewListener.onLoad(data);
            }

            @Override
            public boolean onFailure(@NonNull Status errorCode, @Nullable String message) {
                // Only NOT_FOUND is answered here, with a toast and a true return; every other
                // status returns false.
                switch (errorCode) {
                    case NOT_FOUND:
                        showToast(bvContext().getString(R.string.search_contact_not_found));
                        return true;
                    default:
                        return false;
                }
            }
        });

        // observe insert contact result
        observeDefault(getViewModel().insertContact(), new BaseView.Callback<BaseDTO>() {
            @Override
            public void onSuccess(BaseDTO data) {
                // Shows the message from the response, then marks the chat list as needing a
                // refresh.
                showToast(data.msg);
                if (viewListener != null)
                    viewListener.onFlowContact();
                ChatListManager.getInstance().setRefreshRequired(true);
            }

        });

        // This is registered only in invite mode: it observes the result of inviting the member.
        if (isInviteMember()) {
            observeDefault(groupViewModel.memberInsertLD(), new BaseView.Callback<BaseDTO>() {
                @Override
                public void onSuccess(BaseDTO data) {
                    showToast(bvContext().getString(R.string.public_group_created_notice));
                    if (viewListener != null)
                        viewListener.onGroupMemberInvite();
                }

                @Override
                public boolean onFailure(@NonNull Status errorCode, @Nullable String message) {
                    // BAD_REQUEST gets its own toast and returns true; other statuses return
                    // false.
                    switch (errorCode) {
                        case BAD_REQUEST:
                            showToast(bvContext().getString(R.string.group_member_invite_bad_request));
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }

    }
}
