/*
 * Owns the username and password fields of the login layout and the login request. The constructor
 * pre-fills the username and attaches itself as a TextWatcher to both fields. After each edit it
 * tells viewListener whether both trimmed values are non-empty. observe fetches the
 * UserSharedViewModel that every go* method writes to, so observe must run before them. It also
 * subscribes to the login result, turning success into onLoginSuccess and BAD_REQUEST into a
 * toast.
 */
package com.bribenix.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.feature.user.UserViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.user.LoginDTO;
import com.bribenix.bribenix_sdk_android.model.query.user.LoginQuery;
import com.bribenix.bribenix_sdk_android.resource.Status;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;

import unnamed.AppPreferences;

public class LoginDelegate extends ViewDelegate<UserViewModel, LoginContract.Listener> implements LoginContract.Delegate, TextWatcher {
    public UserSharedViewModel sharedViewModel;

    public final EditText mEtUsername;
    public final EditText mEtPassword;

    public LoginDelegate(BaseView bv) {
        super(bv);
        // Either lookup can be null if the hosting layout lacks the id. In that case there is no
        // pre-fill and no watcher.
        mEtUsername = findViewById(R.id.login_et_username);
        mEtPassword = findViewById(R.id.login_et_password);
        if (mEtUsername != null && mEtPassword != null) {
            final String lastMqNumber = AppPreferences.getInstance().getLastMqNumber();
            // A non-empty stored number fills the username and moves focus to the password field.
            // Otherwise the username starts as "A" with the cursor placed after it.
            if (!TextUtils.isEmpty(lastMqNumber)) {
                mEtUsername.setText(lastMqNumber);
                mEtPassword.requestFocus();
            } else {
                mEtUsername.setText("A");
                mEtUsername.setSelection(mEtUsername.getText().length());
            }
            // The watchers are attached after the pre-fill, so setting the initial text does not
            // report an input change.
            mEtUsername.addTextChangedListener(this);
            mEtPassword.addTextChangedListener(this);
        }
    }

    /**
     * Both getters trim, so surrounding spaces never reach validation or the LoginQuery.
     */
    private String getUsername() { return mEtUsername.getText().toString().trim();}

    private String getPassword() { return mEtPassword.getText().toString().trim();}

    @Override
    public void observe() {
        sharedViewModel = getSharedViewModel(UserSharedViewModel.class);
        // Success is forwarded only when a listener is set.
        observeDefault(getViewModel().login(), new BaseView.Callback<LoginDTO>() {
            @Override
            public void onSuccess(final LoginDTO data) {
                if (viewListener != null) {
                    viewListener.onLoginSuccess();
                }

            }

            @Override
            public boolean onFailure(final int code, final String message) {
                // Failures with a numeric code keep the default handling from BaseView.Callback.
                return BaseView.Callback.super.onFailure(code, message);
            }

            @Override
            public boolean onFailure(final Status apiError, final String message) {
                // BAD_REQUEST shows a login-specific toast and returns true. Every other status
                // returns false.
                switch (apiError) {
                    case BAD_REQUEST:
                        showToast(bvContext().getString(R.string.login_error_bad_request));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

    }

    /**
     * Runs after every edit in either field. Whitespace-only input reports false because the
     * values are trimmed. viewListener is used here without a null check, so it must be set before
     * any text changes.
     */
    @Override
    public void afterTextChanged(final Editable editable) {
        if (getUsername().length() > 0 && getPassword().length() > 0) {
            viewListener.onInputChanged(true);
        } else {
            viewListener.onInputChanged(false);
        }
    }

    public EditText getUsernameView() {
        return mEtUsername;
    }

    public EditText getPasswordView() { return mEtPassword; }

    @Override
    public void doLogin() {
        // The username is validated first. Only the first invalid field gets a toast, focus and an
        // end cursor, and no request is sent.
        if (!MqUtils.isValidMqNumber(getUsername())) {
            showToast(bvContext().getString(R.string.mq_number_error_hint));
            mEtUsername.requestFocus();
            mEtUsername.setSelection(mEtUsername.getText().length());
        } else if (!MqUtils.isValidPassword(getPassword())) {
            showToast(bvContext().getString(R.string.password_error_tip));
            mEtPassword.requestFocus();
            mEtPassword.setSelection(mEtPassword.getText().length());
        } else {

            // Built from the trimmed values, which have already passed both checks.
            final LoginQuery login = new LoginQuery(getUsername(), getPassword());
            getViewModel().doLogin(login);
        }
    }

    @Override
    public void goFindMq() {
        // The action string tells the following screens which flow they are in. MqResultDelegate
        // switches on these same strings.
        sharedViewModel.setAction("ACTION_FIND_MQ_NUMBER");
        if (viewListener != null) {
            viewListener.goFindMq();
        }
    }

    @Override
    public void goFindPwd() {
        if (mEtUsername != null) {
            // Stores the untrimmed field text, unlike the trimmed values used for login.
            sharedViewModel.setMqNumber(mEtUsername.getText().toString());
        }
        sharedViewModel.setAction("ACTION_RESET_PWD");
        if (viewListener != null) {
            viewListener.goFindPwd();
        }
    }

    @Override
    public void goProblem() {
        if (mEtUsername != null) {
            sharedViewModel.setMqNumber(mEtUsername.getText().toString());
        }
        if (viewListener != null) {
            viewListener.goProblem();
        }
    }

    @Override
    public void goRegister() {
        // Records the register flow before the listener navigates, so the next screens can read
        // it.
        sharedViewModel.setAction("ACTION_REGISTER");
        if (viewListener != null) {
            viewListener.goRegister();
        }
    }
}
