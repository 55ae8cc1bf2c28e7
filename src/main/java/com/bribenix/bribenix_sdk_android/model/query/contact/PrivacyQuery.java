/*
 * Wraps privacy settings for sending, with the own number as "self" and the entries under "list".
 */
package com.bribenix.bribenix_sdk_android.model.query.contact;

import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;

import java.util.Arrays;
import java.util.List;

public class PrivacyQuery {
    /**
     * 自己的mq号（用来作为查询条件）
     */
    @SerializedName("self")
    public String mqNumber;
    /**
     * 联系人隐私设置列表
     */
    public List<PrivacyPO> list;

    /**
     * 封装插入数据的query
     */
    public static PrivacyQuery insert(String self, PrivacyPO... contact) {
        PrivacyQuery query = new PrivacyQuery();
        query.mqNumber = self;
        // insert writes self into every given PrivacyPO, so the caller's objects change in place.
        // Arrays.asList then gives a fixed-size list backed by the same array.
        for (PrivacyPO privacyPO : contact) {
            privacyPO.selfMqNumber = self;
        }
        query.list = Arrays.asList(contact);
        return query;
    }
}
