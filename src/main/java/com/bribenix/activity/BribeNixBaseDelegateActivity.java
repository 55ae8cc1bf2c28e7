/*
 * Shared base for the delegate activities: it applies the theme picked by BribenixApp.isF21Pro in
 * onCreate, hides the keyboard on pause and re-opens the in-call screen on resume while a call is
 * active. It tracks one confirmation dialog, replacing it when a new one is shown and dismissing
 * it on stop. It also provides toast helpers, a fading progress view and presentation hooks whose
 * bodies are empty here. BribeNixActivity posts its width check through the shared handler.
 */
package com.bribenix.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bribenix.BribenixApp;
import com.bribenix.base.BaseDelegateActivity;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.resource.Status;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.ui.BribeNixPopupMenu;

/**
 * Common activity methods
 */
public class BribeNixBaseDelegateActivity<VD extends ViewDelegate<?, ?>> extends BaseDelegateActivity<VD> implements BribeNixPopupMenu.OnMenuSelectedListener {

    /**
     * Created while the activity is constructed on the main thread, so tasks posted to it run on
     * the UI thread.
     */
    public Handler handler = new Handler();

    public BribeNixPopupMenu presenter;
    public AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses call setContentView after super.onCreate, so the views they inflate pick up
        // this theme.
        applyTheme();
    }

    public final void applyTheme() {
        if (BribenixApp.isF21Pro()) {
            setTheme(R.style.BribeNixF21Pro);
        } else {
            setTheme(R.style.BribeNixTheme);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard hides whichever view holds focus.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While MqUtils reports a call, every resume of a subclass opens the in-call action.
        if (MqUtils.isInCall()) {
            startActivity(new Intent("com.bribenix.chat.incall"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissed on stop so no dialog window outlives the visible activity. The field is
        // cleared so showConfirmDialog starts fresh.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * A null message shows nothing, and an existing dialog is replaced, so at most one is tracked.
     * Without a cancel listener there is no cancel button, and back or an outside touch can't
     * close the dialog, so OK is the only way out.
     */
    public void showConfirmDialog(String message, DialogInterface.OnClickListener okClickListener,
                                  DialogInterface.OnClickListener cancelClickListener) {
        if (message == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, okClickListener);
        if (cancelClickListener != null) {
            builder.setNegativeButton(android.R.string.cancel, cancelClickListener);
        } else {
            builder.setCancelable(false);
        }
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Presentation methods
     */

    @Override
    public void onMenuDismiss() {

    }

    @Override
    public void showToast(String message) {
        toast(message);
    }

    public final void toast(String message) {
        toastMessage(message, true);
    }

    public final void showToastRes(int resId) {
        toastMessage(getString(resId), true);
    }

    /**
     * true gives LENGTH_SHORT; toast and showToastRes always pass true.
     */
    public final void toastMessage(String message, boolean shortLength) {
        Toast.makeText(this, message, shortLength ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading(String message, boolean cancelable) {

    }

    @Override
    public void showSuccess(String message) {

    }

    @Override
    public void showEmpty(String message, boolean canOperate) {

    }

    @Override
    public void showFailure(String failureCode, Status error, String failureDesc) {

    }

    public View progressView;

    /**
     * Any selection closes the popup; show and opCode are not used here.
     */
    @Override
    public void onMenuSelected(boolean show, int opCode) {
        if (presenter != null) {
            presenter.dismiss();
        }
    }

    /**
     * The progress view is looked up once and cached, and a layout without R.id.progress makes
     * this a no-op. Visibility is set before the alpha animation and again when it ends, both from
     * the captured show value.
     */
    public void showProgress(final boolean show) {
        if (progressView == null) {
            progressView = findViewById(R.id.progress);
        }
        if (progressView == null) {
            return;
        }
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
}
