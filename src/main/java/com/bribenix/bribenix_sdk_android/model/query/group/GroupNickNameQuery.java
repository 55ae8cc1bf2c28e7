/*
 * Request to set one's nickname in a group: own number as "self", group as "number", nickname as
 * "nickname". The constructor copies its three arguments as given.
 */
package com.bribenix.bribenix_sdk_android.model.query.group;

import com.google.gson.annotations.SerializedName;

public class GroupNickNameQuery {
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

    /**
     * 群昵称
     */
    @SerializedName("nickname")
    public String groupNickname;

    public GroupNickNameQuery(String mqNumber, String groupMqNumber, String groupNickName) {
        this.mqNumber = mqNumber;
        this.groupMqNumber = groupMqNumber;
        this.groupNickname = groupNickName;
    }
}
