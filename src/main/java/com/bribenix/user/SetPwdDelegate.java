/*
 * Drives the password step of the find-MQ, find-password, register and change-password flows,
 * turning a submitted password into a request on the UserViewModel and passing each success on to
 * the screen's listener. observe must run first: it fetches the UserSharedViewModel, copies its
 * action into the inherited action field and subscribes only to the results that action needs. The
 * submit methods then read the mobile, SMS code and MQ number that earlier screens stored in that
 * shared model. The last password is kept in passWord so that doLogin can send it again.
 */
package com.bribenix.user;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.feature.user.UserViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.info.UserDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.LoginDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.ResetPwdDTO;
import com.bribenix.bribenix_sdk_android.model.query.info.ResetPwdQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.SetPwdQuery;
import com.bribenix.bribenix_sdk_android.model.query.user.FindPwdQuery;
import com.bribenix.bribenix_sdk_android.model.query.user.LoginQuery;
import com.bribenix.bribenix_sdk_android.resource.Status;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;

public class SetPwdDelegate extends ViewDelegate<UserViewModel, SetPwdContract.Listener> implements SetPwdContract.Delegate {
    /**
     * Last password given to doSubmit or doResetPwd. doLogin sends it with the shared MQ number,
     * so one of those calls has to come before a login.
     */
    public String passWord;
    /**
     * Stays null until observe runs, and every method that reads the mobile, SMS code or MQ number
     * goes through it.
     */
    public UserSharedViewModel sharedViewModel;

    public SetPwdDelegate(BaseView context){
        super(context);
    }

    @Override
    public void doLogin(){
        // The account number comes from the shared model rather than a parameter, so login uses
        // whatever number the earlier steps stored there.
        LoginQuery loginQuery = new LoginQuery(sharedViewModel.getMqNumberLD().getValue(), passWord);
        getViewModel().doLogin(loginQuery);

    }

    @Override
    public boolean doRegisterAndGoMain(){
        // Only the register flow jumps straight to the login-success callback. A false result,
        // including when no listener is attached, leaves the caller to handle every other flow.
        if ("ACTION_REGISTER".equals(action)&&viewListener!=null){
            viewListener.onLoginSuccess();
            return true;
        }else
            return false;
    }

    @Override
    public void doResetPwd(String mqNumber, String passWord){
        // Stored so that a following doLogin sends the same password.
        this.passWord=passWord;
        ResetPwdQuery query = new ResetPwdQuery(mqNumber, passWord);
        getViewModel().doResetPwd(query);

    }

    @Override
    public void doSubmit(String passWord){
        this.passWord=passWord;


        // The find-MQ and reset-password actions both send a FindPwdQuery built from the shared
        // state, and register sends a SetPwdQuery. ACTION_CHANGE_PWD matches no case here, so
        // nothing is sent from this method for it.
        switch (action) {
            case "ACTION_FIND_MQ_NUMBER":
                resetPwd(passWord);
                break;
            case "ACTION_RESET_PWD":
                resetPwd(passWord);
                break;

            case "ACTION_REGISTER":
                setPwd(passWord);
                break;
        }
    }

    /**
     * Bundles the MQ number, mobile and SMS code collected on the earlier screens with the new
     * password.
     */
    private void resetPwd(String password) {
        String mqNumber = sharedViewModel.getMqNumberLD().getValue();
        String mobile = sharedViewModel.getMobileLD().getValue();
        String smsCode = sharedViewModel.getSmsCodeLD().getValue();

        FindPwdQuery query = new FindPwdQuery(mqNumber, mobile, smsCode, password);

        getViewModel().doFindPwd(query);
    }

    private void setPwd(String password) {
        String mqNumber = sharedViewModel.getMqNumberLD().getValue();

        SetPwdQuery query = new SetPwdQuery(mqNumber, password);

        getViewModel().doSetPwd(query);
    }

    @Override
    public String getMqNumber(){
        return sharedViewModel.getMqNumberLD().getValue();
    }

    @Override
    public boolean isFindMq(){
        return "ACTION_FIND_MQ_NUMBER".equals(action);
    }

    @Override
    public boolean isFindPwd(){
        return "ACTION_RESET_PWD".equals(action);
    }

    @Override
    public boolean isRegister(){
        return "ACTION_REGISTER".equals(action);
    }

    @Override
    public boolean isResetPwd(){
        return "ACTION_CHANGE_PWD".equals(action);
    }

    @Override
    public void observe(){
        // The shared model and the action are first assigned here, so doSubmit and the is* checks
        // depend on observe having run.
        sharedViewModel=getSharedViewModel(UserSharedViewModel.class);

        action=sharedViewModel.getAction();

        // Only one branch subscribes, so results of requests that belong to another action are not
        // relayed.
        if (isFindMq()) {
            observeDefault(getViewModel().findPwd(), new BaseView.Callback<ResetPwdDTO>() {
                @Override
                public void onSuccess(ResetPwdDTO data) {
                    // Marks the user as verified before the listener hears of the success, as
                    // every success callback in this method does.
                    MqUtils.setVerified(true);
                    if (viewListener != null) {
                        viewListener.onFindMqSuccess();
                    }
                }
            });


            // In both find flows the login result is also observed, so a later doLogin reports
            // through onLoginSuccess.
            observeDefault(getViewModel().login(), new BaseView.Callback<LoginDTO>() {
                @Override
                public void onSuccess(LoginDTO data){
                    if (viewListener!=null){
                        viewListener.onLoginSuccess();
                    }
                }
            });

        }
        else
        if (isFindPwd()){

            observeDefault(getViewModel().findPwd(), new BaseView.Callback<ResetPwdDTO>() {
                @Override
                public void onSuccess(ResetPwdDTO data) {
                    MqUtils.setVerified(true);
                    if (viewListener != null) {
                        viewListener.onFindPwdSuccess();
                    }
                }
            });


            observeDefault(getViewModel().login(), new BaseView.Callback<LoginDTO>() {
                @Override
                public void onSuccess(LoginDTO data){
                    if (viewListener!=null){
                        viewListener.onLoginSuccess();
                    }
                }
            });


        }
        else
        if (isRegister()){

            observeDefault(getViewModel().setPwd(), new BaseView.Callback<UserDTO>() {
                @Override
                public void onSuccess(UserDTO data) {
                    MqUtils.setVerified(true);

                    if (viewListener != null) {
                        viewListener.onRegisterSuccess();
                    }
                }
            });
        }
        else
        if (isResetPwd()){

            // For the change-password flow, BAD_REQUEST shows a local message and returns true to
            // mark the failure handled. Any other status returns false and is left to
            // observeDefault.
            observeDefault(getViewModel().resetPwd(), new BaseView.Callback<BaseDTO>() {
                @Override
                public void onSuccess(BaseDTO data) {
                    MqUtils.setVerified(true);

                    if (viewListener != null) {
                        // The server's message is shown only when a listener is attached.
                        showToast(data.msg);
                        viewListener.onResetPwdSuccess();
                    }
                }

                @Override
                public boolean onFailure(Status errCode, String errMsg) {
                    switch (errCode){
                        case BAD_REQUEST:
                            showToast(bvContext().getString(R.string.reset_pwd_error_bad_request));
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }
    }
}
