/*
 * Server reply holding one BasicPO in its user field, beside code and msg.
 */
package com.bribenix.bribenix_sdk_android.model.dto.info;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;

/**
 * 服务器返回的用户数据
 *
 */
public class UserDTO extends BaseDTO {
    public BasicPO user;
}
