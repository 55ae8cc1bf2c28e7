/*
 * Dialer tab: the user types a number into the dial pad input, and the view-model delegate looks
 * it up and reports back through a listener. A matching result swaps the call log for a brief card
 * of that contact, which has dial, chat, save and info actions. Loaded contacts are applied only
 * while their number still matches the typed text, and the current one is kept in mContactVO for
 * the button handlers. Dialing posts a prepare event and then a start event over EventBus, and the
 * next onStop resets the pad. A scan button opens the capture screen once camera permission is
 * held, and missed-call state is cleared whenever the tab is resumed or selected.
 */
package com.bribenix.fragment;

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

import androidx.fragment.app.FragmentTransaction;

import com.bribenix.BribenixApp;
import com.bribenix.avatar.AvatarLoader;
import com.bribenix.call.DialPadContract;
import com.bribenix.call.DialPadDelegate;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.bribenix_sdk_android.AppPreference;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.eventbus.PrepareCallEvent;
import com.bribenix.bribenix_sdk_android.eventbus.StartCallEvent;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.bribenix_sdk_android.utils.NetworkUtils;
import com.bribenix.qinscan.android.CaptureActivity;
import com.bribenix.utils.Utils;
import com.bribenix.widget.DialerInputLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.linphone.LinphoneContext;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class FragmentTabDialer extends FragmentTabBase<DialPadDelegate> implements View.OnClickListener, AvatarLoader.LoadedCallback,
    EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks
{
    private static final String TAG = "MQ.Dialer";
    private View mContactBrief;
    private DialerInputLayout mDialpadEdit;
    private View mCallLogContainer;
    private CallLogFragment mCallLogFragment;
    private ContactVO mContactVO;
    /**
     * Set when the delayed start-call event is posted; the next onStop resets the dial pad and
     * clears it again, so only one stop per call triggers a reset.
     */
    private boolean mShallRestoreState;

    @Override
    View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.fragment_tab_dialer;
        if (BribenixApp.isF21Pro()) {
            layoutId = R.layout.fragment_tab_dialer_f21pro;
        }
        mRoot = inflater.inflate(layoutId, null);
        // The input must be looked up before initView, because initView ends with restoreState,
        // which writes to it.
        mDialpadEdit = mRoot.findViewById(R.id.dialer_input);
        initView();
        // The observer is started after initView, so the brief and call log views it updates have
        // already been looked up.
        setupModelObserver();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        clearNotification();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a stop that follows a started call resets the pad; a stop without one leaves the
        // typed number as it is.
        if (mShallRestoreState) {
            restoreState();
            mShallRestoreState = false;
        }
    }

    @Override
    protected void onSelected() {
        clearNotification();
    }


    public static FragmentTabDialer newInstance() {
        Log.d(TAG, "newInstance");
        return new FragmentTabDialer();
    }

    @Override
    public void onClick(View v) {
        // Scan, contact-info, dial and chat listeners are attached in initView; the save listener
        // is attached in onLoad only for contacts not yet saved, so a saved contact's save button
        // never reaches here.
        switch (v.getId()) {
        case R.id.btn_scan:
            onScanBtnClicked();
            break;
        case R.id.contact_info:
            onContactInfoClicked();
            break;
        case R.id.save:
            onBtnSaveClicked();
            break;
        case R.id.dial:
            onBtnDialClicked(mContactVO);
            break;
        case R.id.chat:
            onBtnChatClicked();
            break;
        }
    }

    private void initView() {
        // The scan, dial and chat buttons are optional in the layouts and are looked up with null
        // checks, while contact_info and brief_checkbox must exist in the brief.
        View view = mRoot.findViewById(R.id.btn_scan);
        if (view != null) {
            view.setOnClickListener(this);
        }
        mContactBrief = mRoot.findViewById(R.id.contact_brief);

        mContactBrief.findViewById(R.id.brief_checkbox).setVisibility(View.GONE);

        mContactBrief.findViewById(R.id.contact_info).setOnClickListener(this::onClick);

        view = mContactBrief.findViewById(R.id.dial);
        if (view != null) {
            view.setOnClickListener(this::onClick);
        }

        view = mContactBrief.findViewById(R.id.chat);
        if (view != null) {
            view.setOnClickListener(this::onClick);
        }

        mCallLogContainer = mRoot.findViewById(R.id.call_log_fragment);
        // A new CallLogFragment replaces whatever is in the container each time the view is built,
        // so a re-created view does not stack a second copy.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        mCallLogFragment = new CallLogFragment();
        ft.replace(R.id.call_log_fragment, mCallLogFragment);
        ft.commit();

        // Starts from the reset state: fixed input text, brief hidden and call log shown.
        restoreState();
    }

    private void clearNotification() {
        // 清理notification
        AppPreference.getInstance().saveUnreadMissedCallAsync(false);
        if (LinphoneContext.isReady()) {
            LinphoneContext.instance().getNotificationManager().dismissMissCallNotification();
        }
    }

    private void setupModelObserver(){
        getVmDelegate().startObserve(new DialPadContract.Listener() {
            @Override
            public void onVerCodeChanged(boolean success, String verCode) {
                // A failed lookup hides the brief and brings back the call log; a successful one
                // changes nothing here and waits for onLoad.
                if(!success){
                    showContactBrief(null);
                    showCallLog(true);
                }
            }

            @Override
            public void onLoad(ContactVO model) {
                // Results can arrive after the user has typed further, so a contact is applied
                // only when its number equals the trimmed input, ignoring case; input " 0123 "
                // matches number "0123", while a result for "012" is dropped and mContactVO keeps
                // its old value.
                if (model.contactPo.mqNumber.equalsIgnoreCase(mDialpadEdit.getText().toString().trim())) {
                    mContactVO = model;
                    showContactBrief(mContactVO);
                    showCallLog(false);
                    // Blacklisted contacts are still shown, with a toast as warning.
                    if (mContactVO.privacyPo != null && mContactVO.privacyPo.isInBlacklist()) {
                        showToast(R.string.privacy_contact_in_blacklist_toast);
                    }

                    ChatContact myContact = ChatContact.findValidContact(mContactVO.contactPo.mqNumber);
                    View save = mContactBrief.findViewById(R.id.save);
                    if (save != null) {
                        TextView saveText = save.findViewById(R.id.save_text);
                        // An already saved and available contact gets the saved label and no
                        // listener, making the button inert; otherwise the listener is set again,
                        // since an earlier contact may have cleared it.
                        if (myContact != null && myContact.isAvailable()) {// 已保存过
                            saveText.setText(R.string.contact_saved);
                            save.setOnClickListener(null);
                        } else {
                            saveText.setText(R.string.action_save);
                            save.setOnClickListener(FragmentTabDialer.this::onClick);
                        }
                    }
                }

            }
        });
    }

