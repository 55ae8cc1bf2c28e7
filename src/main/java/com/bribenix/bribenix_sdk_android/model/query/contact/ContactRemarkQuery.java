/*
 * Request body to change a contact's remark: own number as "self", contact as "number", new text
 * as "remark".
 */
package com.bribenix.bribenix_sdk_android.model.query.contact;

import com.google.gson.annotations.SerializedName;

public class ContactRemarkQuery {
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
    /**
     * 新的备注
     */
    @SerializedName("remark")
    public String newRemark;
}
