package com.bribenix.bribenix_sdk_android.model.query.group;

import com.google.gson.annotations.SerializedName;

/**
 * Group remark request; mqNumber has no SerializedName annotation, while the remark goes out as
 * "name".
 */
public class GroupRemarkQuery {
    /**
     * 自己的mq号（用来作为查询条件）
     */
    public String mqNumber;
    /**
     * 群的MQ号
     */
    @SerializedName("number")
    public String groupMqNumber;
    /**
     * 群备注
     */
    @SerializedName("name")
    public String groupRemark;
}
