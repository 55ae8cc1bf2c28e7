/*
 * Request body that pairs an account number, sent as "number", with an address.
 */
package com.bribenix.bribenix_sdk_android.model.query.info;

import com.google.gson.annotations.SerializedName;

public class AddressQuery {
    /**
     * 用户id
     */
    @SerializedName("number")
    public String mqNumber;

    /**
     * 联系地址
     */
    public String address;
}
