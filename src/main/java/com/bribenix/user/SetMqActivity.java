/*
 * Takes an MQ number and asks the delegate to look up its mobile. On success it opens
 * SmsCodeActivity, and on failure it hides the progress indicator. The field is pre-filled from
 * the shared model and cut to 8 characters, and each edit re-evaluates the next and clear buttons.
 */
package com.bribenix.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bribenix.BribenixApp;
import com.bribenix.activity.BribeNixBaseDelegateActivity;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.eventbus.BeforeAppKillEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetMqActivity extends BribeNixBaseDelegateActivity<SetMqDelegate> implements TextWatcher, View.OnClickListener {
    public EditText numberInput;
    public View nextButton;
    public View clearButton;

    public static void start(Context context) {
        Intent starter = new Intent(context, SetMqActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BribenixApp.isF21Pro() ? R.layout.activity_mq_number_f21pro : R.layout.activity_mq_number);
        initViews();

        getDelegate().startObserve(new SetMqContract.Listener() {
            @Override
            public void onFindMobileFailed() {
                resetLoading(SetMqActivity.this, false);
            }

            @Override
            public void goSmsCode() {
                // Progress is hidden, but this activity stays open under SmsCodeActivity.
                setLoading(SetMqActivity.this, false);
                SmsCodeActivity.start(SetMqActivity.this);
            }
        });

        // getMqNumber reads the shared model that SetMqDelegate obtains in observe(), so this read
        // comes after startObserve. Example: a stored 123456789 becomes 12345678, and setText then
        // fires afterTextChanged, which enables next because the length is 8.
        String mqNumber = getDelegate().getMqNumber();
        if (mqNumber != null) {
            if (mqNumber.length() > 8)
                mqNumber = mqNumber.substring(0, 8);
            numberInput.setText(mqNumber);
            numberInput.setSelection(mqNumber.length());
        }
        updateClearButton();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBeforeAppKillEvent(BeforeAppKillEvent event) {
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int count, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // an MQ number has exactly 8 characters
        nextButton.setEnabled(s.length() == 8);
        // Runs after every edit, including the pre-fill in onCreate and clearNumber's setText.
        updateClearButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mq_clear:
                clearNumber();
                break;
            case R.id.next_btn:
                submitNumber();
                break;
        }
    }

    /**
     * The watcher is attached before onCreate's pre-fill, so that setText also updates both
     * buttons.
     */
    public final void initViews() {
        numberInput = findViewById(R.id.mq_number_et_mq_number);
        clearButton = findViewById(R.id.mq_clear);
        numberInput.addTextChangedListener(this);
        nextButton = findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    public final void updateClearButton() {
        if (numberInput.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the row's layout does not
            // shift.
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    public final void clearNumber() {
        // Clearing goes through afterTextChanged, which disables next and hides the clear button.
        numberInput.setText("");
    }

    public final void submitNumber() {
        // The 8-character gate looks at raw text, but submission trims the text and checks it with
        // MqUtils.isValidMqNumber. An invalid number only shows a toast and sends no request.
        String number = numberInput.getText().toString().trim();
        if (MqUtils.isValidMqNumber(number)) {
            showProgress(true);
            getDelegate().doFindMobile(number);
        } else {
            showToastRes(R.string.mq_number_error_hint);
        }
    }

    /**
     * Both helpers only forward their flag to showProgress. The listener calls them with false to
     * hide the indicator.
     */
    public static void setLoading(SetMqActivity instance, boolean isShow) {
        instance.showProgress(isShow);
    }

    public static void resetLoading(SetMqActivity instance, boolean isShow) {
        instance.showProgress(isShow);
    }
}
