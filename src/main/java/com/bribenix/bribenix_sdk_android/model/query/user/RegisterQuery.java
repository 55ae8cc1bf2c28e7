/*
 * Registration request carrying a phone number and SMS code, serialized by Gson under the keys
 * phone and code.
 */
package com.bribenix.bribenix_sdk_android.model.query.user;

import com.google.gson.annotations.SerializedName;

public class RegisterQuery {

    @SerializedName("phone")
    public String mobile;
    @SerializedName("code")
    public String smsCode;

    public RegisterQuery(String mobile, String smsCode) {
        this.mobile = mobile;
        this.smsCode = smsCode;
    }

    public RegisterQuery(String smsCode) {
        this.mobile = mobile;
        this.smsCode = smsCode;
    }

    /**
     * The no-argument constructor leaves both fields null.
     */
    public RegisterQuery() {
    }
}
