/*
 * Drives a dial-pad tab: the delegate looks up contacts for the typed number, and this fragment
 * switches between a contact brief card and a child call-log list according to those results. The
 * brief's save, info, dial and chat actions all go through onClick and act on the contact field
 * set by the last matching lookup. A scan button opens the capture activity after a camera
 * permission round trip. A flag set after startCall makes the input reset once the fragment stops.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribenix.BribenixApp;
import com.bribenix.call.DialPadDelegate;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.qinscan.android.CaptureActivity;
import com.bribenix.widget.DialerInputLayout;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;

public class DialerFragment extends BaseDelegateFragment<DialPadDelegate> implements View.OnClickListener, AvatarLoader.AvatarLoadListener, PermissionHelper.RationaleCallbacks, PermissionHelper.PermissionCallbacks {
    public DialerInputLayout dialerInput;
    public View contactBrief;
    public View callLogContainer;
    public CallLogFragment callLogFragment;
    /**
     * Last contact whose number matched the typed text; resetting the input does not clear it, so
     * it can outlive the visible brief.
     */
    public ContactVO contact;
    /**
     * Set by the delayed runnable in startCall and consumed in onStop, so the input resets only
     * after the fragment has stopped.
     */
    public boolean pendingReset;

    public static DialerFragment newInstance() {
        Log.d("MQ.Dialer", "newInstance");
        return new DialerFragment();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so it is not attached here; the returned view
        // is attached by the fragment machinery.
        rootView = inflater.inflate(BribenixApp.isF21Pro() ? R.layout.fragment_tab_dialer_f21pro : R.layout.fragment_tab_dialer, null);
        // dialerInput must be found before initViews, because initViews ends in resetInput, which
        // writes to it.
        dialerInput = rootView.findViewById(R.id.dialer_input);
        initViews();
        observeContact();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the tab marks missed calls read.
        refreshCallState();
    }

    public final void refreshCallState() {
        AppPreferences.getInstance().setMissedCallUnread(false);
        // The notifier is only touched once LinphoneHelper is initialized; the preference flag is
        // cleared either way.
        if (LinphoneHelper.isInitialized()) {
            LinphoneHelper.getInstance().getNotifier().cancelMissedCallNotification();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The reset waits until the fragment stops instead of running at call start, and the flag
        // is cleared so later stops leave the input alone.
        if (pendingReset) {
            resetInput();
            pendingReset = false;
        }
    }

    public final void initViews() {
        View btnScan = rootView.findViewById(R.id.btn_scan);
        // Only some layouts contain a scan button, hence the null check; the dial and chat buttons
        // below are optional too.
        if (btnScan != null) {
            btnScan.setOnClickListener(this);
        }
        contactBrief = rootView.findViewById(R.id.contact_brief);
        View checkbox = contactBrief.findViewById(R.id.brief_checkbox);
        // The brief layout's checkbox has no use on the dial pad.
        checkbox.setVisibility(View.GONE);
        View contactInfo = contactBrief.findViewById(R.id.contact_info);
        contactInfo.setOnClickListener(this::onClick);
        View dialView = contactBrief.findViewById(R.id.dial);
        if (dialView != null) {
            dialView.setOnClickListener(this::onClick);
        }
        View chatView = contactBrief.findViewById(R.id.chat);
        if (chatView != null) {
            chatView.setOnClickListener(this::onClick);
        }

        callLogContainer = rootView.findViewById(R.id.call_log_fragment);
        // Each createView call replaces any earlier call-log child in the container with a new
        // one.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        callLogFragment = new CallLogFragment();
        transaction.replace(R.id.call_log_fragment, callLogFragment);
        transaction.commit();

        // Must come last: resetInput needs contactBrief and callLogContainer, both assigned above.
        resetInput();
    }

    public final void observeContact() {
        DialPadDelegate dialPadDelegate = getDelegate();
        dialPadDelegate.startObserve(new DialPadCallback() {
            @Override
            public void onQueryResult(boolean found, String mqNumber) {
                // A positive result does nothing here; the card is filled only when onContactFound
                // delivers the contact.
                if (!found) {
                    updateContact(null);
                    setCallLogVisible(true);
                }
            }

            @Override
            public void onContactFound(ContactVO contactVO) {
                // ignore results that no longer match the typed number
                if (contactVO.contactPo.mqNumber.equalsIgnoreCase(dialerInput.getText().toString().trim())) {
                    // Stored before the click handlers and onAvatarLoaded read it.
                    contact = contactVO;
                    updateContact(contact);
                    setCallLogVisible(false);
                    if (contactVO.privacyPo != null && contactVO.privacyPo.isInBlacklist()) {
                        DialerFragment.this.showToast(R.string.privacy_contact_in_blacklist_toast);
                    }
                    ChatContact chatContact = ChatContact.find(contact.contactPo.mqNumber);
                    View saveView = contactBrief.findViewById(R.id.save);
                    if (saveView != null) {
                        TextView saveText = saveView.findViewById(R.id.save_text);
                        // A saved contact shows the saved label and gets no click listener, so
                        // tapping it does nothing; otherwise the tap goes to addContact.
                        if (chatContact != null && chatContact.isSaved()) {
                            saveText.setText(R.string.contact_saved);
                            saveView.setOnClickListener(null);
                        } else {
                            saveText.setText(R.string.action_save);
                            saveView.setOnClickListener(DialerFragment.this::onClick);
                        }
                    }
                }
            }

            @Override
            public void hideLoading() {
                // The loading, empty and error states are passed to ContactObserverAdapter with
                // this callback.
                ContactObserverAdapter.hideLoading(this);
            }

            @Override
            public void showEmpty() {
                ContactObserverAdapter.showEmpty(this);
            }

            @Override
            public void showLoading() {
                ContactObserverAdapter.showLoading(this);
            }

            @Override
            public void showError() {
                ContactObserverAdapter.showError(this);
            }
        });
    }

    public final void updateContact(ContactVO contactVO) {
        // A null contact hides the card with INVISIBLE, which keeps its layout space; the contact
        // field is left unchanged.
        if (contactVO != null) {
            ImageView avatar = contactBrief.findViewById(R.id.avatar);
            TextView mqNumber = contactBrief.findViewById(R.id.mq_number);
            TextView nickname = contactBrief.findViewById(R.id.nickname);
            ContactPO contactPO = contactVO.contactPo;
            // The avatar arrives asynchronously through onAvatarLoaded, which drops it unless the
            // number still matches the current contact.
            AvatarLoader2.loadAvatar(avatar, 31,
                    contactPO.mqNumber, contactPO.avatarPath, this::onAvatarLoaded);
            mqNumber.setText(MqNumberFormatter.format(contactVO.contactPo.mqNumber));
            nickname.setText(contactVO.contactPo.getShowName(BribenixApp.appContext));

            contactBrief.setVisibility(View.VISIBLE);
        } else {
            contactBrief.setVisibility(View.INVISIBLE);
        }
    }

    public final void resetInput() {
        // The input is reset to "A" rather than emptied, and the caret goes to the end, position 1
        // for this one-character text.
        dialerInput.setText("A");
        dialerInput.setSelection(dialerInput.getText().length());
        updateContact(null);
        setCallLogVisible(true);
    }

    public final void setCallLogVisible(boolean visible) {
        // INVISIBLE keeps the container's space in the layout, unlike GONE.
        callLogContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Requires a non-null contact. A blacklisted contact is rejected first, then one that is
     * already saved, and only then is the delegate asked to add it.
     */
    public final void addContact() {
        if (contact.privacyPo != null && contact.privacyPo.isInBlacklist()) {
            showToast(R.string.privacy_contact_in_blacklist_toast);
            return;
        }
        ChatContact mqContact = ChatContact.find(contact.contactPo.mqNumber);
        if (mqContact != null && mqContact.isSaved()) {
            showToast(R.string.shared_contact_already_exit);
            return;
        }
        getDelegate().doFlowContact(contact.contactPo.mqNumber);
    }

    public final void openContactDetail() {
        // Returns without action when the fragment is detached and has no activity.
        if (getActivity() == null) {
            return;
        }
        ContactDetailActivity.start(getActivity(), contact.contactPo.mqNumber);
    }

    public final void sendMessage() {
        getDelegate().doSendMessage();
    }

    /**
     * With no network, only a toast is shown. Otherwise a StartChatEvent is posted at once, then
     * 200 ms later on the main thread pendingReset is set and a ContactHolder is posted for the
     * same chat contact.
     */
    public final void startCall(ContactVO contactVO) {
        if (NetworkUtils.isNetworkAvailable(BribenixApp.appContext)) {
            ChatContact mqContact = new ChatContact(contactVO);
            EventBus.getDefault().post(new StartChatEvent(mqContact));
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingReset = true;
                    EventBus.getDefault().post(new ContactHolder(mqContact));
                }
            }, 200);
        } else {
            showToast(R.string.no_network);
        }
    }

    @Override
    public void onAvatarLoaded(String key, Bitmap bm) {
        // Drops stale results: an empty key or another contact's, a missing or recycled bitmap, or a hidden brief.
        if (!TextUtils.isEmpty(key)
                && contact != null && key.equals(contact.contactPo.mqNumber)
                && bm != null && !bm.isRecycled()
                && contactBrief.getVisibility() == View.VISIBLE) {
            ((ImageView) contactBrief.findViewById(R.id.avatar)).setImageBitmap(bm);
        }
    }

    @Override
    public void onClick(View view) {
        // Views whose id matches none of the cases are ignored.
        switch (view.getId()) {
            case R.id.save:
                addContact();
                break;
            case R.id.contact_info:
                openContactDetail();
                break;
            case R.id.chat:
                sendMessage();
                break;
            case R.id.dial:
                startCall(contact);
                break;
            case R.id.btn_scan:
                openScanner();
                break;
        }
    }

    public final void openScanner() {
        if (getActivity() == null) {
            return;
        }
        // Passing true makes a missing permission trigger a request; onPermissionsGranted then
        // opens the scanner.
        if (checkCameraPermission(true)) {
            startActivity(new Intent(getActivity(), CaptureActivity.class));
        }
    }

    /**
     * With alwaysRequest false, it only reports whether the camera permission is already held.
     */
    public boolean checkCameraPermission(boolean alwaysRequest) {
        String[] permissions = {Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(getActivity(), permissions)) {
            return true;
        } else {
            if (alwaysRequest) {
                PermissionHelper.requestPermissions(this,
                        getString(R.string.require_permissions_camera),
                        10034, permissions);
            }
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PermissionHelper reads the result and calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("MQ.Dialer", "onPermissionsGranted:" + requestCode + ":" + perms.size());
        if (10034 == requestCode) {
            // Checks again without requesting, so a grant cannot start another request.
            if (checkCameraPermission(false)) {
                startActivity(new Intent(getActivity(), CaptureActivity.class));
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("MQ.Dialer", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // A plain denial is only logged; the settings dialog appears only when the permission is
        // permanently denied.
        if (PermissionHelper.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.require_permissions_title)
                    .setRationale(R.string.require_permissions)
                    .build().show();
        }
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Rationale results are only logged; neither accept nor deny starts another action.
        Log.d("MQ.Dialer", "onRationaleDenied: " + requestCode);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d("MQ.Dialer", "onRationaleAccepted: " + requestCode);
    }
}
