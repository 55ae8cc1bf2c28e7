/*
 * Carries the group, the acting account and the target account, each under its own JSON key.
 */
package com.bribenix.bribenix_sdk_android.model.query.group;

import com.google.gson.annotations.SerializedName;

/**
 * 添加管理员和取消管理员的Query
 */
public class ManagerQuery {
    /**
     * 群主账号
     */
    @SerializedName("self")
    public String mqNumber;
    /**
     * 群MQ号
     */
    @SerializedName("number")
    public String groupMqNumber;
    /**
     * 目标管理员账号
     */
    @SerializedName("target")
    public String targetMqNumber;

    /**
     * msgId is the only field here without a SerializedName annotation.
     */
    public long msgId;
}
