package com.bribenix.bribenix_sdk_android.model.query.group;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: 查询群信息
 */
public class GroupQuery {
    /**
     * 自己的mq号（用来作为查询条件）
     */
    @SerializedName("self")
    public String mqNumber;
    /**
     * 群的MQ号
     */
    @SerializedName("number")
    public String groupMqNumber;
}
