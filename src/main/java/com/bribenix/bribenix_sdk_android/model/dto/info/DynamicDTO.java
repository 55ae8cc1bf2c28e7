/*
 * Server reply holding one DynamicPO in its sns field, beside code and msg.
 */
package com.bribenix.bribenix_sdk_android.model.dto.info;

import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;

public class DynamicDTO extends BaseDTO {
    public DynamicPO sns;
}
