/*
 * Retrofit declaration of the basic module's HTTP endpoints. The own-profile read is a GET on
 * /info/base with the number as a query parameter, and each profile field update is a POST of a
 * different body type to that same path, returning the updated user. The paths start with a slash,
 * so Retrofit resolves them from the host root of the base URL.
 */
package com.bribenix.bribenix_sdk_android.feature.basic;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.info.UserDTO;
import com.bribenix.bribenix_sdk_android.model.query.info.AddressQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.AvatarQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.CompanyQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.GenderQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.NicknameQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.PositionQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.PushTokenQuery;
import com.bribenix.bribenix_sdk_android.model.query.info.UserQuery;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * basic模块的网络访问路径
 */
public interface BasicRemote {

    /**
     * Generic form of the field POSTs below, sending a whole UserQuery body to the same path.
     */
    @POST("/info/base")
    Call<UserDTO> update(@Body UserQuery userQuery);

    // 获取用户自己信息
    @GET("/info/base")
    Call<UserDTO> oneSelf(@Query("number") String mqNumber);

    // updateAvatar
    @POST("/info/base")
    Call<UserDTO> updateAvatar(@Body AvatarQuery avatarQuery);

    // updateNickname
    @POST("/info/base")
    Call<UserDTO> updateNickname(@Body NicknameQuery nicknameQuery);

    // updateGender
    @POST("/info/base")
    Call<UserDTO> updateGender(@Body GenderQuery genderQuery);

    // updateCompany
    @POST("/info/base")
    Call<UserDTO> updateCompany(@Body CompanyQuery companyQuery);

    // 更新地址
    @POST("/info/base")
    Call<UserDTO> updateAddress(@Body AddressQuery addressQuery);

    // 更新用户职位
    @POST("/info/base")
    Call<UserDTO> updatePosition(@Body PositionQuery positionQuery);

    // ===================================================================================

    // pushToken
    @POST("/info/pushToken")
    Call<BaseDTO> pushToken(@Body PushTokenQuery pushTokenQuery);

    // checkToken
    @GET("/info/checkToken")
    Call<BaseDTO> checkToken(@Query("number") String mqNumber);
}
