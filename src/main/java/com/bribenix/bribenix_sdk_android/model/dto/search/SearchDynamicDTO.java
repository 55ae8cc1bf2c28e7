/*
 * Holds one post found by a search along with its author's avatar, nickname, mq number and remark,
 * and can copy the post into a DynamicPO or pick the author's display name.
 */
package com.bribenix.bribenix_sdk_android.model.dto.search;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;

import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import unnamed.StringResourceIds;

public class SearchDynamicDTO {

    @SerializedName("avatar_Path")
    public String avatarPath;

    @SerializedName("nick_Name")
    public String nickname;
    /**
     * mq全称
     */
    @SerializedName("number")
    public String mqNumber;
    public String remark;

    public String title;

    public String content;

    /**
     * Copies only title and content; the author fields stay in this object.
     */
    public DynamicPO asDynamicPO() {
        DynamicPO dynamicPO = new DynamicPO();

        dynamicPO.title = title;
        dynamicPO.content = content;

        return dynamicPO;
    }

    /**
     * 获取要显示的名称
     */
    public String getShowName(Context context) {
        // Same fallback as SearchContactDTO.getShowName: remark, then nickname, then a default
        // name from the display mq number.
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        } else if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else {
            return context.getString(StringResourceIds.shared_default_nick_name, MqUtils.mqNumberToDisplay(mqNumber));
        }
    }
}
