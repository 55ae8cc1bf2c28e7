/*
 * Builds the request for removing contacts, with the own number sent as "self" and the contacts'
 * numbers as "list". delete copies only mqNumber from each PrivacyPO, in argument order; with no
 * privacies the list is empty, not null.
 */
package com.bribenix.bribenix_sdk_android.model.query.contact;

import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.po.PrivacyPO;

import java.util.ArrayList;
import java.util.List;

public class ContactDeleteQuery {
    /**
     * 自己的mq号（用来作为查询条件）
     */
    @SerializedName("self")
    public String mqNumber;
    /**
     * 联系人mq号
     */
    @SerializedName("list")
    public List<String> contacts;

    /**
     * 封装删除的参数
     */
    public static ContactDeleteQuery delete(String mqNumber, PrivacyPO... privacies) {
        ContactDeleteQuery query = new ContactDeleteQuery();
        query.mqNumber = mqNumber;
        query.contacts = new ArrayList<>();
        for (PrivacyPO privacy : privacies) {
            query.contacts.add(privacy.mqNumber);
        }
        return query;
    }
}
