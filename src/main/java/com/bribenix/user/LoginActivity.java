/*
 * Runs the login screen. It wires the login, clear, eye, register and problem controls, and passes
 * the work to LoginDelegate, which owns the two text fields and the login request. The delegate
 * answers through the LoginContract.Listener registered in onCreate. Input changes refresh the
 * controls, the register and problem callbacks open SmsCodeActivity or ProblemActivity, and a
 * successful login either opens BribeNixActivity or asks to restart the app. The activity stays
 * registered with the default EventBus while alive and finishes itself when a BeforeAppKillEvent
 * arrives.
 */
package com.bribenix.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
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
import com.bribenix.eventbus.BeforeAppKillEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppPreferences;
import unnamed.AppRestarter;

public class LoginActivity extends BribeNixBaseDelegateActivity<LoginDelegate> implements View.OnClickListener {
    /**
     * These views are assigned in onCreate from the chosen layout. updateViewState and
     * togglePasswordVisibility dereference them, so neither may run before onCreate has set them.
     */
    public View usernameClearView;
    public View passwordClearView;
    public View loginButton;
    public CheckedTextView passwordEyeView;
    public CheckedTextView agreeCheck;

    /**
     * Launches the login screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Setting the text fires the delegate's TextWatcher, so the listener's onInputChanged then
     * refreshes the clear icons and the login button.
     */
    public final void clearUsername() {
        getDelegate().getUsernameView().setText("");
    }

    public final void clearPassword() {
        getDelegate().getPasswordView().setText("");
    }

    public final void login() {
        getDelegate().doLogin();
    }

