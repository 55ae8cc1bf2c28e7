/*
 * A registration response with the same user, token, broker id, push URL and subscribers fields as
 * the login response, but no profile.
 */
package com.bribenix.bribenix_sdk_android.model.dto.user;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;

public class RegisterDTO extends BaseDTO {
    public BasicPO user;
    public String subscribers;
    public String token;
    public String brokerId;
    public String pushUrl;
}
