/*
 * Request body for resetting a password, carrying account number, phone, SMS code and new
 * password, which Gson writes under the keys number, phone, code and password.
 */
package com.bribenix.bribenix_sdk_android.model.query.user;

import com.google.gson.annotations.SerializedName;

public class FindPwdQuery {

    @SerializedName("number")
    public String mqNumber;
    @SerializedName("phone")
    public String mobile;
    @SerializedName("code")
    public String smsCode;
    public String password;

    public FindPwdQuery(String mqNumber, String mobile, String smsCode, String password) {
        this.mqNumber = mqNumber;
        this.mobile = mobile;
        this.smsCode = smsCode;
        this.password = password;
    }
}
