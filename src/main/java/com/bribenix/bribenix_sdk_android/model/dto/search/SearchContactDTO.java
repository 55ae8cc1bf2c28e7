/*
 * Holds one contact found by a search and turns it into the forms the app uses. asContactPO and
 * asContactVo copy its fields into storage and view objects, getHighlightContent lists the fields
 * that match a keyword with the match highlighted, and getShowName picks the name to display.
 * Every method reads only this object's own fields.
 */
package com.bribenix.bribenix_sdk_android.model.dto.search;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;

import java.util.ArrayList;
import java.util.List;

import com.bribenix.bribenix_sdk_android.utils.Utils;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import unnamed.StringResourceIds;

public class SearchContactDTO {

    /**
     * These JSON keys are avatar_Path and nick_Name, unlike the avatarPath and nickname keys in
     * ContactProfileDTO.
     */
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
    public String company;
    public String position;
    public String address;
    public int relation;

    /**
     * Copies mq number, nickname, remark, avatar and relation; company, position and address are
     * not copied.
     */
    public ContactPO asContactPO() {
        ContactPO contactPo = new ContactPO();
        contactPo.mqNumber = mqNumber;
        contactPo.nickname = nickname;
        contactPo.remark = remark;
        contactPo.avatarPath = avatarPath;
        contactPo.relation = relation;

        return contactPo;
    }

    /**
     * Combines asContactPO with a new BasicPO carrying company, position, address and the shared
     * name, avatar and mq number; remark and relation reach only contactPo.
     */
    public ContactVO asContactVo() {
        ContactVO contactVo = new ContactVO();
        contactVo.contactPo = asContactPO();
        contactVo.basicPo = new BasicPO();
        contactVo.basicPo.company = company;
        contactVo.basicPo.position = position;
        contactVo.basicPo.nickname = nickname;
        contactVo.basicPo.avatarPath = avatarPath;
        contactVo.basicPo.address = address;
        contactVo.basicPo.mqNumber = mqNumber;

        return contactVo;
    }

    /**
     * 匹配到的内容高亮
     */
    public SpannableString getHighlightContent(Context context, String keyword, int color) {
        List<String> result = new ArrayList<>();

        // keyword must be non-null. Each field is lower-cased and tested for containing the
        // lower-cased keyword, so matching ignores case; empty fields are skipped, and an empty
        // keyword matches every non-empty field.
        String lowerKeyword = keyword.toLowerCase();
        // mq
        if (!TextUtils.isEmpty(mqNumber)
                && mqNumber.toLowerCase().contains(lowerKeyword)) {
            // The match is tested on the raw mq number, but the line shows
            // MqUtils.mqNumberToDisplay of it.
            result.add(context.getResources().getString(StringResourceIds.shared_mq_number_colon) + MqUtils.mqNumberToDisplay(mqNumber));
        }

        // nickname
        if (!TextUtils.isEmpty(nickname)
                && nickname.toLowerCase().contains(lowerKeyword)) {
            result.add(context.getResources().getString(StringResourceIds.shared_nickname_colon) + nickname);
        }

        // remark
        if (!TextUtils.isEmpty(remark)
                && remark.toLowerCase().contains(lowerKeyword)) {
            result.add(context.getResources().getString(StringResourceIds.shared_remark_colon) + remark);
        }

        if (!TextUtils.isEmpty(company)
                && company.toLowerCase().contains(lowerKeyword)) {
            result.add(context.getResources().getString(StringResourceIds.shared_company_colon) + company);
        }

        if (!TextUtils.isEmpty(position)
                && position.toLowerCase().contains(lowerKeyword)) {
            result.add(context.getResources().getString(StringResourceIds.shared_position_colon) + position);
        }

        if (!TextUtils.isEmpty(address)
                && address.toLowerCase().contains(lowerKeyword)) {
            result.add(context.getResources().getString(StringResourceIds.shared_address_colon) + address);
        }

        // Joins the matching lines with newlines and no trailing one. With nickname Abby and
        // company Lab, keyword ab gives two lines, the nickname label line then the company label
        // line; no match gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < result.size(); i++) {
            String str = result.get(i);
            sb.append(str);

            if (i < result.size() -1) {
                sb.append("\n");
            }
        }
        // Highlighting is left to Utils.highlight over the joined text with the original keyword.
        SpannableString highLightContent = Utils
                .highlight(sb.toString(), keyword, color);

        return highLightContent;
    }

    /**
     * 获取要显示的名称
     */
    public String getShowName(Context context) {
        // Falls back from remark to nickname, treating null and empty alike, and only then to a
        // default name built from the display form of the mq number.
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        } else if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else {
            return context.getString(StringResourceIds.shared_default_nick_name, MqUtils.mqNumberToDisplay(mqNumber));
        }
    }
}