    /**
     * Uses the raw, untrimmed field lengths, while the delegate checks trimmed values. Example: a
     * password of three spaces has length 3, so this enables login even though the delegate
     * reported the input as not filled. The clear icons use INVISIBLE rather than GONE, so they
     * keep their space in the layout.
     */
    public final void updateViewState() {
        int usernameLength = getDelegate().getUsernameView().length();
        int passwordLength = getDelegate().getPasswordView().length();
        if (usernameLength > 0) {
            usernameClearView.setVisibility(View.VISIBLE);
        } else {
            usernameClearView.setVisibility(View.INVISIBLE);
        }

        if (passwordLength > 0) {
            passwordClearView.setVisibility(View.VISIBLE);
        } else {
            passwordClearView.setVisibility(View.INVISIBLE);
        }

        if (usernameLength > 0 && passwordLength > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * Flips the eye state first and then reads it back, so the checked state decides which input
     * type is applied.
     */
    public final void togglePasswordVisibility() {
        passwordEyeView.setChecked(!passwordEyeView.isChecked());
        EditText et = getDelegate().getPasswordView();
        if (passwordEyeView.isChecked()) {
            // The visible-password variation shows the characters, while the masked case combines
            // TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD.
            et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Puts the cursor back at the end after the input type change, so typing continues after
        // the existing characters.
        et.setSelection(et.length());
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored. This includes agree_check, which has its own listener.
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.password_eye:
                togglePasswordVisibility();
                break;
            case R.id.username_clear:
                clearUsername();
                break;
            case R.id.password_clear:
                clearPassword();
                break;
            case R.id.go_register:
                getDelegate().goRegister();
                break;
            case R.id.login_problem:
                getDelegate().goProblem();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When BribenixApp.isF21Pro() returns true, the f21pro variant of the layout is used.
        // Every findViewById below searches that chosen layout.
        final int layout = BribenixApp.isF21Pro() ? R.layout.activity_login_f21pro : R.layout.activity_login;
        setContentView(layout);
        loginButton = findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        findViewById(R.id.go_register).setOnClickListener(this::onClick);
        findViewById(R.id.login_problem).setOnClickListener(this::onClick);
        passwordEyeView = findViewById(R.id.password_eye);
        passwordEyeView.setChecked(false);
        usernameClearView = findViewById(R.id.username_clear);
        passwordClearView = findViewById(R.id.password_clear);

        passwordEyeView.setOnClickListener(this::onClick);
        usernameClearView.setOnClickListener(this::onClick);
        passwordClearView.setOnClickListener(this::onClick);

        TextView agree = findViewById(R.id.login_agreement);
        agreeCheck = findViewById(R.id.agree_check);
        // The null check lets a layout work without agree_check. Tapping the box only flips its
        // own checked state, which getAgreeCheck exposes.
        if (agreeCheck != null) {
            agreeCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    agreeCheck.setChecked(!agreeCheck.isChecked());
                }
            });
        }

        // LinkMovementMethod makes links inside the agreement text respond to taps.
        agree.setMovementMethod(LinkMovementMethod.getInstance());

        // The delegate reports input changes, navigation requests and the login result through
        // this listener.
        getDelegate().startObserve(new LoginContract.Listener() {
            @Override
            public void onInputChanged(boolean filled) {
                // The filled flag is ignored, because updateViewState reads both fields again
                // itself.
                refreshViewState(LoginActivity.this);
            }

            @Override
            public void goRegister() {
                SmsCodeActivity.start(LoginActivity.this);
            }

            @Override
            public void goProblem() {
                ProblemActivity.start(LoginActivity.this);
            }

            @Override
            public void onLoginSuccess() {
                // Hides the soft keyboard, using the login button's window token, before leaving
                // the screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findViewById(R.id.login_btn).getWindowToken(), 0);
                // Marks the user as logged in before deciding where to go next.
                MqUtils.setLoginState(true);
                String lastMq = AppPreferences.getInstance().getLastMqNumber();
                String curMq = AppPreferences.getInstance().getMqNumber();

                // A null previous number, or one equal to the current number ignoring case (for
                // example "Ab1" and "AB1"), goes straight to the main screen. Any other previous
                // value asks the user to confirm an app restart.
                if (lastMq == null || lastMq.equalsIgnoreCase(curMq)) {
                    BribeNixActivity.start(LoginActivity.this, null);
                } else {
                    Log.w("MQ.Login", "restart app! lastMqNumber = " + lastMq + "; mqNumber = " + curMq);
                    showDialog(LoginActivity.this, getString(R.string.bribenix_login_reboot),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // Only the positive button restarts the app, because the
                                    // negative listener passed is null.
                                    AppRestarter.restart(LoginActivity.this, true);
                                }
                            }, null);
                }
            }

            @Override
            public void goFindMq() {
                // The find-number and find-password callbacks keep the interface's default
                // behaviour on this screen.
                LoginContract.Listener.super.goFindMq();
            }

            @Override
            public void goFindPwd() {
                LoginContract.Listener.super.goFindPwd();
            }
        });
        // The delegate sets any pre-filled text before it attaches its watcher, so this first call
        // makes the icons and the button match that text.
        updateViewState();

        View usernameView = getDelegate().getUsernameView();
        if (usernameView != null) {
            usernameView.requestFocus();
        }
        // The isRegistered guard matters because EventBus throws if the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Static route the anonymous listener uses to refresh this activity.
     */
    public static void refreshViewState(LoginActivity activity) {
        activity.updateViewState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread. The handler finishes this screen whenever a BeforeAppKillEvent
     * is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBeforeAppKillEvent(BeforeAppKillEvent event) {
        this.finish();
    }

    /**
     * Forwards to the inherited showConfirmDialog. Callers pass null for negativeListener when no
     * negative action is needed.
     */
    public static void showDialog(LoginActivity activity, String msg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        activity.showConfirmDialog(msg, positiveListener, negativeListener);

    }

    /**
     * Exposes the agreement checkbox, which is null when the layout has no agree_check.
     */
    public static CheckedTextView getAgreeCheck(LoginActivity activity) {
        return activity.agreeCheck;
    }
}
