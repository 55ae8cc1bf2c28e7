package com.bribenix.bribenix_sdk_android.model.query.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;

import java.util.List;

/**
 * Request to create a group: creator as "self", group type as "type", member numbers as "list".
 * contactPOList is marked by Expose to stay out of JSON both ways.
 */
public class GroupCreateQuery {
    /**
     * 创建者MQ号
     */
    @SerializedName("self")
    public String mqNumber;
    /**
     * 群类型
     */
    @SerializedName("type")
    public int groupType;

    /**
     * 群成员
     */
    @Expose(deserialize = false, serialize = false)
    public List<ContactPO> contactPOList;

    @SerializedName("list")
    public List<String> memberMqNumberList;
}
