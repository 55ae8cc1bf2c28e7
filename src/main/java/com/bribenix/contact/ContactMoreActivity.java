/*
 * Settings screen for one contact, opened with a contact number: it shows the remark and a privacy
 * summary, a follow or delete button, a blacklist switch and a way to recommend the contact to
 * others. Clicks go through onClick to the delegate or to other screens, and the delegate answers
 * through the listener registered in onCreate, which updates the views or closes the screen.
 * Recommending opens a picker; onActivityResult asks for confirmation, and then saveContactMessage
 * stores and sends one contact-card message per picked contact or group.
 */
package com.bribenix.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bribenix.BribenixApp;
import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import java.util.ArrayList;
import java.util.List;

import com.bribenix.bribenix_sdk_android.MqConfig;
import com.bribenix.bribenix_sdk_android.chat.ChatServiceManager;
import com.alibaba.fastjson.JSONObject;

public class ContactMoreActivity extends BaseTouchActivity<ContactMoreDelegate>
      implements View.OnClickListener {

  /**
   * The four view fields are bound in onCreate and used by the listener and onClick, so they are
   * null before onCreate runs.
   */
  public TextView remarkValue;
  public TextView actionButton;
  public TextView privacyValue;
  public SwitchCompat blacklistSwitch;

  public static void start(Context context, String mqNumber) {
    Intent intent = new Intent(context, ContactMoreActivity.class);
    intent.putExtra(ContactDetailDelegate.ARG_MQ_NUMBER, mqNumber);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact_more);
    setupTitle(getString(R.string.contact_settings), true, false);
    BribenixApp.getInstance().initPush(null);

    View remarkView = findViewById(R.id.remark);
    remarkValue = remarkView.findViewById(R.id.remark_value);
    actionButton = findViewById(R.id.btn_action);

    View privacyView = findViewById(R.id.privacy_setting);
    privacyValue = privacyView.findViewById(R.id.privacy_value);
    privacyView.setOnClickListener(this::onClick);
    findViewById(R.id.recommend_contact).setOnClickListener(this::onClick);

    blacklistSwitch = findViewById(R.id.blacklist_switch);
    blacklistSwitch.setOnClickListener(this::onClick);

    remarkView.setOnClickListener(this::onClick);
    actionButton.setOnClickListener(this::onClick);

    // Registered after the views are bound, since the callbacks write to them.
    getDelegate().startObserve(new ContactMoreContract.Listener() {
      @Override
      public void onDeleteContact() {
        finish();
      }

      @Override
      public void onReplaceBlackList(boolean success) {
        if (success) {
          finish();
        } else {
          blacklistSwitch.setChecked(!blacklistSwitch.isChecked());
        }
      }

      @Override
      public void onLoadBlacklist(boolean isInBlacklist) {
        if (blacklistSwitch.isChecked() != isInBlacklist) {
          blacklistSwitch.setChecked(isInBlacklist);
        }
      }

      @Override
      public void onLoadPrivacySettings(PrivacyPO privacyPO) {
        String privacyStr = "";
        // Maps the two flags to four labels: both enabled gives shared_all_invisible, both
        // disabled gives shared_all_visible, and one enabled gives the matching not-allow label.
        if (privacyPO.isBasicEnabled()) {
          if (privacyPO.isDynamicEnabled()) {
            privacyStr = getString(R.string.shared_all_invisible);
          } else {
            privacyStr = getString(R.string.contact_privacy_sc_not_allow_basic);
          }
        } else {
          if (privacyPO.isDynamicEnabled()) {
            privacyStr = getString(R.string.contact_privacy_sc_not_allow_dynamic);
          } else {
            privacyStr = getString(R.string.shared_all_visible);
          }
        }
        privacyValue.setText(privacyStr);
      }

      @Override
      public void onLoadContact(ContactVO contactVo) {
        String remark = contactVo.contactPo.remark;
        remarkValue.setText(TextUtils.isEmpty(remark) ? getString(R.string.shared_not_set) : remark);
        // For a contact that is not followed, the remark row is hidden and the button offers
        // saving; onFollowContact later changes only the button text.
        if (!getDelegate().isContactFollowedByMe()) {
          remarkView.setVisibility(View.GONE);
          actionButton.setText(R.string.save_to_contacts);
        } else {
          actionButton.setText(R.string.shared_delete_contact);
        }
      }

      @Override
      public void onFollowContact() {
        actionButton.setText(R.string.shared_delete_contact);
      }
    });
  }

  @Override
  public void onClick(View view) {
    int vId = view.getId();
    if (vId == R.id.remark) {
      // The remark editor and the privacy screen both receive the contact number taken from this
      // screen's bundle.
      RemarkEditorActivity.start(this, getDelegate().getMqNumber());
    } else if (vId == R.id.privacy_setting) {
      ContactPrivacyActivity.start(this, getDelegate().getMqNumber());
    } else if (vId == R.id.recommend_contact) {
      // getContactVo returns null until the contact has loaded; nothing is done then.
      ContactVO vo = getDelegate().getContactVo();
      if (vo == null) {
        return;
      }
      ArrayList<ContactPO> pos = new ArrayList<>();
      pos.add(vo.contactPo);
      // The loaded contact is the only entry in the list handed to the picker.
      ContactPickerActivity.startPickerForShare(this, ContactMoreDelegate.REQUEST_PICK_CONTACT, pos);
    } else if (vId == R.id.btn_action) {
      // A followed contact is deleted only after confirmation; an unfollowed one is followed at
      // once unless its privacy data marks it as blacklisted, which shows a toast instead.
      if (getDelegate().isContactFollowedByMe()) {
        showDialog(getString(R.string.delete_contact_title), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            getDelegate().doDeleteContact();
          }
        }, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        });
      } else {
        ContactVO contactVo = getDelegate().getContactVo();
        if (contactVo == null) {
          return;
        }
        PrivacyPO privacyPO = contactVo.privacyPo;
        if (privacyPO != null && privacyPO.isInBlacklist()) {
          showShortToast(R.string.privacy_contact_in_blacklist_toast);
        } else {
          getDelegate().doFollowContact();
        }
      }
    } else if (vId == R.id.blacklist_switch) {
      // isChecked already holds the new state: switching off removes the contact from the
      // blacklist at once, while switching on asks for confirmation only when the contact is
      // followed, and cancelling sets the switch back off.
      if (!blacklistSwitch.isChecked()) {
        getDelegate().doReplaceBlacklist(false);
      } else {
        if (getDelegate().isContactFollowedByMe()) {
          showDialog(getString(R.string.contact_privacy_sc_add_to_blacklist_tip),
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    getDelegate().doReplaceBlacklist(true);
                  }
                }, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    blacklistSwitch.setChecked(false);
                  }
                });
        } else {
          getDelegate().doReplaceBlacklist(true);
        }
      }
    }
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d("MQ.ContactMore", "onActivityResult resultCode = " + resultCode +
          "; requestCode = " + requestCode);
    // Results are ignored unless they are OK, carry data and come from the contact picker request.
    if (resultCode == RESULT_OK && data != null) {
      final String msg = getString(R.string.confirm_send_title);
      switch (requestCode) {
      case ContactMoreDelegate.REQUEST_PICK_CONTACT:
        // The picker returns either groups or contacts under the same list key, and
        // RESULT_IS_GROUP tells which type to read; an absent flag reads as contacts.
        boolean isGroup = data.getBooleanExtra("RESULT_IS_GROUP", false);
        if (isGroup) {
          final List<GroupVO> pickedGroups = data.getParcelableArrayListExtra(
                "ARG_NEW_PICKED_LIST");
          if (pickedGroups != null && !pickedGroups.isEmpty()) {
            // Nothing is sent until the dialog is confirmed; confirming sends to every picked
            // group, then shows a toast and closes the screen.
            showDialog(msg, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                for (GroupVO group : pickedGroups) {
                  ChatContact chatContact = new ChatContact(group);
                  saveContactMessage(chatContact);
                }
                showShortToast(R.string.sent);
                finish();
              }
            }, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Nothing to do; stay on this screen.
              }
            });
          }
        } else {
          final ArrayList<ContactPO> pickedContacts = data.getParcelableArrayListExtra(
                "ARG_NEW_PICKED_LIST");
          if (pickedContacts != null && !pickedContacts.isEmpty()) {
            showDialog(msg, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Each picked contact gets its own message, so three picks insert and send three
                // chats.
                for (ContactPO contactPO : pickedContacts) {
                  ChatContact chatContact = new ChatContact(contactPO);
                  saveContactMessage(chatContact);
                }
                showShortToast(R.string.sent);
                finish();
              }
            }, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Nothing to do; stay on this screen.
              }
            });
          }
        }
        break;
      default:
      }
    }
  }

  /**
   * Builds one contact-card chat addressed by the target's token, holding the loaded contact's
   * number and, when not null, its nickname and avatar path as JSON text. Does nothing if the
   * contact has not loaded.
   */
  public final void saveContactMessage(ChatContact tchatContact) {
    ContactVO vo = getDelegate().getContactVo();
    if (vo == null) {
      return;
    }
    Chat saveChat = new Chat(tchatContact.token);
    saveChat.messageType = "contact";
    JSONObject jsonParams = new JSONObject();
    // Example: a null nickname, number 123 and an avatar path give JSON with only the mqNumber and
    // avatar keys.
    String contactName = vo.contactPo.nickname;
    if (contactName != null) {
      jsonParams.put("name", contactName);
    }
    jsonParams.put("mqNumber", vo.contactPo.mqNumber);
    String contactAvatar = vo.contactPo.avatarPath;
    if (contactAvatar != null) {
      jsonParams.put("avatar", contactAvatar);
    }
    saveChat.messageText = jsonParams.toJSONString();
    // For a group target, groupContactToken is set to the user's own number.
    if (tchatContact.isGroup()) {
      saveChat.groupContactToken = MqConfig.getMqNumberNotNull();
    }
    Uri uri = Chat.insert(getContentResolver(), saveChat);
    // Sending happens only when the insert returns a URI and a push manager exists; sendMessage
    // receives the last path segment of that URI.
    if (uri != null) {
      ChatServiceManager manager = BribenixApp.getInstance().getPushManager();
      if (manager != null) {
        manager.sendMessage(uri.getLastPathSegment());
      }
      Log.d("MQ.ContactMore", "recommendContact " + saveChat.toString());
    }
  }
}
