/*
 * Server reply for one contact's profile: searchContact bundles the contact's basic info, push
 * flag, avatar, nickname and mq number with a page of that contact's DynamicPO entries.
 */
package com.bribenix.bribenix_sdk_android.model.dto.contact;

import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.dto.BaseDTO;
import com.bribenix.bribenix_sdk_android.model.dto.PageDTO;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;

public class ContactProfileDTO extends BaseDTO {

    @SerializedName("searchContactDto")
    public SearchContactDTO searchContact;

    public static class SearchContactDTO {

        @SerializedName("baseInfo")
        public BasicPO basicPo;

        /**
         * 推送
         */
        public boolean push;

        @SerializedName("avatarPath")
        public String avatarPath;

        /**
         * nickname
         */
        @SerializedName("nickname")
        public String nickname;

        @SerializedName("mq")
        public String mqNumber;

        /**
         * Uses the inner Page type directly rather than a PageDTO, so this page carries no code or
         * msg of its own.
         */
        public PageDTO.Page<DynamicPO> page;
    }

}
