/*
 * Drives the call screen: it binds the incoming-call and in-call controls, shows the peer's name,
 * address, spaced token and avatar, and hosts a slide-in ContactProfileFragment panel that opens
 * when the avatar is tapped. State callbacks from the base class reach updateForState. That method
 * uses callMode to pick which action rows show, then syncs the mic, speaker and hands-free
 * controls through refreshCallControls. Call actions go to the base class or to LinphoneManager.
 * The record-audio permission is checked on every resume through EasyPermissions, and its results
 * come back through onRequestPermissionsResult.
 */
package com.bribenix.call;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bribenix.BribenixApp;
import com.bribenix.chat.R;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Call;

import pub.devrel.easypermissions.AppSettingsDialog;

import com.bribenix.avatar.AvatarLoader;
import com.bribenix.utils.Utils;
import com.bribenix.bribenix_sdk_android.eventbus.SpeakerEarpieceStateChangeEvent;
import unnamed.SlideOutAnimator;
import unnamed.SlideInAnimator;
import org.linphone.LinphoneManager;
import com.bribenix.fragment.ContactProfileFragment;
import unnamed.ContactViewModel;
import pub.devrel.easypermissions.EasyPermissions;
import org.greenrobot.eventbus.Subscribe;
import androidx.lifecycle.ViewModelProvider;

