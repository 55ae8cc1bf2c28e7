/*
 * Gson-mapped privacy settings of the current user, with the account number sent under the key
 * "number".
 */
package com.bribenix.bribenix_sdk_android.model.query.setting;

import com.google.gson.annotations.SerializedName;

public class PrivacySelfQuery {
    public int allowBaseInfo;
    public int allowDynamicInfo;
    public int isBlack;
    @SerializedName("number")
    public String mqNumber;
    public int toggleFastVoice;
}
