/*
 * Represents one member inside a group: the group's number, the member's number, and the names
 * that can be shown for that member. An instance is built from two numbers, from a ContactPO with
 * the current time as its timestamp, or from a Parcel. getShowName picks the remark, then the
 * group nickname, then the nickname, then a formatted default. compareTo orders members by
 * timestamp, earliest first, and pickerKey exposes the member number.
 */
package com.bribenix.bribenix_sdk_android.model.po;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.arch.adapter.BasePickerAdapter;

import java.util.Objects;

import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import unnamed.StringResourceIds;

public class GroupContactPO implements Parcelable,
        BasePickerAdapter.Pickable<Object>,
        Comparable<GroupContactPO> {
    @SerializedName("avatar_Path")
    public String avatarPath;
    @SerializedName("group_Nick_Name")
    public String groupNickName;
    @SerializedName("nick_Name")
    public String nickname;
    @SerializedName("remark")
    public String remark;
    
    /**
     * Gson honours Expose only when it is built with excludeFieldsWithoutExposeAnnotation. In that
     * case this field is skipped both ways and must come from a constructor or a Parcel.
     */
    @Expose(serialize = false, deserialize = false)
    public String groupMqNumber = "";
    /**
     * The member number, read from the JSON key number. It starts as an empty string rather than
     * null.
     */
    @SerializedName(value = "number")
    public String memberMqNumber = "";
    
    /**
     * A time value that compareTo orders by. The ContactPO constructor sets it in milliseconds.
     */
    public long timestamp;
    
    public GroupContactPO(String groupMqNumber, String memberMqNumber) {
        // Sets only the two numbers. The names stay null and timestamp stays 0.
        this.groupMqNumber = groupMqNumber;
        this.memberMqNumber = memberMqNumber;
    }
    
    public GroupContactPO(String groupMqNumber, ContactPO po) {
        this.groupMqNumber = groupMqNumber;
        this.memberMqNumber = po.mqNumber;
        this.avatarPath = po.avatarPath;
        this.nickname = po.nickname;
        this.remark = po.remark;
        // Stamps the creation time in milliseconds. Members made this way sort in the order they
        // were created.
        this.timestamp = System.currentTimeMillis();
    }
    
    public String getGroupNickname() {
        // Never returns null: a null group nickname becomes an empty string.
        return groupNickName == null ? "" : groupNickName;
    }
    
    public String getShowName(Context context) {
        // For example, no remark, the group nickname g and the nickname n give g. When all three
        // are empty, the default is formatted with the displayed member number.
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        } else if (!TextUtils.isEmpty(groupNickName)) {
            return groupNickName;
        } else if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else {
            return context.getString(StringResourceIds.shared_default_nick_name, MqUtils.mqNumberToDisplay(memberMqNumber));
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the two numbers first, then the avatar, nickname, remark and group nickname. The
        // Parcel constructor reads back these six in the same order.
        dest.writeString(this.groupMqNumber);
        dest.writeString(this.memberMqNumber);
        dest.writeString(this.avatarPath);
        dest.writeString(this.nickname);
        dest.writeString(this.remark);
        dest.writeString(this.groupNickName);
    }
    
    @SuppressWarnings("ConstantConditions")
    public GroupContactPO(Parcel in) {
        // Throws NullPointerException if either number was written as null, so both numbers must
        // be set before parcelling.
        this.groupMqNumber = Objects.requireNonNull(in.readString());
        this.memberMqNumber = Objects.requireNonNull(in.readString());
        this.avatarPath = in.readString();
        this.nickname = in.readString();
        this.remark = in.readString();
        this.groupNickName = in.readString();
    }
    
    /**
     * Android uses this to rebuild GroupContactPO objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<GroupContactPO> CREATOR = new Parcelable.Creator<GroupContactPO>() {
        @Override
        public GroupContactPO createFromParcel(Parcel source) {
            return new GroupContactPO(source);
        }
        
        @Override
        public GroupContactPO[] newArray(int size) {
            return new GroupContactPO[size];
        }
    };
    
    @Override
    public int compareTo(GroupContactPO o) {
        // Sorts ascending by timestamp. Long.compare avoids the overflow that subtracting two
        // longs could hit.
        return Long.compare(timestamp, o.timestamp);
    }
    
    @Override
    public Object pickerKey() {
        // Supplies the member number as this item's picker key.
        return memberMqNumber;
    }
}
