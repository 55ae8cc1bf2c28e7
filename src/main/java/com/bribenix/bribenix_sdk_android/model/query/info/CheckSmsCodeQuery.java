/*
 * Verification request: phone number as "phone", code as "code" and account as "number", all three
 * plain strings.
 */
package com.bribenix.bribenix_sdk_android.model.query.info;

import com.google.gson.annotations.SerializedName;

public class CheckSmsCodeQuery {
    /**
     * 手机号
     */
    @SerializedName("phone")
    public String mobile;
    /**
     * 验证码
     */
    @SerializedName("code")
    public String smsCode;

    /**
     * Mq号
     */
    @SerializedName("number")
    public String mqNumber;
}
