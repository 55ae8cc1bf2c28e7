/*
 * A response carrying a single password string.
 */
package com.bribenix.bribenix_sdk_android.model.dto.user;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;

public class ResetPwdDTO extends BaseDTO {
    public String password;
}
