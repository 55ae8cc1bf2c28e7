/*
 * Server reply that adds a list of ids to the base code and msg.
 */
package com.bribenix.bribenix_sdk_android.model.dto;

import java.util.List;

/**
 * 服务器返回的数据
 *
 */
public class DeleteDTO extends BaseDTO {
    public List<Long> ids;
}
