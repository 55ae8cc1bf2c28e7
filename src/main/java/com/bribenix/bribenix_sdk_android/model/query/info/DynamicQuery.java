/*
 * Request bodies for posts: the outer class carries a whole post, and the nested TopQuery carries
 * only an account number and a top flag.
 */
package com.bribenix.bribenix_sdk_android.model.query.info;

import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;

public class DynamicQuery {
    /**
     * 动态id
     */
    public long id;
    /**
     * 动态标题
     */
    public String title;
    /**
     * 动态内容
     */
    public String content;
    /**
     * MQ号
     */
    @SerializedName("number")
    public String mqNumber;
    /**
     * 置顶标识
     */
    public int top;

    public DynamicQuery() {
    }

    /**
     * Copies exactly five fields from the DynamicPO: id, title, content, number and top; dynamicPO
     * must be non-null.
     */
    public DynamicQuery(DynamicPO dynamicPO) {
        this.id = dynamicPO.id;
        this.title = dynamicPO.title;
        this.content = dynamicPO.content;
        this.mqNumber = dynamicPO.mqNumber;
        this.top = dynamicPO.top;
    }

    /**
     * @Description: 用来调用动态置顶网络接口的请求体
     */
    public static class TopQuery {
        /**
         * MQ号
         */
        @SerializedName("number")
        public String mqNumber;
        /**
         * 置顶标识
         */
        public int top;
    }
}
