/*
 * Connects the user screens to UserRepository, one action at a time. A screen observes the
 * LiveData that a stream method such as login returns, then starts a request with the do* method;
 * the value it passes becomes the argument of that stream's Function, which calls the repository.
 * Every stream shares one repository and the mobile field, so the SMS flow depends on call order:
 * doGetSmsCode must come before doFindMqNumber. Password reset and the password check fill in the
 * current user's number from getSelfMqNumber instead of taking it from the caller.
 */
package com.bribenix.bribenix_sdk_android.feature.user;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.feature.base.BaseViewModel;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.info.UserDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.CheckPwdDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.FindMobileDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.FindMqDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.LoginDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.RegisterDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.ResetPwdDTO;
import com.bribenix.bribenix_sdk_android.model.dto.user.SmsCodeDTO;
import com.bribenix.bribenix_sdk_android.model.query.info.CheckSmsCodeQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.ResetPwdQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.SetPwdQuery;
import com.bribenix.bribenix_sdk_android.model.query.user.FindPwdQuery;
import com.bribenix.bribenix_sdk_android.model.query.user.LoginQuery;
import com.bribenix.bribenix_sdk_android.model.query.user.RegisterQuery;
import com.bribenix.bribenix_sdk_android.resource.Resource;

/**
 * user模块的交互传递层
 * Each result stream is registered under the action key of UserContract; the matching do* method
 * dispatches its argument under the same key.
 */
public class UserViewModel extends BaseViewModel implements UserContract.ViewModel {

    /**
     * One repository serves every stream of this view model, and each Function below calls it when
     * its action is dispatched.
     */
    private final UserRepository repository = new UserRepository();

    /**
     * The mobile number the last SMS code was requested for; findMqNumber sends it with the code.
     */
    private String mobile;

    public UserViewModel(Application application) {
        super(application);
    }


