/*
 * Pairs an account number, sent as "number", with a gender code string.
 */
package com.bribenix.bribenix_sdk_android.model.query.info;

import com.google.gson.annotations.SerializedName;

public class GenderQuery {
    /**
     * 用户id
     */
    @SerializedName("number")
    public String mqNumber;

    /**
     * 性别（1：男，2：女）
     */
    public String gender;
}
