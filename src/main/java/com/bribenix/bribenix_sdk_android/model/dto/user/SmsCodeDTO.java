/*
 * A response with a phone number, an expiration value and the SMS code.
 */
package com.bribenix.bribenix_sdk_android.model.dto.user;

import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;

public class SmsCodeDTO extends BaseDTO {
    public String phone;
    public long expiration;
    
    /**
     * The SMS code is read from the JSON key verifyCode.
     */
    @SerializedName("verifyCode")
    public String smsCode;
}
