/*
 * Handles the password step for the register, find-password, find-MQ-number and change-password
 * flows. The delegate reports which mode applies, and onCreate sets the titles and the
 * old-password field from it. submit validates the fields before handing them to the delegate, and
 * every edit to the three password fields reruns updateNextButton and updateClearButtons. Results
 * come back through the SetPwdContract listener. Register, find-password and find-MQ success set
 * the has-password flag, and login success either opens the main screen or offers a restart when
 * the signed-in MQ number changed.
 */
package com.bribenix.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.bribenix.BribenixApp;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.activity.BribeNixBaseDelegateActivity;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;

import unnamed.AppPreferences;
import unnamed.AppRestarter;

public class SetPasswordActivity extends BribeNixBaseDelegateActivity<SetPwdDelegate> implements TextWatcher, View.OnClickListener {
    public TextView titleText;
    public TextView subtitleText;
    public TextView hintText;
    public TextView nextButton;
    public View oldPasswordLayout;
    public EditText oldPasswordEdit;
    public EditText newPasswordEdit;
    public EditText confirmPasswordEdit;
    public View oldPasswordClear;
    public View newPasswordClear;
    public View confirmPasswordClear;
    public CheckedTextView oldPasswordEye;
    public CheckedTextView newPasswordEye;
    public CheckedTextView confirmPasswordEye;

