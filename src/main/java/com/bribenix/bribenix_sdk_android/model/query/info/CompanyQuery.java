/*
 * Pairs an account number, sent under key "number", with a company name.
 */
package com.bribenix.bribenix_sdk_android.model.query.info;

import com.google.gson.annotations.SerializedName;

public class CompanyQuery {
    /**
     * 用户id
     */
    @SerializedName("number")
    public String mqNumber;

    /**
     * 公司
     */
    public String company;
}
