/*
 * Retrofit declaration of the user and info endpoints. Each method returns an unexecuted Call
 * whose body Retrofit converts to the given DTO type. Every path starts with a slash, so Retrofit
 * resolves it against the host root of the base URL rather than appending it to any base path.
 */
package com.bribenix.bribenix_sdk_android.feature.user;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserRemote {

    /**
     * The mobile number is sent as the phone query parameter, as it is in findMqNumber.
     */
    @GET("/user/code")
    Call<SmsCodeDTO> getSmsCode(@Query("phone") String mobile);

    @POST("/user/checkCode")
    Call<BaseDTO> checkSmsCode(@Body CheckSmsCodeQuery query);

    @GET("/user/findmq")
    Call<FindMqDTO> findMqNumber(@Query("phone") String mobile, @Query("code") String smsCode);

    @GET("/user/findph")
    Call<FindMobileDTO> findMobile(@Query("number") String mqNumber);

    /**
     * setPwd and resetPwd post to the same path and differ only in their body and response types.
     */
    @POST("/info/restpw")
    Call<UserDTO> setPwd(@Body SetPwdQuery query);

    @POST("/info/restpw")
    Call<BaseDTO> resetPwd(@Body ResetPwdQuery query);

    @POST("/user/findpw")
    Call<ResetPwdDTO> findPwd(@Body FindPwdQuery query);

    @POST("/user/login")
    Call<LoginDTO> login(@Body LoginQuery query);

    @POST("/user/register")
    Call<RegisterDTO> register(@Body RegisterQuery query);

    @HTTP(method = "DELETE", path = "/info/unregister", hasBody = true)
    Call<BaseDTO> unRegister(@Body UnRegisterQuery query);

    /**
     * The mq number is sent as the number query parameter, as in findMobile.
     */
    @GET("/info/checkPwd")
    Call<CheckPwdDTO> checkPwd(@Query("number") String mqNumber);

}
