/*
 * Holds one contact's privacy settings relative to the own account. Gson moves it as JSON, and
 * Android moves it between components as a Parcelable. Three flags share privacyCode as bits of
 * value 1, 2 and 4: each is-method tests one bit, and each update-method sets or clears it. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two must
 * change together. getShowName picks remark, then nickname, then a default text built from
 * mqNumber.
 */
package com.bribenix.bribenix_sdk_android.model.po;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import unnamed.StringResourceIds;

/**
 * @Description: 隐私设置
 */
public class PrivacyPO implements Parcelable {
    /**
     * 自己的mq号（用来作为查询条件）
     */
    @Expose(deserialize = false)
    @SerializedName("number")
    public String selfMqNumber;
    /**
     * 联系人mq号
     */
    @SerializedName("target")
    public String mqNumber = "";

    public long id;

    /**
     * 联系人昵称
     */
    public String nickname;
    /**
     * 联系人备注名称
     */
    public String remark;
    /**
     * 头像地址
     */
    public String avatarPath;
    /**
     * 隐私状态位：1 圈子动态，2 联系方式，4 黑名单
     */
    @Expose(deserialize = false, serialize = false)
    public int privacyCode;

    @Override
    public String toString() {
        // Prints selfMqNumber under the label mqNumber and mqNumber under targetMqNumber; id and
        // avatarPath are not shown.
        return "mqNumber = " + selfMqNumber
                + "; targetMqNumber = " + mqNumber
                + "; nickname = " + nickname
                + "; remark = " + remark
                + "; privacyCode = " + privacyCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || PrivacyPO.class != o.getClass()) return false;

        PrivacyPO privacyPO = (PrivacyPO) o;

        // mqNumber is compared with String.equals, so this object's mqNumber must be non-null; the
        // other strings go through Objects.equals and may be null.
        return id == privacyPO.id
                && privacyCode == privacyPO.privacyCode
                && Objects.equals(selfMqNumber, privacyPO.selfMqNumber)
                && mqNumber.equals(privacyPO.mqNumber)
                && Objects.equals(nickname, privacyPO.nickname)
                && Objects.equals(remark, privacyPO.remark)
                && Objects.equals(avatarPath, privacyPO.avatarPath);

    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects hash alike.
        return Objects.hash(selfMqNumber, mqNumber, id, nickname, remark, avatarPath, privacyCode);
    }

    public PrivacyPO() {
    }

    /**
     * id and privacyCode stay 0, so all three flags start cleared.
     */
    public PrivacyPO(String selfMqNumber, ContactPO contactPO) {
        this.selfMqNumber = selfMqNumber;
        this.mqNumber = contactPO.mqNumber;
        this.nickname = contactPO.nickname;
        this.avatarPath = contactPO.avatarPath;
        this.remark = contactPO.remark;
    }

    public static final Creator<PrivacyPO> CREATOR = new Creator<PrivacyPO>() {
        @Override
        public PrivacyPO createFromParcel(Parcel in) {
            return new PrivacyPO(in);
        }

        @Override
        public PrivacyPO[] newArray(int size) {
            return new PrivacyPO[size];
        }
    };

    /**
     * TextUtils.isEmpty treats null and empty alike, so remark "" with nickname "Ann" returns
     * "Ann".
     */
    public String getShowName(Context context) {
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        return context.getString(StringResourceIds.shared_default_nick_name, MqUtils.mqNumberToDisplay(mqNumber));
    }

    /**
     * For example, 6 & 2 = 2 gives true, while 5 & 2 = 0 gives false.
     */
    public boolean isBasicEnabled() {
        // 与 0010 进行与运算判断
        return (privacyCode & 2) == 2;
    }

    /**
     * Clearing masks with 5 (binary 101), keeping bits 1 and 4, so 7 becomes 5. Any bits above 4
     * are cleared too.
     */
    public void updateBasic(boolean enabled) {
        if (enabled) {
            // 位设置
            privacyCode |= 2;
        } else {
            // 位重置
            privacyCode &= 5;
        }
    }

    public boolean isDynamicEnabled() {
        // 与 0001 进行与运算判断
        return (privacyCode & 1) == 1;
    }

    /**
     * Clearing masks with 6 (binary 110), keeping bits 2 and 4, so 7 becomes 6.
     */
    public void updateDynamic(boolean enabled) {
        if (enabled) {
            // 位设置
            privacyCode |= 1;
        } else {
            // 位重置
            privacyCode &= 6;
        }
    }

    public boolean isInBlacklist() {
        // 与 0100 进行与运算判断
        return (privacyCode & 4) == 4;
    }

    /**
     * Clearing masks with 3 (binary 011), keeping bits 1 and 2, so 7 becomes 3.
     */
    public void updateBlacklist(boolean enabled) {
        if (enabled) {
            // 位设置
            privacyCode |= 4;
        } else {
            // 位重置
            privacyCode &= 3;
        }
    }

    public PrivacyPO(Parcel in) {
        selfMqNumber = in.readString();
        mqNumber = in.readString();
        id = in.readLong();
        nickname = in.readString();
        remark = in.readString();
        avatarPath = in.readString();
        privacyCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(selfMqNumber);
        dest.writeString(mqNumber);
        dest.writeLong(id);
        dest.writeString(nickname);
        dest.writeString(remark);
        dest.writeString(avatarPath);
        dest.writeInt(privacyCode);
    }
}
