/*
 * Uses the same caller and group keys as ManagerChangeQuery, plus an msgId with no SerializedName.
 */
package com.bribenix.bribenix_sdk_android.model.query.group;

import com.google.gson.annotations.SerializedName;

public class MemberQuery {
    /**
     * 群主/管理员账号
     */
    @SerializedName("self")
    public String mqNumber;
    /**
     * 群MQ号
     */
    @SerializedName("number")
    public String groupMqNumber;

    public long msgId;
}
