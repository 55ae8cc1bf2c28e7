package com.bribenix.bribenix_sdk_android.model.dto.group;

import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;

/**
 * 创建群聊时服务器返回的数据
 */
public class MqCreateDTO extends BaseDTO {
    /**
     * 群聊生成的mq号
     */
    @SerializedName("number")
    public String mqNumber;

}