// ================================== EasyPermissions Listener methods start block ==================================
    protected boolean checkPermissions()
    {
        String[] perms = { Manifest.permission.CAMERA };
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            return true;
        } else {
            // Request code 10034 is the one onPermissionsGranted checks before opening the
            // scanner; when permission is missing this returns false and the scan goes on only
            // through that callback.
            EasyPermissions.requestPermissions(
                    this, getString(R.string.require_permissions_camera),
                    10034, perms);

            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms)
    {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
        // The permission is checked again so the scanner starts only if camera access is now
        // actually held; if it is not, this requests it again instead.
        boolean hasPermission = checkPermissions();
        if (hasPermission && 10034 == requestCode) {
            startActivity(new Intent(getActivity(), CaptureActivity.class));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms)
    {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Permanently denied: send the user to the app settings
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                .setTitle(R.string.require_permissions_title)
                .setRationale(R.string.require_permissions)
                .build().show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(TAG, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(TAG, "onRationaleDenied:" + requestCode);
    }
// ================================== EasyPermissions Listener methods finish block ==================================

    private void onScanBtnClicked() {
        // Both the permission check and the intent need an activity, so clicks while detached are
        // dropped.
        if (getActivity() == null) {
            return;
        }

        if (checkPermissions()) {
            startActivity(new Intent(getActivity(), CaptureActivity.class));
        }
    }

    private void onContactInfoClicked() {
        if (getActivity() == null) {
            return;
        }
        // Uses the contact kept by the last matching onLoad; the brief, and with it this button,
        // becomes visible only after such a load.
        ContactDetailActivity.start(getActivity(), mContactVO.contactPo.mqNumber);
    }

    /** Prepares the call, then starts it shortly after and resets the dial pad on stop. */
    private void onBtnDialClicked(ContactVO contactVO) {
        // With no network nothing is posted and only a toast is shown.
        if (NetworkUtils.isConnected(BribenixApp.appContext)) {
            ChatContact chatContact = new ChatContact(contactVO);
            // The prepare event goes out at once; the start event follows 200 ms later on the main
            // thread, and the restore flag is set in that same step so the pad is reset at the
            // next onStop.
            EventBus.getDefault().post(new PrepareCallEvent(chatContact));
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mShallRestoreState = true;
                    EventBus.getDefault().post(new StartCallEvent(chatContact));
                }
            }, 200);
         }else {
            showToast(R.string.no_network);
        }
    }

    private void restoreState() {
        // Resets the input to a fixed text and moves the cursor past its last character, so
        // further typing appends.
        mDialpadEdit.setText("A");
        mDialpadEdit.setSelection(mDialpadEdit.getText().length());
        showContactBrief(null);
        showCallLog(true);
    }

    private void onBtnSaveClicked() {
        // Saving is refused for a blacklisted contact and for one already saved and available;
        // only otherwise does the delegate follow the number.
        if (mContactVO.privacyPo != null && mContactVO.privacyPo.isInBlacklist()) {
            showToast(R.string.privacy_contact_in_blacklist_toast);
            return;
        }

        ChatContact myContact = ChatContact.findValidContact(mContactVO.contactPo.mqNumber);
        if (myContact != null && myContact.isAvailable()) {// 已保存过
            showToast(R.string.shared_contact_already_exit);
            return;
        }

        getVmDelegate().doFlowContact(mContactVO.contactPo.mqNumber);
    }

    private void onBtnChatClicked() {
        // No contact is passed from here; the delegate picks the target itself.
        getVmDelegate().doSendMessage();
    }

    private void showContactBrief(final ContactVO vo) {
        // A null contact hides the brief with INVISIBLE, which keeps its space in the layout so
        // nothing around it moves.
        if (vo != null) {
            ImageView avatar = mContactBrief.findViewById(R.id.avatar);
            TextView mqNumber = mContactBrief.findViewById(R.id.mq_number);
            TextView nicknameText = mContactBrief.findViewById(R.id.nickname);

            int corner = 31;
            // The avatar is requested with onAvatarLoaded as callback, which may run later and
            // checks the number again before drawing.
            Utils.setContactAvatar(avatar, corner, vo.contactPo.mqNumber, vo.contactPo.avatarPath, this::onAvatarLoaded);
            mqNumber.setText(MqUtils.mqNumberToDisplay(vo.contactPo.mqNumber));
            nicknameText.setText(vo.contactPo.getShowName(BribenixApp.appContext));
            mContactBrief.setVisibility(View.VISIBLE);
        } else {
            mContactBrief.setVisibility(View.INVISIBLE);
        }
    }

    private void showCallLog(boolean show) {
        // INVISIBLE rather than GONE keeps the call log's space reserved while the brief takes its
        // place.
        mCallLogContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onAvatarLoaded(String mqNumber, Bitmap avatar) {
        // Loads finish asynchronously; a recycled or missing bitmap, another contact's avatar, and a
        // brief hidden since the request are ignored.
        if (!TextUtils.isEmpty(mqNumber) && avatar != null && !avatar.isRecycled()
                && mContactVO != null && mqNumber.equals(mContactVO.contactPo.mqNumber)) {
            // only refresh while the contact brief is shown
            if (mContactBrief.getVisibility() == View.VISIBLE) {
                ImageView imageAvatar = mContactBrief.findViewById(R.id.avatar);
                imageAvatar.setImageBitmap(avatar);
            }
        }
    }

}