    public static void start(Context context) {
        Intent starter = new Intent(context, SetPasswordActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BribenixApp.isF21Pro() ? R.layout.activity_set_password_f21pro : R.layout.activity_set_password);
        initViews();

        getDelegate().startObserve(new SetPwdContract.Listener() {
            @Override
            public void onResetPwdSuccess() {
                // Records that the account now has a password, which is what lets the old-password
                // field appear the next time this screen opens in change-password mode.
                MqUtils.setHasPassword(true);
                finish();
            }

            @Override
            public void onLoginSuccess() {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(titleText.getWindowToken(), 0);
                // Both numbers come from AppPreferences and are compared ignoring case, so a last
                // number of abc123 and a current one of ABC123 count as the same. A null
                // lastMqNumber skips the dialog and opens the main screen directly.
                String lastMqNumber = AppPreferences.getInstance().getLastMqNumber();
                String mqNumber = AppPreferences.getInstance().getMqNumber();
                // a different account than before needs an app restart
                if (lastMqNumber != null && !lastMqNumber.equalsIgnoreCase(mqNumber)) {
                    Log.w("MQ.SetPassword", "restart app! lastMqNumber = " + lastMqNumber + "; mqNumber = " + mqNumber);
                    // The restart runs only from the dialog's confirm button, because the cancel
                    // listener is null. This screen is not finished in either branch.
                    showDialog(SetPasswordActivity.this, getString(R.string.bribenix_login_reboot), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppRestarter.restart(SetPasswordActivity.this, true);
                        }
                    }, null);
                } else {
                    BribeNixActivity.start(SetPasswordActivity.this, null);
                }
            }

            @Override
            public void onRegisterSuccess() {
                MqUtils.setHasPassword(true);
                // Register success goes straight to the login handling rather than calling
                // doLogin, after the has-password flag is set.
                onLoginSuccess();
            }

            @Override
            public void onFindPwdSuccess() {
                MqUtils.setHasPassword(true);
                // Find-password and find-MQ success both call doLogin on the delegate, and neither
                // finishes this screen.
                getDelegate().doLogin();
            }

            @Override
            public void onFindMqSuccess() {
                MqUtils.setHasPassword(true);
                getDelegate().doLogin();
            }

        });

        // Hidden by default. Only the change-password branch below can show it, and submit checks
        // the old password only while it is visible.
        oldPasswordLayout.setVisibility(View.GONE);

        // The modes are checked in this order and the first true one wins. If none is true, the
        // layout's own texts stay.
        if (getDelegate().isRegister()) {
            titleText.setText(R.string.bribenix_login_register);
            subtitleText.setText(R.string.set_login_password);
            hintText.setText(R.string.set_login_password_hint);
            nextButton.setText(R.string.enter_bribenix);
        } else if (getDelegate().isFindPwd()) {
            titleText.setText(R.string.shared_forget_password);
            subtitleText.setText(R.string.set_new_password);
            hintText.setText(R.string.set_new_password_hint);
            nextButton.setText(R.string.enter_bribenix);
        } else if (getDelegate().isFindMq()) {
            titleText.setText(R.string.shared_find_mq_number);
            subtitleText.setText(R.string.set_login_password);
            // The hint includes the retrieved MQ number, formatted by mqNumberToDisplay, so the
            // user sees which account the password is for.
            hintText.setText(getString(R.string.set_retrieved_mq_password_hint, MqUtils.mqNumberToDisplay(getDelegate().getMqNumber())));
            nextButton.setText(R.string.enter_bribenix);
        } else if (getDelegate().isResetPwd()) {
            titleText.setText(R.string.shared_change_password);
            subtitleText.setText(R.string.set_new_password);
            hintText.setVisibility(View.GONE);
            // A user without a password yet sets one without entering an old one.
            if (MqUtils.hasPassword()) {
                oldPasswordLayout.setVisibility(View.VISIBLE);
            }
            nextButton.setText(R.string.complete);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                submit();
                break;
            case R.id.old_password_clear:
                clearOldPassword();
                break;

            case R.id.new_password_clear:
                clearNewPassword();
                break;

            case R.id.new_password_confirm_clear:
                clearConfirmPassword();
                break;

            case R.id.old_password_eye:
                toggleOldVisibility();
                break;

            case R.id.new_password_eye:
                toggleNewVisibility();
                break;

            case R.id.new_password_confirm_eye:
                toggleConfirmVisibility();
                break;
        }
    }

    /**
     * doRegisterAndGoMain runs before the default back handling, so leaving this screen with back
     * still calls it.
     */
    @Override
    public void onBackPressed() {
        getDelegate().doRegisterAndGoMain();
        super.onBackPressed();
    }

    /**
     * Attaching one watcher to all three fields lets afterTextChanged cover every field. The two
     * update calls at the end set the buttons' starting state.
     */
    public final void initViews() {
        titleText = findViewById(R.id.line1);
        subtitleText = findViewById(R.id.line2);
        hintText = findViewById(R.id.line3);

        nextButton = findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);

        oldPasswordLayout = findViewById(R.id.old_password_layout);
        oldPasswordEdit = findViewById(R.id.et_old_password);
        newPasswordEdit = findViewById(R.id.et_password);
        confirmPasswordEdit = findViewById(R.id.et_password_confirm);
        oldPasswordEdit.addTextChangedListener(this);
        newPasswordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
        oldPasswordClear = findViewById(R.id.old_password_clear);
        newPasswordClear = findViewById(R.id.new_password_clear);
        confirmPasswordClear = findViewById(R.id.new_password_confirm_clear);
        oldPasswordEye = findViewById(R.id.old_password_eye);
        newPasswordEye = findViewById(R.id.new_password_eye);
        confirmPasswordEye = findViewById(R.id.new_password_confirm_eye);

        oldPasswordClear.setOnClickListener(this);
        newPasswordClear.setOnClickListener(this);
        confirmPasswordClear.setOnClickListener(this);
        oldPasswordEye.setOnClickListener(this);
        newPasswordEye.setOnClickListener(this);
        confirmPasswordEye.setOnClickListener(this);

        updateNextButton();
        updateClearButtons();
    }

    public final void clearOldPassword() {
        oldPasswordEdit.setText("");
    }

    public final void clearNewPassword() {
        newPasswordEdit.setText("");
    }

    public final void clearConfirmPassword() {
        confirmPasswordEdit.setText("");
    }

    /**
     * Each clear button is visible only while its own field has text, and INVISIBLE keeps its
     * space in the layout.
     */
    public final void updateClearButtons() {
        if (oldPasswordEdit.length() > 0) {
            oldPasswordClear.setVisibility(View.VISIBLE);
        } else {
            oldPasswordClear.setVisibility(View.INVISIBLE);
        }
        if (newPasswordEdit.length() > 0) {
            newPasswordClear.setVisibility(View.VISIBLE);
        } else {
            newPasswordClear.setVisibility(View.INVISIBLE);
        }
        if (confirmPasswordEdit.length() > 0) {
            confirmPasswordClear.setVisibility(View.VISIBLE);
        } else {
            confirmPasswordClear.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Enables next only when both the new and confirm values pass isValidPassword after trimming.
     * It neither compares them nor checks the old password, which submit does. Example: a valid
     * new password with an empty confirm field keeps next disabled.
     */
    public final void updateNextButton() {
        String newPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (MqUtils.isValidPassword(newPassword) && MqUtils.isValidPassword(confirmPassword)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int count, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves all three fields, so both updates recompute every field whichever one
        // changed.
        updateNextButton();
        updateClearButtons();
    }

    public final void toggleOldVisibility() {
        // Checked means shown: the field switches to visible-password input, and otherwise back to
        // text-password input. The selection is then set so the cursor stays at the end after the
        // input type changes.
        oldPasswordEye.setChecked(!oldPasswordEye.isChecked());
        if (oldPasswordEye.isChecked()) {
            oldPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_NUMBER_VARIATION_NORMAL);
        } else {
            oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_NUMBER_VARIATION_NORMAL);
        }
        oldPasswordEdit.setSelection(oldPasswordEdit.length());
    }

    public final void toggleNewVisibility() {
        // Same toggle as for the old password, applied to the new-password field.
        newPasswordEye.setChecked(!newPasswordEye.isChecked());
        if (newPasswordEye.isChecked()) {
            newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_NUMBER_VARIATION_NORMAL);
        } else {
            newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_NUMBER_VARIATION_NORMAL);
        }
        newPasswordEdit.setSelection(newPasswordEdit.length());
    }

    public final void toggleConfirmVisibility() {
        // Same toggle, applied to the confirm field.
        confirmPasswordEye.setChecked(!confirmPasswordEye.isChecked());
        if (confirmPasswordEye.isChecked()) {
            confirmPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_NUMBER_VARIATION_NORMAL);
        } else {
            confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_NUMBER_VARIATION_NORMAL);
        }
        confirmPasswordEdit.setSelection(confirmPasswordEdit.length());
    }

    public final void submit() {
        // All three values are trimmed, so surrounding spaces never count toward validity or reach
        // the delegate. For example, " abc123 " is checked and sent as "abc123".
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        // Checks run in field order and stop at the first failure, focusing that field with the
        // cursor at its end. An empty field gets its own prompt, and a non-empty invalid one gets
        // the generic not-valid message.
        if (oldPasswordLayout.getVisibility() == View.VISIBLE) {
            if (!MqUtils.isValidPassword(oldPassword)) {
                int resId = TextUtils.isEmpty(oldPassword) ? R.string.sellevia_input_old_password : R.string.sellevia_password_not_valid;
                showToastRes(resId);
                oldPasswordEdit.requestFocus();
                oldPasswordEdit.setSelection(oldPassword.length());
                return;
            }
        }

        if (!MqUtils.isValidPassword(newPassword)) {
            int resId = TextUtils.isEmpty(newPassword) ? R.string.sellevia_input_new_password : R.string.sellevia_password_not_valid;
            showToastRes(resId);
            newPasswordEdit.requestFocus();
            newPasswordEdit.setSelection(newPassword.length());
            return;
        }

        if (!MqUtils.isValidPassword(confirmPassword)) {
            int resId = TextUtils.isEmpty(confirmPassword) ? R.string.sellevia_input_new_password_confirm : R.string.sellevia_password_not_valid;
            showToastRes(resId);
            confirmPasswordEdit.requestFocus();
            confirmPasswordEdit.setSelection(confirmPassword.length());
            return;
        }

        // Both values have already passed isValidPassword here, so only a mismatch is left to
        // report.
        if (!newPassword.equals(confirmPassword)) {
            showToastRes(R.string.sellevia_new_password_different);
            return;
        }
        // Change-password sends both the old and new passwords, and every other mode sends only
        // the new one. oldPassword is read even when its field is hidden.
        if (getDelegate().isResetPwd()) {
            getDelegate().doResetPwd(oldPassword, newPassword);
        } else {
            getDelegate().doSubmit(newPassword);
        }
    }

    /**
     * Static wrapper around showConfirmDialog. key is the string the caller passes, here the
     * restart prompt.
     */
    public static void showDialog(SetPasswordActivity instance, String key, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener) {
        instance.showConfirmDialog(key, listener, cancelListener);
    }
}
