/*
 * Pairs an account number, sent under key "number", with an avatar path.
 */
package com.bribenix.bribenix_sdk_android.model.query.info;

import com.google.gson.annotations.SerializedName;

public class AvatarQuery {
    /**
     * 用户id
     */
    @SerializedName("number")
    public String mqNumber;

    /**
     * 头像地址
     */
    public String avatarPath;
}
