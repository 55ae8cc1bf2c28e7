/*
 * Request body that pairs an account number, sent as "number", with ids to delete.
 */
package com.bribenix.bribenix_sdk_android.model.query;

import com.google.gson.annotations.SerializedName;

public class DeleteQuery {
    /**
     * mq号
     */
    @SerializedName("number")
    public String mqNumber;
    /**
     * 删除对象Ids
     */
    public long ids[];
}
