/*
 * Sends the SMS-code requests for the find-MQ, find-password and register flows and passes their
 * results to the screen's listener. The constructor fetches the UserSharedViewModel and copies its
 * action, so the flow is fixed when the delegate is created. doSubmit sends the code along with
 * the mobile and MQ number stored in the shared model. observe subscribes to the result that
 * matches the action, plus, in every flow, the result of sending the SMS code. Successful results
 * write the SMS code, MQ number or MQ list back to the shared model for the later screens.
 */
package com.bribenix.user;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;
import com.bribenix.bribenix_sdk_android.feature.user.UserViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.FindMqDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.RegisterDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.SmsCodeDTO;
import com.bribenix.bribenix_sdk_android.model.query.info.CheckSmsCodeQuery;
import com.bribenix.bribenix_sdk_android.model.query.user.RegisterQuery;
import com.bribenix.bribenix_sdk_android.resource.Status;

public class SmsCodeDelegate extends ViewDelegate<UserViewModel, SmsCodeContract.Listener> implements SmsCodeContract.Delegate {
    public UserSharedViewModel sharedViewModel;

    public SmsCodeDelegate(BaseView context){
        super(context);

        sharedViewModel=getSharedViewModel(UserSharedViewModel.class);

        action=sharedViewModel.getAction();
    }

    @Override
    public void doGetSmsCode(){
        // Uses the mobile already stored in the shared model, which is how the find-password
        // screen requests a code without an editable field.
        doGetSmsCode(sharedViewModel.getMobileLD().getValue());
    }

    @Override
    public void doGetSmsCode(String mobile){
        getViewModel().doGetSmsCode(mobile);
    }

    @Override
    public void doSetSmsCode(String smsCode){
        // Kept in the shared model so the password step can later include it in its FindPwdQuery.
        sharedViewModel.setSmsCode(smsCode);
    }

    @Override
    public void doRegister(String mobile, String smsCode) {
        RegisterQuery query = new RegisterQuery(mobile, smsCode);
        getViewModel().doRegister(query);
    }


    @Override
    public void doSubmit(String smsCode){

        // A null action returns quietly; switching on a null String would throw
        // NullPointerException.
        if (action == null) {
            return;
        }
        // Find-MQ sends only the code. Reset-password checks the code together with the stored
        // mobile and MQ number, and register creates the account from the stored mobile.
        switch (action) {
            case "ACTION_FIND_MQ_NUMBER":
                getViewModel().doFindMqNumber(smsCode);
                break;

            case "ACTION_RESET_PWD":

                CheckSmsCodeQuery smsCodeQuery = new CheckSmsCodeQuery();
                smsCodeQuery.mobile=sharedViewModel.getMobileLD().getValue();
                smsCodeQuery.mqNumber=sharedViewModel.getMqNumberLD().getValue();
                smsCodeQuery.smsCode=smsCode;

                getViewModel().doCheckSmsCode(smsCodeQuery);
                break;

            case "ACTION_REGISTER":
                doRegister(sharedViewModel.getMobileLD().getValue(), smsCode);
                break;
        }
    }

    public String getMobileNumber(){
        return sharedViewModel.getMobileLD().getValue();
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
    public void observe(){
        if (isRegister()){
            observeDefault(getViewModel().register(), new BaseView.Callback<RegisterDTO>() {
                @Override
                public void onSuccess(RegisterDTO data) {
                    // Stores the new account's MQ number before notifying, so the password step's
                    // setPwd can read it from the shared model.
                    sharedViewModel.setMqNumber(data.user.mqNumber);
                    if (viewListener!=null){
                        viewListener.onRegisterSuccess(data.token, data.user.mqNumber);
                    }
                }

                @Override
                public boolean onFailure(Status errCode, String errMsg) {
                    switch (errCode){
                        case BAD_REQUEST:
                            showToast(bvContext().getString(R.string.sms_code_check_bad_request));
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }
        else
        if (isFindPwd()){
            observeDefault(getViewModel().checkSmsCode(), new BaseView.Callback<BaseDTO>() {
                @Override
                public void onSuccess(BaseDTO data) {
                    if (viewListener!=null){
                        viewListener.onFindPwdSuccess();
                    }
                }

                @Override
                public boolean onFailure(Status errCode, String errMsg) {
                    switch (errCode){
                        case BAD_REQUEST:
                            showToast(bvContext().getString(R.string.sms_code_check_bad_request));
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }
        else
        if (isFindMq()){
            observeDefault(getViewModel().findMqNumber(), new BaseView.Callback<FindMqDTO>() {
                @Override
                public void onSuccess(FindMqDTO data) {
                    // The returned MQ list goes into the shared model for the screen that displays
                    // the recovered numbers.
                    sharedViewModel.setMqList(data.mqs);
                    if (viewListener!=null){
                        viewListener.onFindMqSuccess();
                    }
                }

                @Override
                public boolean onFailure(Status errCode, String errMsg) {
                    switch (errCode){
                        case BAD_REQUEST:
                            showToast(bvContext().getString(R.string.sms_code_check_bad_request));
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }

        // Subscribed in every flow, outside the action branches. The returned code is saved
        // through doSetSmsCode before the listener hears that it was sent.
        observeDefault(getViewModel().getSmsCode(), new BaseView.Callback<SmsCodeDTO>() {
            @Override
            public void onSuccess(SmsCodeDTO data) {
                doSetSmsCode(data.smsCode);
                if (viewListener!=null){
                    viewListener.onCodeSent(data.smsCode);
                }
            }
        });
    }
}