    /**
     * The Function's parameter type has to match what doCheckSmsCode dispatches, here a
     * CheckSmsCodeQuery; every stream and its do* method must agree on this type in the same way.
     */
    @Override
    public LiveData<Resource<BaseDTO>> checkSmsCode() {
        return lazyTriggeredLD(UserContract.ACTION_CHECK_SMS_CODE, new Function<CheckSmsCodeQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(CheckSmsCodeQuery query) {
                return repository.checkSmsCode(query);
            }
        });
    }

    @Override
    public void doCheckSmsCode(CheckSmsCodeQuery query) {
        dispatch(UserContract.ACTION_CHECK_SMS_CODE, query);
    }


    @Override
    public LiveData<Resource<FindMqDTO>> findMqNumber() {
        return lazyTriggeredLD(UserContract.ACTION_FIND_MQ_NUMBER, new Function<String, LiveData<Resource<FindMqDTO>>>() {
            @Override
            public LiveData<Resource<FindMqDTO>> apply(String smsCode) {
                // mobile is read when a code is dispatched, not when this stream is built, so it
                // holds whatever doGetSmsCode stored last; if doGetSmsCode was never called, it is
                // null and reaches the repository as null.
                return repository.findMqNumber(mobile, smsCode);
            }
        });
    }

    @Override
    public void doFindMqNumber(String smsCode) {
        dispatch(UserContract.ACTION_FIND_MQ_NUMBER, smsCode);
    }


    @Override
    public LiveData<Resource<FindMobileDTO>> findMobile() {
        return lazyTriggeredLD(UserContract.ACTION_FIND_MOBILE, new Function<String, LiveData<Resource<FindMobileDTO>>>() {
            @Override
            public LiveData<Resource<FindMobileDTO>> apply(String mqNumber) {
                return repository.findMobile(mqNumber);
            }
        });
    }

    @Override
    public void doFindMobile(String mqNumber) {
        dispatch(UserContract.ACTION_FIND_MOBILE, mqNumber);
    }


    @Override
    public LiveData<Resource<UserDTO>> setPwd() {
        // Unlike resetPwd, the query is sent as the caller built it, and the answer is a UserDTO
        // rather than a BaseDTO.
        return lazyTriggeredLD(UserContract.ACTION_SET_PWD, new Function<SetPwdQuery, LiveData<Resource<UserDTO>>>() {
            @Override
            public LiveData<Resource<UserDTO>> apply(SetPwdQuery query) {
                return repository.setPwd(query);
            }
        });
    }

    @Override
    public void doSetPwd(SetPwdQuery query) {
        dispatch(UserContract.ACTION_SET_PWD, query);
    }


    @Override
    public LiveData<Resource<BaseDTO>> resetPwd() {
        return lazyTriggeredLD(UserContract.ACTION_RESET_PWD, new Function<ResetPwdQuery, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(ResetPwdQuery query) {
                return repository.resetPwd(query);
            }
        });
    }

    /**
     * The caller's query object is changed in place: any mqNumber it already held is overwritten
     * before the dispatch.
     */
    @Override
    public void doResetPwd(ResetPwdQuery query) {
        // The query carries only the passwords; the password changed is always the current
        // user's.
        query.mqNumber = getSelfMqNumber();
        dispatch(UserContract.ACTION_RESET_PWD, query);
    }


    @Override
    public LiveData<Resource<ResetPwdDTO>> findPwd() {
        return lazyTriggeredLD(UserContract.ACTION_FIND_PWD, new Function<FindPwdQuery, LiveData<Resource<ResetPwdDTO>>>() {
            @Override
            public LiveData<Resource<ResetPwdDTO>> apply(FindPwdQuery query) {
                return repository.findPwd(query);
            }
        });
    }

    @Override
    public void doFindPwd(FindPwdQuery query) {
        dispatch(UserContract.ACTION_FIND_PWD, query);
    }


    @Override
    public LiveData<Resource<LoginDTO>> login() {
        return lazyTriggeredLD(UserContract.ACTION_LOGIN, new Function<LoginQuery, LiveData<Resource<LoginDTO>>>() {
            @Override
            public LiveData<Resource<LoginDTO>> apply(LoginQuery query) {
                return repository.login(query);
            }
        });
    }

    @Override
    public void doLogin(LoginQuery query) {
        dispatch(UserContract.ACTION_LOGIN, query);
    }


    @Override
    public LiveData<Resource<RegisterDTO>> register() {
        return lazyTriggeredLD(UserContract.ACTION_REGISTER, new Function<RegisterQuery, LiveData<Resource<RegisterDTO>>>() {
            @Override
            public LiveData<Resource<RegisterDTO>> apply(RegisterQuery query) {
                return repository.register(query);
            }
        });
    }

    @Override
    public void doRegister(RegisterQuery query) {
        dispatch(UserContract.ACTION_REGISTER, query);
    }


    @Override
    public LiveData<Resource<SmsCodeDTO>> getSmsCode() {
        // The parameter shadows the mobile field, so the repository gets the argument; only
        // doGetSmsCode writes the field.
        return lazyTriggeredLD(UserContract.ACTION_GET_SMS_CODE, new Function<String, LiveData<Resource<SmsCodeDTO>>>() {
            @Override
            public LiveData<Resource<SmsCodeDTO>> apply(String mobile) {
                return repository.getSmsCode(mobile);
            }
        });
    }

    @Override
    public void doGetSmsCode(String mobile) {
        // Kept for doFindMqNumber, which is given only the code.
        this.mobile = mobile;
        // The field is written before the dispatch, so a code sent afterwards goes with this
        // number even while the SMS request is still pending; a later doGetSmsCode for another
        // number replaces it.
        dispatch(UserContract.ACTION_GET_SMS_CODE, mobile);
    }


    @Override
    public LiveData<Resource<BaseDTO>> unRegister() {
        // The number to unregister comes from the caller, unlike resetPwd and checkPwd, which use
        // getSelfMqNumber.
        return lazyTriggeredLD(UserContract.ACTION_UNREGISTER, new Function<String, LiveData<Resource<BaseDTO>>>() {
            @Override
            public LiveData<Resource<BaseDTO>> apply(String mqNumber) {
                return repository.unRegister(mqNumber);
            }
        });
    }

    @Override
    public void doUnRegister(String mqNumber) {
        dispatch(UserContract.ACTION_UNREGISTER, mqNumber);
    }


    @Override
    public LiveData<Resource<CheckPwdDTO>> checkPwd() {
        // The Function receives the number that doCheckPwd takes from getSelfMqNumber; no caller
        // passes it.
        return lazyTriggeredLD(UserContract.ACTION_CHECK_PWD, new Function<String, LiveData<Resource<CheckPwdDTO>>>() {
            @Override
            public LiveData<Resource<CheckPwdDTO>> apply(String mqNumber) {
                return repository.checkPwd(mqNumber);
            }
        });
    }

    @Override
    public void doCheckPwd() {
        // Asks whether the current user has a password; the repository stores the answer.
        dispatch(UserContract.ACTION_CHECK_PWD, getSelfMqNumber());
    }
}
