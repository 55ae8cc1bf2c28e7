/*
 * Request naming the own account as "self" and a contact as "number". vo carries a ContactVO
 * alongside and is marked by Expose as out of both serialization directions.
 */
package com.bribenix.bribenix_sdk_android.model.query.contact;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;

public class ContactQuery {
    /**
     * 自己的mq号（用来作为查询条件）
     */
    @SerializedName("self")
    public String mqNumber;
    /**
     * 联系人mq号
     */
    @SerializedName("number")
    public String targetMqNumber;
    @Expose(deserialize = false, serialize = false)
    public ContactVO vo;
}
