/*
 * Pairs an account number, sent as "number", with a nickname sent as "nickName".
 */
package com.bribenix.bribenix_sdk_android.model.query.info;

import com.google.gson.annotations.SerializedName;

public class NicknameQuery {
    /**
     * 用户id
     */
    @SerializedName("number")
    public String mqNumber;

    /**
     * 用户昵称
     */
    @SerializedName("nickName")
    public String nickname;
}
