/*
 * Profile request body and display helper. save copies eight profile fields from a BasicPO, and
 * the getters turn the raw values into screen text using string resources.
 */
package com.bribenix.bribenix_sdk_android.model.query.info;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;

import java.util.Date;

import unnamed.StringResourceIds;

public class UserQuery {
    /**
     * 用户id
     */
    @SerializedName("number")
    public String mqNumber;
    /**
     * 用户昵称
     */
    @SerializedName("nickName")
    public String nickname;

    /**
     * 头像地址
     */
    public String avatarPath;

    /**
     * 生日（毫秒数）
     */
    public long birthday;

    /**
     * 地址
     */
    public String address;

    /**
     * 性别（1：男，2：女）
     */
    public String gender;

    /**
     * 职位
     */
    public String position;

    /**
     * 公司
     */
    public String company;


    /**
     * Copies the fields one by one into a fresh query; basicPO must be non-null.
     */
    public static UserQuery save(BasicPO basicPO) {
        UserQuery query = new UserQuery();
        query.address = basicPO.address;
        query.avatarPath = basicPO.avatarPath;
        query.birthday = basicPO.birthday;
        query.company = basicPO.company;
        query.gender = basicPO.gender;
        query.nickname = basicPO.nickname;
        query.mqNumber = basicPO.mqNumber;
        query.position = basicPO.position;
        return query;
    }

    /**
     * Only null maps to the not-set text; an empty nickname is returned as is.
     */
    public String getNickName(Context context) {
        return nickname == null ? context.getString(StringResourceIds.shared_not_set) : nickname;
    }

    /**
     * Codes "1" and "2" map to male and female; null or any other code falls through to the
     * hidden-gender text.
     */
    public String getGender(Context context) {
        if (gender != null) {
            switch (gender) {
                case "1":
                    return context.getString(StringResourceIds.shared_gender_male);
                case "2":
                    return context.getString(StringResourceIds.shared_gender_female);
                default:
            }
        }
        return context.getString(StringResourceIds.shared_gender_hide);
    }

    /**
     * Counts whole years between birthday and now. A birthday of 0 counts from the epoch, and a
     * birthday later than now gives a negative age.
     */
    public String getAge() {
        long diff = new Date().getTime() - birthday;
        // 31557600000 ms is a 365.25-day year, so a birthday 20 years and one day ago floors to
        // "20".
        double years = diff / 31557600000.0;
        return "" + (int) Math.floor(years);
    }
}
