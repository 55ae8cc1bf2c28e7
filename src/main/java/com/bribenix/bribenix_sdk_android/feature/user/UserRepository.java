/*
 * Implements the Repository contract by wrapping each UserRemote call in an anonymous
 * RetrofitDefaultResource and returning its asLiveData stream. createCall builds the Retrofit
 * request from the captured arguments. Only login, register and checkPwd also override
 * saveCallResult to hand the response to UserLocal, so those three are the only operations here
 * whose results reach local state. Every call creates a new resource object, so each invocation
 * returns its own LiveData rather than a shared one.
 */
package com.bribenix.bribenix_sdk_android.feature.user;

import androidx.lifecycle.LiveData;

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
import com.bribenix.bribenix_sdk_android.model.query.user.UnRegisterQuery;
import com.bribenix.bribenix_sdk_android.resource.Resource;
import com.bribenix.bribenix_sdk_android.resource.retrofit.RetrofitDefaultResource;
import com.bribenix.bribenix_sdk_android.retrofit.RetrofitManager;

import retrofit2.Call;

public class UserRepository implements UserContract.Repository {

    /**
     * Created once in the constructor and shared by every resource this instance builds.
     */
    private final UserRemote remote;
    private final UserLocal local;

    /**
     * RetrofitManager supplies the implementation of the UserRemote interface.
     */
    public UserRepository() {
        remote = RetrofitManager.create(UserRemote.class);
        local = new UserLocal();
    }

    @Override
    public LiveData<Resource<SmsCodeDTO>> getSmsCode(final String mobile) {
        // The argument is captured by the anonymous class and read when createCall runs.
        return new RetrofitDefaultResource<SmsCodeDTO>() {

            @Override
            public Call<SmsCodeDTO> createCall() {
                return remote.getSmsCode(mobile);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> checkSmsCode(final CheckSmsCodeQuery query) {
        return new RetrofitDefaultResource<BaseDTO>() {

            @Override
            public Call<BaseDTO> createCall() {
                return remote.checkSmsCode(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<FindMqDTO>> findMqNumber(final String mobile, final String smsCode) {
        return new RetrofitDefaultResource<FindMqDTO>() {

            @Override
            public Call<FindMqDTO> createCall() {
                return remote.findMqNumber(mobile, smsCode);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<FindMobileDTO>> findMobile(final String mqNumber) {
        return new RetrofitDefaultResource<FindMobileDTO>() {

            @Override
            public Call<FindMobileDTO> createCall() {
                return remote.findMobile(mqNumber);
            }
        }.asLiveData();
    }

    /**
     * Uses the same endpoint as resetPwd; only setPwd is typed to return a UserDTO, and the result
     * is not saved locally.
     */
    @Override
    public LiveData<Resource<UserDTO>> setPwd(final SetPwdQuery query) {
        return new RetrofitDefaultResource<UserDTO>() {

            @Override
            public Call<UserDTO> createCall() {
                return remote.setPwd(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> resetPwd(final ResetPwdQuery query) {
        return new RetrofitDefaultResource<BaseDTO>() {

            @Override
            public Call<BaseDTO> createCall() {
                return remote.resetPwd(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<ResetPwdDTO>> findPwd(final FindPwdQuery query) {
        return new RetrofitDefaultResource<ResetPwdDTO>() {

            @Override
            public Call<ResetPwdDTO> createCall() {
                return remote.findPwd(query);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<LoginDTO>> login(final LoginQuery query) {
        return new RetrofitDefaultResource<LoginDTO>() {

            @Override
            public Call<LoginDTO> createCall() {
                return remote.login(query);
            }

            // Passes the response to UserLocal.login, which replaces the stored session values and
            // the current user record.
            @Override
            public void saveCallResult(LoginDTO data) {
                local.login(data);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<RegisterDTO>> register(final RegisterQuery query) {
        return new RetrofitDefaultResource<RegisterDTO>() {

            @Override
            public Call<RegisterDTO> createCall() {
                return remote.register(query);
            }

            // Same hand-off as login, through UserLocal.register.
            @Override
            public void saveCallResult(RegisterDTO data) {
                local.register(data);
            }
        }.asLiveData();
    }

    @Override
    public LiveData<Resource<BaseDTO>> unRegister(final String mqNumber) {
        return new RetrofitDefaultResource<BaseDTO>() {

            @Override
            public Call<BaseDTO> createCall() {
                // The body is built inside createCall, so a fresh UnRegisterQuery is made each
                // time createCall runs; this class adds no local step for this operation.
                UnRegisterQuery query = new UnRegisterQuery();
                query.mqNumber = mqNumber;
                return remote.unRegister(query);
            }
        }.asLiveData();
    }

    /**
     * The caller supplies the mq number, which is sent unchanged as the number query parameter.
     */
    @Override
    public LiveData<Resource<CheckPwdDTO>> checkPwd(final String mqNumber) {
        return new RetrofitDefaultResource<CheckPwdDTO>() {

            @Override
            public Call<CheckPwdDTO> createCall() {
                return remote.checkPwd(mqNumber);
            }

            // Only the hasPwd flag of the response is kept, through UserLocal.checkPwd.
            @Override
            public void saveCallResult(CheckPwdDTO data) {
                local.checkPwd(data);
            }
        }.asLiveData();
    }
}
