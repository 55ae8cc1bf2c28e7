/*
 * Declares the constants and the three layer interfaces for the user feature. Local stores
 * selected server results on the device. Repository turns each request into a LiveData of
 * Resource. ViewModel pairs each such stream with a do method that takes the input for that
 * operation. The method names line up across the layers: a ViewModel do method, the Repository
 * method of the same name and the matching getter all describe one operation. Login, register and
 * checkPwd are the only operations that also have a Local method.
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
import com.bribenix.bribenix_sdk_android.resource.Resource;

public class UserContract {

    /**
     * Action names; each value equals its constant's name, except for the two password constants
     * below.
     */
    public static final String ACTION_GET_SMS_CODE = "ACTION_GET_SMS_CODE";
    public static final String ACTION_CHECK_SMS_CODE = "ACTION_CHECK_SMS_CODE";
    public static final String ACTION_FIND_MQ_NUMBER = "ACTION_FIND_MQ_NUMBER";
    public static final String ACTION_FIND_MOBILE = "ACTION_FIND_MOBILE";
    public static final String ACTION_SET_PWD = "ACTION_SET_PWD";
    /**
     * The value here is "ACTION_CHANGE_PWD", while ACTION_FIND_PWD holds "ACTION_RESET_PWD", so
     * compare actions through these constants rather than by their literal text.
     */
    public static final String ACTION_RESET_PWD = "ACTION_CHANGE_PWD";
    public static final String ACTION_FIND_PWD = "ACTION_RESET_PWD";
    public static final String ACTION_REGISTER = "ACTION_REGISTER";
    public static final String ACTION_LOGIN = "ACTION_LOGIN";
    public static final String ACTION_UNREGISTER = "ACTION_UNREGISTER";
    public static final String ACTION_CHECK_PWD = "ACTION_CHECK_PWD";

    /**
     * Argument key names; changing a value here changes the key that every reader and writer of
     * that argument uses.
     */
    public static final String ARG_ACTION = "action";
    public static final String ARG_MOBILE = "mobile";
    public static final String ARG_TOKEN = "token";
    public static final String ARG_SMS_CODE = "smsCode";
    public static final String ARG_MQS = "mqs";
    public static final String ARG_MQ_NUMBER = "mqNumber";

    /**
     * Writes server results to device storage; each method takes the DTO type returned by the
     * Repository method of the same name.
     */
    interface Local {

        void login(LoginDTO data);

        void register(RegisterDTO data);

        void checkPwd(CheckPwdDTO data);

    }

    /**
     * Each method returns a LiveData of Resource wrapping the response DTO, so callers observe the
     * result instead of blocking on it.
     */
    interface Repository {

        LiveData<Resource<SmsCodeDTO>> getSmsCode(String mobile);

        LiveData<Resource<BaseDTO>> checkSmsCode(CheckSmsCodeQuery query);

        LiveData<Resource<FindMqDTO>> findMqNumber(String mobile, String smsCode);

        LiveData<Resource<FindMobileDTO>> findMobile(String mqNumber);

        LiveData<Resource<UserDTO>> setPwd(SetPwdQuery query);

        LiveData<Resource<BaseDTO>> resetPwd(ResetPwdQuery query);

        LiveData<Resource<ResetPwdDTO>> findPwd(FindPwdQuery query);

        LiveData<Resource<LoginDTO>> login(LoginQuery query);

        LiveData<Resource<RegisterDTO>> register(RegisterQuery query);

        LiveData<Resource<BaseDTO>> unRegister(String mqNumber);

        LiveData<Resource<CheckPwdDTO>> checkPwd(String mqNumber);

    }

    /**
     * Each getter has a do method with the same name after the prefix, and that do method takes
     * the operation's input.
     */
    interface ViewModel {

        LiveData<Resource<BaseDTO>> checkSmsCode();

        LiveData<Resource<FindMqDTO>> findMqNumber();

        LiveData<Resource<FindMobileDTO>> findMobile();

        LiveData<Resource<UserDTO>> setPwd();

        LiveData<Resource<BaseDTO>> resetPwd();

        LiveData<Resource<ResetPwdDTO>> findPwd();

        LiveData<Resource<LoginDTO>> login();

        LiveData<Resource<RegisterDTO>> register();

        LiveData<Resource<SmsCodeDTO>> getSmsCode();
        LiveData<Resource<BaseDTO>> unRegister();

        LiveData<Resource<CheckPwdDTO>> checkPwd();


        void doCheckSmsCode(CheckSmsCodeQuery query);

        /**
         * Unlike Repository.findMqNumber, only the SMS code is a parameter here; the mobile number
         * is not passed in.
         */
        void doFindMqNumber(String smsCode);

        void doFindMobile(String mqNumber);

        void doSetPwd(SetPwdQuery query);

        void doResetPwd(ResetPwdQuery query);

        void doFindPwd(FindPwdQuery query);

        void doLogin(LoginQuery query);

        void doRegister(RegisterQuery query);

        void doGetSmsCode(String mobile);

        void doUnRegister(String mqNumber);

        /**
         * Takes no argument, while Repository.checkPwd needs an mq number.
         */
        void doCheckPwd();
    }

}
