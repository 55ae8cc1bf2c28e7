/*
 * A response telling whether the account already has a password set.
 */
package com.bribenix.bribenix_sdk_android.model.dto.user;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;

public class CheckPwdDTO extends BaseDTO {
    public boolean hasPwd;
}
