/*
 * Request body pairing a data string with the account number.
 */
package com.bribenix.bribenix_sdk_android.model.query.setting;

import com.google.gson.annotations.SerializedName;

public class ProfileQuery {
    public String data;
    @SerializedName("number")
    public String mqNumber;
}
