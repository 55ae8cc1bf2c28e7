/*
 * Request about a group's members: the caller as "self", the group as "number" and member numbers
 * as "list". ownerMqNumber, contactPOList and groupType are marked with Expose serialize and
 * deserialize false, so Gson leaves them out of the JSON when it is set to honour Expose.
 */
package com.bribenix.bribenix_sdk_android.model.query.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;

import java.util.List;

public class GroupMemberQuery {
    /**
     * 查询者MQ号
     */
    @SerializedName("self")
    public String mqNumber;

    @Expose(deserialize = false, serialize = false)
    public String ownerMqNumber; // 群主账号

    /**
     * 群MQ号
     */
    @SerializedName("number")
    public String groupMqNumber;

    @Expose(deserialize = false, serialize = false)
    public List<ContactPO> contactPOList; // 群成员

    /**
     * 群成员MQ号
     */
    @SerializedName("list")
    public List<String> memberMqNumbers;

    @Expose(deserialize = false, serialize = false)
    public int groupType;
}
