package com.bribenix.bribenix_sdk_android.model.query.group;

import com.google.gson.annotations.SerializedName;

/**
 * Request naming an acting account as "self" and a group as "number".
 */
public class ManagerChangeQuery {
    /**
     * 群主账号/管理员账号
     */
    @SerializedName("self")
    public String mqNumber;
    /**
     * 群MQ号
     */
    @SerializedName("number")
    public String groupMqNumber;
}
