/*
 * A response holding one phone number, read from the JSON key phone into the field mobile.
 */
package com.bribenix.bribenix_sdk_android.model.dto.user;

import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;

public class FindMobileDTO extends BaseDTO {
    @SerializedName("phone")
    public String mobile;
}
