/*
 * Screen where the user enters a mobile number and a four-character SMS code for the find-MQ,
 * find-password or register flow chosen by the delegate's action. onCreate binds the views and
 * builds a 60-second resend timer. It then adapts the titles, the mobile field and the next button
 * to the action and starts observing results, and the observer opens the next screen on success.
 * Each text change re-checks which buttons are enabled. Tapping next stores the mobile in the
 * shared UserSharedViewModel and submits the code through the delegate. An EventBus subscription
 * closes the screen on BeforeAppKillEvent, and onDestroy stops the timer and unregisters.
 */
package com.bribenix.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribenix.BribenixApp;
import com.bribenix.activity.BribeNixBaseDelegateActivity;
import com.bribenix.chat.R;
import com.bribenix.eventbus.BeforeAppKillEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AvatarLoader2;

public class SmsCodeActivity extends BribeNixBaseDelegateActivity<SmsCodeDelegate> implements TextWatcher, View.OnClickListener {

    public TextView mobileNotEditableText;
    public View mobileLayout;
    public View clearButton;

    public EditText mobileEditText;
    public TextView getCodeButton;
    public EditText codeEditText;
    public TextView nextButton;

    public CountDownTimer countDownTimer;
    /**
     * Set on every tick of the resend countdown and cleared in onFinish; while it is true,
     * get-code taps are ignored.
     */
    public boolean counting = false;

    public TextView titleTextView;
    public TextView hintTextView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SmsCodeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must provide every view id that initViews looks up.
        setContentView(BribenixApp.isF21Pro()?R.layout.activity_sms_code_f21pro:R.layout.activity_sms_code);

        initViews();

        createCountDownTimer();

        // Must follow initViews. refreshButtons runs after this call because it reads the field
        // visibilities set here.
        updateViewsForAction();

        refreshButtons();

        updateClearButton();

        // EventBus refuses to register the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy(){
        // The timer is cancelled first so that no tick updates the button of a screen being torn
        // down.
        cancelCountDown();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBeforeAppKillEvent(BeforeAppKillEvent appKillEvent) {
        finish();
    }

    public final void createCountDownTimer() {
        // Runs 60000 ms with a tick every 1000 ms. The label shows whole seconds by integer
        // division, so 59400 ms left displays 59.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                counting = true;
                getCodeButton.setText(String.format(getString(R.string.sellevia_register_count_down), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                counting = false;

                getCodeButton.setText(R.string.bribenix_get_verification_code);
                // Re-enables get-code according to the current input once the countdown ends.
                refreshButtons();
            }
        };
    }

    public final void cancelCountDown() {
        countDownTimer.cancel();
    }

    public final void initViews() {
        titleTextView = findViewById(R.id.line1);
        hintTextView = findViewById(R.id.line3);

        mobileNotEditableText = findViewById(R.id.mobile_not_editable);
        mobileLayout = findViewById(R.id.mobile_layout);
        mobileEditText = findViewById(R.id.et_mobile);
        clearButton = findViewById(R.id.mobile_clear);
        getCodeButton = findViewById(R.id.btn_get_code);
        codeEditText = findViewById(R.id.et_sms_code);
        nextButton = findViewById(R.id.next_btn);

        // All three buttons share the switch in onClick.
        getCodeButton.setOnClickListener(vw -> this.onClick(vw));
        nextButton.setOnClickListener(vw -> this.onClick(vw));
        clearButton.setOnClickListener(vw -> this.onClick(vw));

        // One watcher serves both fields, so any edit re-runs the button and clear-button checks.
        mobileEditText.addTextChangedListener(this);
        codeEditText.addTextChangedListener(this);
    }

