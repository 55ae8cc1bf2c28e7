/*
 * Account-removal request sending only the account number under the key "number".
 */
package com.bribenix.bribenix_sdk_android.model.query.user;

import com.google.gson.annotations.SerializedName;

public class UnRegisterQuery {

    @SerializedName("number")
    public String mqNumber;
}
