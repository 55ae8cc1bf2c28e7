package com.bribenix.bribenix_sdk_android.model.query.info;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: 推送设备号的请求体
 */
public class PushTokenQuery {
    /**
     * 行为
     */
    public String action;
    /**
     * 设备
     */
    public String os;
    /**
     * 用户Id
     */
    @SerializedName("number")
    public String mqNumber;
    /**
     * 推送设备token
     */
    public String deviceToken;
}
