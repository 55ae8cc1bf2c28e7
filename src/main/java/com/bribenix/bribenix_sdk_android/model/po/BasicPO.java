/*
 * Holds an account's profile fields as read from JSON and moves them between Android components as
 * a Parcelable. For display, it turns unset fields into localized placeholder text. The getters
 * that take a Context use it only to look up those placeholder strings. equals and hashCode cover
 * all eleven fields, so two instances match only when every field matches.
 */
package com.bribenix.bribenix_sdk_android.model.po;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import unnamed.StringResourceIds;

public class BasicPO implements Parcelable {
    /**
     * Read from the JSON key number. It starts as an empty string rather than null, so a default
     * instance still has a non-null number.
     */
    @SerializedName("number")
    public String mqNumber = "";
    
    public String address;
    public int age;
    public String avatarPath;
    public long birthday;
    public String company;
    public boolean enabled;
    public String gender;
    /**
     * The JSON key is nickName.
     */
    @SerializedName("nickName")
    public String nickname;
    /**
     * The JSON key is phone.
     */
    @SerializedName("phone")
    public String mobile;
    public String position;
    
    public BasicPO() {
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. enabled is packed as one
        // byte, 1 for true and 0 for false.
        dest.writeString(this.mqNumber);
        dest.writeString(this.address);
        dest.writeInt(this.age);
        dest.writeString(this.avatarPath);
        dest.writeLong(this.birthday);
        dest.writeString(this.company);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.gender);
        dest.writeString(this.nickname);
        dest.writeString(this.mobile);
        dest.writeString(this.position);
    }
    
    /**
     * Reads in the same order that writeToParcel writes. Any nonzero byte makes enabled true.
     */
    public BasicPO(Parcel in) {
        this.mqNumber = in.readString();
        this.address = in.readString();
        this.age = in.readInt();
        this.avatarPath = in.readString();
        this.birthday = in.readLong();
        this.company = in.readString();
        this.enabled = in.readByte() != 0;
        this.gender = in.readString();
        this.nickname = in.readString();
        this.mobile = in.readString();
        this.position = in.readString();
    }
    
    /**
     * Android uses this to rebuild BasicPO objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<BasicPO> CREATOR = new Parcelable.Creator<BasicPO>() {
        @Override
        public BasicPO createFromParcel(Parcel source) {
            return new BasicPO(source);
        }
        
        @Override
        public BasicPO[] newArray(int size) {
            return new BasicPO[size];
        }
    };
    
    /**
     * @return mq用户的昵称，若没有设置，就显示 "尚未设置"
     */
    public String getNickName(Context context) {
        // Only null counts as unset here. An empty nickname is returned as is, not replaced by the
        // placeholder.
        if (nickname == null) {
            return context.getString(StringResourceIds.shared_not_set);
        }
        return nickname;
    }
    
    /**
     * Falls back to the account number when nickname is null. An empty nickname is still returned,
     * not the number.
     */
    public String getShowName() {
        if (nickname == null) {
            return mqNumber;
        }
        return nickname;
    }
    
    public String getAge(Context context) {
        // Zero or a negative age shows the unfilled text. For example, 0 gives the placeholder and
        // 25 gives "25".
        if (age <= 0) {
            return context.getString(StringResourceIds.unfilled);
        }
        // Age is held in years and shown as is.
        return String.valueOf(age);
    }
    
    public String getAddress(Context context) {
        // TextUtils.isEmpty treats both null and an empty string as unset, so either one shows the
        // unfilled text.
        return !TextUtils.isEmpty(address) ? address : context.getString(StringResourceIds.unfilled);
    }
    
    public String getCompany(Context context) {
        return !TextUtils.isEmpty(company) ? company : context.getString(StringResourceIds.unfilled);
    }
    
    public String getCompanyAndTitle() {
        // Joins company and position with one space only when both are non-empty. For example,
        // company A and position B give "A B", company only gives "A", and neither gives an empty
        // string.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(company)) {
            sb.append(company);
        }
        if (!TextUtils.isEmpty(position)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(position);
        }
        return sb.toString();
    }
    
    public String getPosition(Context context) {
        return !TextUtils.isEmpty(position) ? position : context.getString(StringResourceIds.unfilled);
    }
    
    public String getGender(Context context) {
        // A null gender shows the unfilled text. The switch below is reached only with a non-null
        // value.
        if (gender == null) {
            return context.getString(StringResourceIds.unfilled);
        }
        
        // Codes are strings: "1" maps to male and "2" to female. Any other value, including an
        // empty string, shows the hidden-gender text.
        switch (gender) {
            case "1":
                return context.getString(StringResourceIds.shared_gender_male);
            case "2":
                return context.getString(StringResourceIds.shared_gender_female);
            default:
                return context.getString(StringResourceIds.shared_gender_hide);
        }
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares the exact class, so a subclass instance never equals a BasicPO.
        if (o == null || BasicPO.class != o.getClass()) return false;
        BasicPO po = (BasicPO) o;
        // The primitive fields are autoboxed for Objects.equals. All eleven fields must match for
        // equality.
        return Objects.equals(age, po.age) &&
                Objects.equals(birthday, po.birthday) &&
                Objects.equals(enabled, po.enabled) &&
                mqNumber.equals(po.mqNumber) &&
                Objects.equals(address, po.address) &&
                Objects.equals(avatarPath, po.avatarPath) &&
                Objects.equals(company, po.company) &&
                Objects.equals(gender, po.gender) &&
                Objects.equals(nickname, po.nickname) &&
                Objects.equals(mobile, po.mobile) &&
                Objects.equals(position, po.position);
    }
    
    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(mqNumber, address, age, avatarPath, birthday, company,
                enabled, gender, nickname, mobile, position);
    }
}