public class CallActivity extends BaseCallActivity
        implements View.OnClickListener, AvatarLoader.LoadedCallback,
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * microButton is selected while the microphone is off, and speakerButton while the speaker is
     * on; toggleMic, toggleAudioRoute and refreshCallControls keep both in step.
     */
    public ImageView microButton, speakerButton;

    public View answerButton, declineButton, maskView;

    /**
     * incomingCallActions and callActions are the two action rows that updateForState swaps;
     * microLayout and handsFreeLayout are shown or hidden by callMode, and handsFreeLayout also by
     * the audio route.
     */
    public View incomingCallActions, callActions, callFragmentContainer, microLayout, handsFreeLayout;

    /**
     * Created once, on the first updateContactFromCall that has a contact, and placed into
     * callFragmentContainer.
     */
    public ContactProfileFragment callFragment;

    /**
     * Assigned at the end of onCreate, after the first updateForState; updateContactFromCall
     * checks it for null before asking it to load the contact.
     */
    public ContactViewModel callViewModel;

    public TextView bribenixIdView, contactNameView, contactAddressView;

    public ImageView avatarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView so the inflated layout picks up its
        // attributes.
        applyTheme();

        setContentView(R.layout.activity_call);

        bribenixIdView = findViewById(R.id.bribenix_id);
        contactNameView = findViewById(R.id.current_contact_name);
        contactAddressView = findViewById(R.id.contact_address);

        callTimer = findViewById(R.id.current_call_timer);
        avatarView = findViewById(R.id.activity_call_avatar);
        statusText = findViewById(R.id.call_tip);

        callFragmentContainer = findViewById(R.id.call_fragment);
        maskView = findViewById(R.id.mask);

        incomingCallActions = findViewById(R.id.incoming_call_actions);
        callActions = findViewById(R.id.call_actions);
        answerButton = findViewById(R.id.answer_call);
        declineButton = findViewById(R.id.decline_call);

        microButton = findViewById(R.id.micro);
        microLayout = findViewById(R.id.activity_call_layout_micro);
        speakerButton = findViewById(R.id.speaker);
        handsFreeLayout = findViewById(R.id.activity_call_layout_hands_free);

        answerButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        microButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        findViewById(R.id.hang_up).setOnClickListener(this);

        // Starts the screen in the Idle layout, so the action rows and controls match callMode
        // before any real state arrives.
        updateForState(Call.State.Idle);

        callViewModel = new ViewModelProvider(this).get(ContactViewModel.class);
    }

    @Override
    public void updateForState(Call.State state) {
        super.updateForState(state);

        // Once the call is connected, the profile panel closes at once, without animation.
        if (state == Call.State.Connected) {
            hideCallFragment(false);
        }

        // callMode 0 shows only the answer/decline row, and keeps it hidden once hangupSent is set
        // so a declined call does not bring it back. Mode 1 shows the in-call row without the mic
        // and hands-free controls. Any other value shows both and also hides the status text.
        if (callMode == 0) {
            if (!hangupSent) {
                incomingCallActions.setVisibility(View.VISIBLE);
            }
            callActions.setVisibility(View.GONE);
        } else if (callMode == 1) {
            incomingCallActions.setVisibility(View.GONE);
            callActions.setVisibility(View.VISIBLE);

            microLayout.setVisibility(View.GONE);
            handsFreeLayout.setVisibility(View.GONE);
        } else {
            incomingCallActions.setVisibility(View.GONE);
            callActions.setVisibility(View.VISIBLE);

            microLayout.setVisibility(View.VISIBLE);
            handsFreeLayout.setVisibility(View.VISIBLE);

            statusText.setVisibility(View.GONE);
        }

        // Runs after the row switch, so when audioRoute is set, handsFreeLayout's final visibility
        // comes from the audio route; in mode 1 it stays hidden either way.
        refreshCallControls();
    }

    /**
     * 本地更新 ContactInfo
     */
    @Override
    public void updateContactFromCall() {
        super.updateContactFromCall();

        if (contact != null && contactNameView != null) {
            contactNameView.setText(contact.getShowName(this));
            contactAddressView.setText(contact.getAddress());
            bribenixIdView.setText(contact.getSpacedToken());
            // The avatar loads asynchronously and comes back through onAvatarLoaded.
            Utils.setContactAvatar(avatarView, 31, contact.token, contact.contactPo.avatarPath, this::onAvatarLoaded);

            // This guard keeps a single profile fragment: later contact updates refresh the text
            // views but never replace the fragment or request the contact again.
            if (callFragment == null) {
                callFragment = ContactProfileFragment.getInstance(true, false, false, contact.token);
                getSupportFragmentManager().beginTransaction().replace(R.id.call_fragment, callFragment).commit();

                // 拉取联系人数据
                if (callViewModel != null) {
                    callViewModel.requestOneAndBasic(contact.token);
                }
            }
        }
    }

    @Override
    public void onAvatarLoaded(String url, Bitmap bitmap) {
        // Ignores results with an empty url or a missing or recycled bitmap, since a recycled
        // bitmap cannot be drawn.
        if (!TextUtils.isEmpty(url) && (bitmap != null) && !bitmap.isRecycled() && avatarView != null) {
            avatarView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onBackPressed() {
        // With the panel open, back slides it closed; otherwise this method takes no action.
        if (callFragmentContainer.getVisibility() == View.VISIBLE) {
            hideCallFragment(true);
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.micro:
                toggleMic();
                break;
            case R.id.speaker:
                toggleAudioRoute();
                break;
            case R.id.answer_call:
                answerCall();
                break;
            case R.id.activity_call_avatar:
                toggleCallFragment();
                break;
            case R.id.decline_call:
                // The incoming row is hidden right away rather than waiting for the next state
                // update.
                hangUp();
                incomingCallActions.setVisibility(View.GONE);
                break;
            case R.id.hang_up:
                // Mode 1 ends the call through the base hangUp and mode 2 through LinphoneManager;
                // in any other mode this button does nothing.
                if (callMode == 1) {
                    hangUp();
                } else if (callMode == 2) {
                    LinphoneManager.getInstance().terminateCall();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void answerCall() {
        // Closes the panel instantly so the in-call controls are visible as soon as the call is
        // answered.
        hideCallFragment(false);
        super.answerCall();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resyncs the mic, speaker and hands-free controls each time the screen resumes.
        refreshCallControls();

        // Asks again on every resume while RECORD_AUDIO is missing; denials are handled in
        // onPermissionsDenied.
        requestAudioPermission();
    }

    @Override
    public void toggleMic() {
        super.toggleMic();

        // Selected means muted, so after the base toggle the button shows the inverse of
        // micEnabled.
        microButton.setSelected(!core.micEnabled());
    }

    @Override
    public void toggleAudioRoute() {
        super.toggleAudioRoute();

        speakerButton.setSelected(audioRoute.isSpeakerEnabled());
    }

    /**
     * Returns true when RECORD_AUDIO is already granted; otherwise it starts a request with code
     * 10099 and returns false, and the outcome arrives through onRequestPermissionsResult.
     */
    public final boolean requestAudioPermission() {
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO
        };

        if (EasyPermissions.hasPermissions(this, permissions)) {
            return true;
        }

        EasyPermissions.requestPermissions(
                this, getString(R.string.require_permissions), 10099, permissions);
        return false;
    }

    public final void showCallFragment() {
        maskView.setVisibility(View.VISIBLE);

        SlideInAnimator animator = new SlideInAnimator(callFragmentContainer);
        animator.setDirection(4);
        animator.start();
    }

    /**
     * Tapping the avatar opens the panel when it is hidden, and closes it with animation when it
     * is shown.
     */
    public final void toggleCallFragment() {
        if (callFragmentContainer.getVisibility() == View.VISIBLE) {
            hideCallFragment(true);
        } else {
            showCallFragment();
        }
    }

    public final void hideCallFragment(boolean animation) {
        // Does nothing when the panel is already hidden. With animation, SlideOutAnimator handles
        // the container; without it, the container is set to GONE directly. The mask is hidden in
        // both cases.
        if (callFragmentContainer.getVisibility() == View.VISIBLE) {

            if (animation) {
                SlideOutAnimator animator = new SlideOutAnimator(callFragmentContainer);
                animator.setDirection(4);
                animator.start();
            } else {
                callFragmentContainer.setVisibility(View.GONE);
            }

            maskView.setVisibility(View.GONE);
        }
    }

    public final void refreshCallControls() {
        // Each part is skipped while core or audioRoute is null.
        if (core != null) {
            microButton.setSelected(!core.micEnabled());
        }

        if (audioRoute != null) {
            speakerButton.setSelected(audioRoute.isSpeakerEnabled());

            boolean audioRouted = audioRoute.isBluetoothRouteActive();

            // Hands-free is hidden when a Bluetooth route is active or callMode is 1, and shown
            // otherwise; for example, Bluetooth off in mode 2 gives VISIBLE.
            handsFreeLayout.setVisibility(audioRouted || callMode == 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBtScoStateChangeEvent(SpeakerEarpieceStateChangeEvent event) {
        // EventBus delivers this on the main thread; it only logs.
        Log.d("MQ.Call", "onReceiveBtScoStateChangeEvent");
    }

    public final void applyTheme() {
        // Picks the F21Pro style when BribenixApp.isF21Pro() is true, and the default theme
        // otherwise.
        if (BribenixApp.isF21Pro()) {
            setTheme(R.style.BribeNixF21Pro);
        } else {
            setTheme(R.style.BribeNixTheme);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        Log.d("MQ.Call", "onPermissionsGranted: " + requestCode + ", " + list.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        Log.d("MQ.Call", "onPermissionsDenied: " + requestCode + ", " + list.size());
        // Skips the dialog if the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        // Only a permanent denial leads to the dialog that sends the user to app settings;
        // ordinary denials are just logged, and the request is made again on the next resume.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setTitle(R.string.require_permissions_title);
            builder.setRationale(R.string.require_permissions);
            builder.build().show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        // The rationale callbacks only log.
        Log.d("MQ.Call", "onRationaleAccepted: " + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d("MQ.Call", "onRationaleDenied: " + requestCode);
    }
}
