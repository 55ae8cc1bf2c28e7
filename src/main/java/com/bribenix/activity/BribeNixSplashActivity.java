/*
 * Splash screen that requires a user agreement and a first-time permission request before routing
 * to the main tabs or to login. onCreate reads two stored flags: sp_agreement, which SelleVia
 * builds skip, and permission_requested. Without agreement it shows a non-cancelable dialog;
 * accepting records the flag and requests permissions, and declining closes the splash. Navigation
 * starts directly when permissions are already held, or from the EasyPermissions callbacks, which
 * go on whether permissions were granted or denied.
 */
package com.bribenix.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bribenix.BribenixApp;
import com.bribenix.MqUpgradeManager;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.utils.SharedPreferenceUtils;
import com.bribenix.user.LoginActivity;
import com.bribenix.utils.BrandHelper;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AppPreferences;

public class BribeNixSplashActivity extends AppCompatActivity implements EasyPermissions.RationaleCallbacks,
        EasyPermissions.PermissionCallbacks {

    /**
     * Set on the UI thread before the worker starts and never reset, so one splash instance
     * navigates at most once.
     */
    private boolean navigated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // If this is the first time to open, check permissions.
        // Otherwise skip the check.
        boolean alreadyRequested = SharedPreferenceUtils.getInstance().getBoolean("permission_requested", false);

        // some builds don't show the user agreement dialog
        boolean alreadyAgreed = BribenixApp.isSelleVia()
                || SharedPreferenceUtils.getInstance().getBoolean("sp_agreement", false);

        // When permission_requested is already true the check is skipped, so later launches go on
        // even with permissions missing. Otherwise a true result from requestPermissions navigates
        // now, and a false one leaves navigation to a callback.
        if (alreadyAgreed) {
            if (alreadyRequested || requestPermissions()) {
                navigateNext();
            }
        } else {
            showAgreementDialog();
        }
    }

    /**
     * Asks for storage and audio, plus phone state when BrandHelper.isXiaomi() is true.
     * permission_requested is written only when something is missing, just before the request with
     * code 10001. When everything is held it returns true and stores nothing.
     */
    public final boolean requestPermissions() {
        String[] neededPermission = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
        };
        if (BrandHelper.isXiaomi()) {
            neededPermission = new String[] {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
            };
        }
        boolean hasAll = EasyPermissions.hasPermissions(this, neededPermission);
        if (!hasAll) {
            SharedPreferenceUtils.getInstance().putBoolean("permission_requested", true);
            String permissionRationale = getString(R.string.require_permissions);
            EasyPermissions.requestPermissions(this, permissionRationale, 10001, neededPermission);
        }
        return hasAll;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers the granted and denied callbacks, and so
        // navigateNext.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("MQ.Splash", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // proceed without the denied permissions
        navigateNext();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d("MQ.Splash", "onPermissionsGranted:" + requestCode + ":" + perms.size());
        // proceed once permissions are granted
        navigateNext();
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d("MQ.Splash", "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d("MQ.Splash", "onRationaleDenied:" + requestCode);
    }

    /**
     * Waits one second and finishes init on a worker thread. It then opens the main tabs when a
     * token exists, otherwise login, and finishes the splash. When the request covers several
     * permissions, both callbacks may fire; only the first call proceeds.
     */
    public final void navigateNext() {
        if (navigated) {
            return;
        }
        navigated = true;
        // The one-second sleep and checkUpgrade run off the UI thread, and startActivity and
        // finish are called from this worker. If the sleep is interrupted, nothing is launched and
        // the splash stays open.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    // ensure app init complete
                    MqUpgradeManager.getInstance().checkUpgrade();
                    if (AppPreferences.getInstance().getToken() != null) {
                        // The splash's own launch mode is passed through to BribeNixActivity.
                        String mode = getIntent().getStringExtra("mode");
                        BribeNixActivity.start(BribeNixSplashActivity.this, mode);
                    } else {
                        LoginActivity.start(BribeNixSplashActivity.this);
                    }
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public final void showAgreementDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View rootView = inflater.inflate(R.layout.agreement_dialog_message, null);
        TextView messageTv = (TextView) rootView.findViewById(R.id.agreement_message);
        // Lets links in the agreement text respond to taps.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(this)
                .setTitle(R.string.MQ_tips_title)
                .setView(rootView)
                .setCancelable(false)
                .setPositiveButton(R.string.MQ_tips_btn_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before the permission request, so a later launch skips the dialog
                        // even if this one ends during the request.
                        SharedPreferenceUtils.getInstance().putBoolean("sp_agreement", true);
                        // ask for permissions if missing
                        if (requestPermissions()) {
                            // proceed once gained all permissions
                            navigateNext();
                        }
                    }
                })
                .setNegativeButton(R.string.MQ_tips_btn_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining stores no agreement, so the dialog appears again on the next
                        // launch.
                        BribeNixSplashActivity.this.finish();
                    }
                })
                .create().show();
    }
}
