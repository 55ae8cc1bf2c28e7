/*
 * Shown after registration. It reads the new number from the launching intent, shows it in display
 * form, and clears the login state. The action button records ACTION_REGISTER in the shared view
 * model and opens SetPasswordActivity. Pressing back goes to the main screen instead. When the
 * stored previous number differs from the current one, back asks to restart the app, the same
 * check LoginActivity makes after a successful login.
 */
package com.bribenix.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bribenix.BribenixApp;
import com.bribenix.activity.BribeNixActivity;
import com.bribenix.activity.BribeNixBaseDelegateActivity;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.eventbus.BeforeAppKillEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppPreferences;
import unnamed.AppRestarter;

public class RegisterCompleteActivity extends BribeNixBaseDelegateActivity implements View.OnClickListener {
    /**
     * Extra keys shared by start and readIntentExtras, so both sides must keep using these exact
     * keys.
     */
    private static final String INTENT_MQ_NUMBER = "intent_mq_number";
    private static final String INTENT_TOKEN = "intent_token";

    public String mqNumber;

    /**
     * Both extras are put into the intent even when their values are null.
     */
    public static void start(Context context, String mqNumber, String token) {
        Intent intent = new Intent(context, RegisterCompleteActivity.class);
        intent.putExtra(INTENT_MQ_NUMBER, mqNumber);
        intent.putExtra(INTENT_TOKEN, token);
        context.startActivity(intent);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        // Null when the intent has no such extra.
        mqNumber = intent.getStringExtra(INTENT_MQ_NUMBER);
        intent.getStringExtra(INTENT_TOKEN);
    }

    public final void showMqNumber() {
        TextView mqView = findViewById(R.id.mq_number);
        // MqUtils.mqNumberToDisplay formats the stored number for display.
        mqView.setText(MqUtils.mqNumberToDisplay(mqNumber));
        findViewById(R.id.action_btn).setOnClickListener(this);
    }

    public final void exitToMain() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(R.id.action_btn).getWindowToken(), 0);
        String lastMq = AppPreferences.getInstance().getLastMqNumber();
        String curMq = AppPreferences.getInstance().getMqNumber();
        // A null previous number, or one equal to the current number ignoring case, opens the main
        // screen. Any other value asks to confirm a restart, and only the positive button restarts
        // the app.
        if (lastMq == null || lastMq.equalsIgnoreCase(curMq)) {
            BribeNixActivity.start(this, null);
        } else {
            Log.w("MQ.RegisterComplete", "restart app! lastMqNumber = " + lastMq + "; mqNumber = " + curMq);
            showConfirmDialog(getString(R.string.bribenix_login_reboot), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    AppRestarter.restart(RegisterCompleteActivity.this, true);
                }
            }, null);
        }
    }

    /**
     * Back runs the exit logic instead of the default finish, because super is not called.
     */
    @Override
    public void onBackPressed() {
        exitToMain();
    }

    public final void goSetPassword() {
        UserSharedViewModel viewModel = getSharedViewModel(UserSharedViewModel.class);
        // MqResultDelegate and the later screens read this action to choose the register flow.
        viewModel.setAction("ACTION_REGISTER");
        SetPasswordActivity.start(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_btn:
                goSetPassword();
                break;
            default:

                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int layout = BribenixApp.isF21Pro() ? R.layout.activity_register_complete_f21pro : R.layout.activity_register_complete;
        setContentView(layout);
        readIntentExtras();
        showMqNumber();
        // Clears the login state when this screen opens. LoginActivity's success path sets the
        // same state to true.
        MqUtils.setLoginState(false);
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

    /**
     * Finishes this screen whenever a BeforeAppKillEvent is posted, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBeforeAppKillEvent(BeforeAppKillEvent event) {
        this.finish();
    }
}
