/*
 * Lets the user enter or scan a number to look up one contact, then follow that contact, pick it
 * for a new group, or invite it into a group. The static start methods choose the mode through
 * intent extras, and DialPadDelegate reports back through a listener. Its onLoad stores the found
 * contact in selectedContact and shows it in the brief view, while an incomplete number clears it.
 * The confirm button is enabled only while the brief view's checkbox is checked, and handleConfirm
 * passes the stored contact to the delegate action for the current mode. A scan asks for the
 * camera permission first and, in the pick modes, writes the scanned number back into the dialer
 * input.
 */
package com.bribenix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribenix.BribenixApp;
import com.bribenix.base.BaseTouchActivity;
import com.bribenix.call.DialPadDelegate;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.qinscan.android.CaptureActivity;
import com.bribenix.widget.DialerInputLayout;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.bribenix.avatar.AvatarLoader;
import com.bribenix.utils.Utils;
import com.bribenix.call.DialPadContract;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;

public class DialerActivity extends BaseTouchActivity<DialPadDelegate>
        implements AvatarLoader.LoadedCallback, View.OnClickListener,
        EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {
    private static final String TAG = "MQ." + DialerActivity.class.getSimpleName();

    /**
     * Set by the delegate's onLoad and cleared when the entered number becomes incomplete.
     * handleConfirm and openContactDetail read its contactPo with no null check.
     */
    public ContactVO selectedContact;

    public View contactBriefView;

    public TextView confirmButton;
    public CheckedTextView briefCheckBox;

    /**
     * Starts the picker for a result in create-group mode, with the contacts already picked passed
     * as a list extra.
     */
    public static void startCreateGroup(Activity activity, int requestCode, ArrayList<ContactPO> contactPOs) {
        Intent intent = new Intent(activity, DialerActivity.class);
        intent.putExtra("ARG_ACTION",
                "ACTION_CREATE_GROUP");
        intent.putExtra("ARG_OLD_PICKED_CONTACT_LIST", contactPOs);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Invite mode is marked by the group extra rather than an action string. The members already
     * invited go in the same list extra that group creation uses.
     */
    public static void startInviteMember(Activity activity, int requestCode, GroupVO groupVO,
                                         ArrayList<ContactPO> alreadyInvitedMembers) {
        Intent intent = new Intent(activity, DialerActivity.class);
        intent.putExtra("ARG_GROUP", groupVO);
        intent.putExtra("ARG_OLD_PICKED_CONTACT_LIST", alreadyInvitedMembers);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Started without a result, because following a contact ends by finishing this screen and
     * returns nothing to the caller.
     */
    public static void startFollowContact(Activity activity) {
        Intent intent = new Intent(activity, DialerActivity.class);
        intent.putExtra("ARG_ACTION",
                "ACTION_FOLLOW_CONTACT");
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BribenixApp.isF21Pro() ? R.layout.activity_dialer_f21pro : R.layout.activity_dialer);

        setupTitle(getString(R.string.from_dialer), true, false);

        // The right-hand title icon opens the scanner; onClick matches its view id as R.id.right.
        showRightIcon(R.drawable.ic_btn_scan).setOnClickListener(this::onClick);

        contactBriefView = findViewById(R.id.contact_brief);
        contactBriefView.findViewById(R.id.contact_info).setOnClickListener(this::onClick);
        // The brief view's action row is hidden and its checkbox shown, so the view works as a
        // selectable row.
        contactBriefView.findViewById(R.id.action_layout).setVisibility(View.GONE);
        briefCheckBox = contactBriefView.findViewById(R.id.brief_checkbox);
        briefCheckBox.setOnClickListener(this::onClick);
        briefCheckBox.setVisibility(View.VISIBLE);

        DialPadDelegate delegate = getDelegate();
        // Each completed action finishes the activity; a duplicated contact shows a toast first.
        delegate.startObserve(new DialPadContract.Listener() {
            @Override
            public void onGroupMemberInvite() {
                finish();
            }

            @Override
            public void onContactDuplicated() {
                showToast2(DialerActivity.this, R.string.shared_duplicated_group_member);
                finish();
            }

            @Override
            public void onContactPicked() {
                finish();
            }

            @Override
            public void onFlowContact() {
                finish();
            }

            @Override
            public void onLoad(ContactVO contactVO) {
                selectedContact = contactVO;
                showContact(contactVO);
            }

            @Override
            public void onVerCodeChanged(boolean isEnough, String number) {
                if (!isEnough) {
                    // An incomplete number hides the brief view and clears the last loaded contact
                    // and its selection.
                    selectedContact = null;
                    briefCheckBox.setChecked(false);
                    updateConfirmState();
                    showContact(null);
                }
            }
        });

        // The button is found inside the layout_select container, and onClick matches its id
        // R.id.btn to confirm.
        confirmButton = findViewById(R.id.layout_select).findViewById(R.id.btn);
        confirmButton.setText(R.string.complete);
        confirmButton.setOnClickListener(this::onClick);

        // Runs once at creation, so the button starts disabled while the checkbox is unchecked.
        updateConfirmState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn:
                handleConfirm();
                break;
            case R.id.right:
                onScanClicked();
                break;
            case R.id.contact_info:
                openContactDetail();
                break;
            case R.id.brief_checkbox:
                // CheckedTextView does not toggle itself on click, so the state is flipped here
                // and the confirm button is rechecked.
                briefCheckBox.setChecked(!briefCheckBox.isChecked());
                updateConfirmState();
                break;
            default:
                break;
        }
    }

    public final void openContactDetail() {
        ContactDetailActivity.start(this, selectedContact.contactPo.mqNumber);
    }

    /**
     * In follow mode, a contact on the privacy blacklist or one already present and available is
     * turned away with a toast; only otherwise does the delegate follow the number. Create-group
     * mode calls doPickContact with no number. Invite mode passes the selected number.
     */
    public final void handleConfirm() {
        DialPadDelegate delegate = getDelegate();
        if (delegate.isFollowContact()) {
            if (selectedContact.privacyPo != null && selectedContact.privacyPo.isInBlacklist()) {
                showShortToast(R.string.privacy_contact_in_blacklist_toast);
                return;
            }
            ChatContact contact = ChatContact.findValidContact(selectedContact.contactPo.mqNumber);
            if (contact != null && contact.isAvailable()) {
                showShortToast(R.string.shared_contact_already_exit);
                return;
            }

            delegate.doFlowContact(selectedContact.contactPo.mqNumber);
        } else if (delegate.isCreateGroup()) {
            delegate.doPickContact();
        } else if (delegate.isInviteMember()) {
            delegate.doInviteGroupMember(selectedContact.contactPo.mqNumber);
        }
    }

    /**
     * Returns true when the camera permission is already held. Otherwise it returns false, and
     * asks for the permission under code 10034 only when showToastTip is true; a later grant
     * arrives in onPermissionsGranted.
     */
    public boolean checkCameraPermission(boolean showToastTip) {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            return true;
        } else {
            if (showToastTip) {
                EasyPermissions.requestPermissions(this, this.getString(R.string.require_permissions_camera),
                        10034, Manifest.permission.CAMERA);
            }
        }

        return false;
    }

    public final void onScanClicked() {
        if (checkCameraPermission(true)) {
            startScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10037 is the request code startScan uses in the pick modes. A non-empty scanned number
        // is written into the dialer input.
        if (resultCode == Activity.RESULT_OK && requestCode == 10037) {
            if (data != null) {
                String mqNumber = data.getStringExtra("extra_mq_number");
                if (!TextUtils.isEmpty(mqNumber)) {
                    DialerInputLayout inputLayout = findViewById(R.id.dialer_input);
                    if (inputLayout != null) {
                        inputLayout.setText(mqNumber);
                    }
                }
            }
        }
    }

    @Override
    public void onAvatarLoaded(String mqNumber, Bitmap bitmap) {
        // Bitmaps that are missing or recycled or belong to another contact are ignored, and the
        // avatar is set only while the brief view is visible.
        if (!TextUtils.isEmpty(mqNumber) && bitmap != null && !bitmap.isRecycled()
                && selectedContact != null && mqNumber.equals(selectedContact.contactPo.mqNumber)) {
            if (contactBriefView.getVisibility() == View.VISIBLE) {
                ImageView avatarImage = contactBriefView.findViewById(R.id.avatar);
                avatarImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this sends the outcome to the PermissionCallbacks and RationaleCallbacks methods
        // below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // rationale accepted
    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(TAG, "onRationaleAccepted:" + requestCode);
    }

    // rationale denied
    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(TAG, "onRationaleDenied:" + requestCode);
    }

    // permissions granted
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());

        // The permission is checked again without a new request, so a grant under the camera code
        // starts the scan the first click could not.
        if (10034 == requestCode && checkCameraPermission(false)) {
            startScan();
        }
    }

    // permissions denied
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // The settings dialog is offered only after a permanent denial; an ordinary denial is just
        // logged.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle(R.string.require_permissions_title).setRationale(R.string.require_permissions).build().show();
        }
    }

    /**
     * A null contact makes the view INVISIBLE rather than GONE, so it keeps its space, and
     * onAvatarLoaded then skips any bitmap that arrives later. For a contact, onAvatarLoaded is
     * passed as the load callback of the avatar call.
     */
    public final void showContact(ContactVO vo) {
        if (vo != null) {
            ImageView avatarImage = contactBriefView.findViewById(R.id.avatar);
            TextView mqNumberText = contactBriefView.findViewById(R.id.mq_number);
            TextView nicknameText = contactBriefView.findViewById(R.id.nickname);

            Utils.setContactAvatar(avatarImage, 31, vo.contactPo.mqNumber, vo.contactPo.avatarPath, DialerActivity.this::onAvatarLoaded);
            mqNumberText.setText(MqUtils.mqNumberToDisplay(vo.contactPo.mqNumber));
            nicknameText.setText(vo.contactPo.getShowName(this));

            contactBriefView.setVisibility(View.VISIBLE);
        } else {
            contactBriefView.setVisibility(View.INVISIBLE);
        }
    }

    public final void updateConfirmState() {
        // onCreate makes the checkbox visible and nothing here hides it, so in practice the
        // checked state alone decides.
        if (briefCheckBox.getVisibility() == View.VISIBLE && briefCheckBox.isChecked()) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    public final void startScan() {
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        // In the pick modes the scanner is started for a result with contact details turned off,
        // so the scanned number returns to onActivityResult. In other modes it is started plainly.
        boolean isPick = getDelegate().isCreateGroup() || getDelegate().isInviteMember();
        openCameraIntent.putExtra("extra_no_show_contact_details", isPick);
        if (!isPick) {
            startActivity(openCameraIntent);
        } else {
            startActivityForResult(openCameraIntent, 10037);
        }
    }

    /**
     * Lets the anonymous listener show a toast through the enclosing activity.
     */
    private static void showToast2(DialerActivity activity, int stringResId) {
        activity.showShortToast(stringResId);
    }
}
