/*
 * Shows the login-help screen, with buttons for a forgotten account number and a forgotten
 * password, plus a customer-service text. It reuses LoginDelegate: each button calls goFindMq or
 * goFindPwd. Those methods record the flow in the shared view model and then call back the
 * listener registered in observeDelegate, which opens SmsCodeActivity or SetMqActivity. While
 * alive, the screen stays registered with EventBus and finishes on BeforeAppKillEvent.
 */
package com.bribenix.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bribenix.BribenixApp;
import com.bribenix.activity.BribeNixBaseDelegateActivity;
import com.bribenix.chat.R;
import com.bribenix.eventbus.BeforeAppKillEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProblemActivity extends BribeNixBaseDelegateActivity<LoginDelegate> implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, ProblemActivity.class);
        context.startActivity(intent);
    }

    public final void onContactService() {
    }

    public final void initViews() {
        // All three clickable views route to this activity's onClick and are dispatched there by
        // id.
        findViewById(R.id.btn_forget_bribenix_account).setOnClickListener(this::onClick);
        findViewById(R.id.btn_forget_password).setOnClickListener(this::onClick);
        TextView tv = findViewById(R.id.contact_customer_service);
        // Html.fromHtml renders the markup held in the string resource into styled text.
        tv.setText(Html.fromHtml(getString(R.string.bribenix_login_problem_customer_service)));
        tv.setOnClickListener(this::onClick);
    }

    public final void observeDelegate() {
        // Only goFindMq and goFindPwd add behaviour here. The other callbacks defer to the
        // interface defaults.
        getDelegate().startObserve(new LoginContract.Listener() {
            @Override
            public void goFindMq() {
                SmsCodeActivity.start(ProblemActivity.this);
            }

            @Override
            public void goFindPwd() {
                SetMqActivity.start(ProblemActivity.this);
            }

            @Override
            public void onInputChanged(final boolean filled) {
                LoginContract.Listener.super.onInputChanged(filled);
            }

            @Override
            public void goRegister() {
                LoginContract.Listener.super.goRegister();
            }

            @Override
            public void goProblem() {
                LoginContract.Listener.super.goProblem();
            }

            @Override
            public void onLoginSuccess() {
                LoginContract.Listener.super.onLoginSuccess();
            }
        });
    }

    public final void findMqNumber() {
        // goFindMq sets ACTION_FIND_MQ_NUMBER in the shared view model before this listener opens
        // SmsCodeActivity.
        getDelegate().goFindMq();
    }

    public final void resetPassword() {
        // goFindPwd stores the current username text and ACTION_RESET_PWD before SetMqActivity
        // opens.
        getDelegate().goFindPwd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forget_bribenix_account:
                findMqNumber();
                break;
            case R.id.btn_forget_password:
                resetPassword();
                break;
            case R.id.contact_customer_service:
                onContactService();
                break;
            default:

                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int layout = BribenixApp.isF21Pro() ? R.layout.activity_problem_f21pro : R.layout.activity_problem;
        setContentView(layout);
        // initViews looks up ids in the layout just set, so it must come after setContentView.
        initViews();
        observeDelegate();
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