    public final void updateViewsForAction() {
        // Each action sets its own title, hint and next-button text, and chooses between the
        // editable mobile field and a read-only display.
        if (getDelegate().isFindMq()) {
            titleTextView.setText(R.string.shared_find_mq_number);
            hintTextView.setText(R.string.find_mq_number_hint);

            mobileLayout.setVisibility(View.VISIBLE);
            mobileNotEditableText.setVisibility(View.GONE);
            mobileEditText.requestFocus();
            nextButton.setText(R.string.next_step);

        } else if (getDelegate().isFindPwd()) {
            titleTextView.setText(R.string.retrieve_password);
            hintTextView.setText(R.string.retrieve_password_hint);

            mobileLayout.setVisibility(View.GONE);
            mobileNotEditableText.setVisibility(View.VISIBLE);

            // In find-password the mobile comes from the shared model and is shown read-only. The
            // mask keeps characters 0 to 3 and everything from index 8 on, so an 11-digit number
            // shows its first four and last three digits. The number needs at least eight
            // characters for these substrings.
            String mobile = getDelegate().getMobileNumber();

            // Mask the middle digits of the stored mobile number
            String hintText = mobile.substring(0, 4) + "****" + mobile.substring(8);

            mobileNotEditableText.setText(hintText);
            codeEditText.requestFocus();
            nextButton.setText(R.string.next_step);

        } else if (getDelegate().isRegister()) {
            titleTextView.setText(R.string.bribenix_welcome_to_join);
            hintTextView.setText(R.string.bribenix_verify_mobile_number_hint);

            mobileLayout.setVisibility(View.VISIBLE);
            mobileNotEditableText.setVisibility(View.GONE);
            mobileEditText.requestFocus();

            nextButton.setText(R.string.complete);
        }

        // Each success callback moves to the screen that follows in the current flow.
        getDelegate().startObserve(new SmsCodeContract.Listener() {
            @Override
            public void onFindMqSuccess() {
                RetrievedMqActivity.start(SmsCodeActivity.this);
            }

            @Override
            public void onFindPwdSuccess() {
                // Opens the password screen only outside the register flow.
                if (!getDelegate().isRegister())
                    SetPasswordActivity.start(SmsCodeActivity.this);
            }

            @Override
            public void onRegisterSuccess(String token, String mqNumber) {
                RegisterCompleteActivity.start(SmsCodeActivity.this, mqNumber, token);
            }

            @Override
            public void onCodeSent(String smsCode) {
                // The received code itself is not used here; the user only gets a confirmation
                // toast.
                showToastRes(R.string.code_sent);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshButtons();

        updateClearButton();
    }

    /**
     * With the read-only mobile visible (find-password), get-code is always enabled and next needs
     * only a four-character code. In the other flows both buttons also need a valid phone number
     * in the edit field.
     */
    public final void refreshButtons() {
        boolean mobileOK = AvatarLoader2.isPhoneNumber(mobileEditText.getText().toString());
        boolean codeOK = codeEditText.length() == 4;

        boolean mobileVisible = (mobileNotEditableText.getVisibility() == View.VISIBLE) || ((mobileLayout.getVisibility() == View.VISIBLE) && mobileOK);

        nextButton.setEnabled(mobileVisible && codeOK);
        getCodeButton.setEnabled(mobileVisible);
    }

    public final void updateClearButton() {
        // INVISIBLE rather than GONE keeps the space the button takes in the layout.
        if (mobileEditText.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_clear:
                clearMobileInput();
                break;

            case R.id.btn_get_code:
                onGetCodeClicked();
                break;

            case R.id.next_btn:
                onNextClicked();
                break;
        }
    }

    public final void clearMobileInput() {
        mobileEditText.setText("");
    }

    public final void onGetCodeClicked() {
        // Ignores taps while the countdown runs, so one SMS is requested per 60-second window.
        if (!counting) {
            requestSmsCode();
        }
    }

    public final void requestSmsCode() {
        // The countdown starts before the request and does not wait for its result.
        countDownTimer.start();

        // Find-password sends the stored mobile, while the other flows send the typed number.
        if (getDelegate().isFindPwd()) {
            getDelegate().doGetSmsCode();
        } else {
            getDelegate().doGetSmsCode(mobileEditText.getText().toString().trim());
        }
    }

    public final void onNextClicked() {
        String code = codeEditText.getText().toString().trim();

        String mobile;
        // Reads the mobile from wherever the current action displays it: the shared model when the
        // edit field is hidden, otherwise the trimmed input.
        if (mobileLayout.getVisibility() != View.VISIBLE) {
            mobile = getDelegate().getMobileNumber();
        } else {
            mobile = mobileEditText.getText().toString().trim();
        }

        // Validates again before submitting. The mobile is stored first because the delegate's
        // find-password and register paths read it back from the shared model.
        if (AvatarLoader2.isPhoneNumber(mobile) && (code.length() == 4)) {
            getSharedViewModel(UserSharedViewModel.class).setMobile(mobile);
            getDelegate().doSubmit(code);
        }
    }
}
